/*
 * Gates reqData behind runtime grants of both external storage read and write permissions.
 * reqDataWithPermissionCheck runs reqData at once when both are held, calls showWhy when a
 * rationale is due, or else asks the system with request code 7. onRequestPermissionsResult then
 * runs reqData on a grant, or chooses showNeverAskAgain or showDenied by whether a rationale would
 * still be shown.
 */
package com.evvalia.water.activity;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class WaterCoreActivityPermissionsDispatcher {
  /**
   * Matched in onRequestPermissionsResult; any other code is ignored.
   */
  private static final int REQUEST_REQDATA = 7;

  private static final String[] PERMISSION_REQDATA = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private WaterCoreActivityPermissionsDispatcher() {
  }

  static void reqDataWithPermissionCheck(WaterCoreActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQDATA)) {
      target.reqData();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQDATA)) {
        target.showWhy(new WaterCoreActivityReqDataPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_REQDATA, REQUEST_REQDATA);
      }
    }
  }

  static void onRequestPermissionsResult(WaterCoreActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_REQDATA:
      // Every result must be granted; denying either of the two counts as a denial.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.reqData();
      } else {
        // No rationale after a denial means the system will no longer ask, so only settings can
        // grant it.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQDATA)) {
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

  private static final class WaterCoreActivityReqDataPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a pending rationale dialog does not keep a destroyed activity; proceed and
     * cancel do nothing once it is gone.
     */
    private final WeakReference<WaterCoreActivity> weakTarget;

    private WaterCoreActivityReqDataPermissionRequest(WaterCoreActivity target) {
      this.weakTarget = new WeakReference<WaterCoreActivity>(target);
    }

    @Override
    public void proceed() {
      WaterCoreActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_REQDATA, REQUEST_REQDATA);
    }

    @Override
    public void cancel() {
      WaterCoreActivity target = weakTarget.get();
      if (target == null) return;
      target.showDenied();
    }
  }
}
