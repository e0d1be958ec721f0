/*
 * Runs the storage permission flow for SplitResultDisplayActivity, requesting
 * READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE together under request code 6.
 * reqPermissionDataWithPermissionCheck calls reqPermissionData at once if both permissions are
 * held. Otherwise it either shows the activity's rationale with a PermissionRequest wrapper or
 * asks the system directly. The activity forwards its permission results to
 * onRequestPermissionsResult. That method calls reqPermissionData on success, or chooses between
 * showNeverAskAgain and showDenied.
 */
package com.evvalia.water.activity;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class SplitResultDisplayActivityPermissionsDispatcher {
    /**
     * onRequestPermissionsResult ignores results that carry any other request code.
     */
    private static final int REQUEST_REQPERMISSIONDATA = 6;

    private static final String[] PERMISSION_REQPERMISSIONDATA = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private SplitResultDisplayActivityPermissionsDispatcher() {
    }

    static void reqPermissionDataWithPermissionCheck(SplitResultDisplayActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQPERMISSIONDATA)) {
            target.reqPermissionData();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQPERMISSIONDATA)) {
                target.showRationale(new SplitResultDisplayActivityReqPermissionDataPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_REQPERMISSIONDATA, REQUEST_REQPERMISSIONDATA);
            }
        }
    }

    static void onRequestPermissionsResult(SplitResultDisplayActivity target, int requestCode,
            int[] grantResults) {
        switch (requestCode) {
            case REQUEST_REQPERMISSIONDATA:
            // Passes only if every entry in grantResults is granted; denying either of the two
            // permissions leads to the failure branch.
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.reqPermissionData();
            } else {
                // After a denial, a rationale that is no longer due means the system will not ask
                // again, so the settings dialog is shown instead of the plain denial alert.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQPERMISSIONDATA)) {
                    target.showNeverAskAgain();
                } else {
                    target.showDenied();
                }
            }
            break;
            default:
            break;
        }
    }

    private static final class SplitResultDisplayActivityReqPermissionDataPermissionRequest implements PermissionRequest {
        /**
         * Held weakly so that a pending rationale dialog does not keep the activity alive; once
         * the activity is collected, proceed and cancel return without doing anything.
         */
        private final WeakReference<SplitResultDisplayActivity> weakTarget;

        private SplitResultDisplayActivityReqPermissionDataPermissionRequest(SplitResultDisplayActivity target) {
            this.weakTarget = new WeakReference<SplitResultDisplayActivity>(target);
        }

        @Override
        public void proceed() {
            SplitResultDisplayActivity target = weakTarget.get();
            if (target == null) return;
            // Uses the same request code 6, so the answer comes back through
            // onRequestPermissionsResult like a direct request.
            ActivityCompat.requestPermissions(target, PERMISSION_REQPERMISSIONDATA, REQUEST_REQPERMISSIONDATA);
        }

        @Override
        public void cancel() {
            SplitResultDisplayActivity target = weakTarget.get();
            if (target == null) return;
            target.showDenied();
        }
    }
}
