package com.evvalia.water.activity;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Helpers for the {@link SettingMainActivity} permission requests in the "needsPermisson" method.
 *
 * @see SettingMainActivity
 */
@SuppressWarnings("ConstantConditions")
final class SettingMainActivityPermissionsDispatcher {
  /**
   * Identifies this request when the result comes back. Results with any other code are ignored.
   */
  private static final int REQUEST_NEEDSPERMISSON = 3;

  /**
   * Both permissions must be granted before needsPermisson runs.
   */
  private static final String[] PERMISSION_NEEDSPERMISSON = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private SettingMainActivityPermissionsDispatcher() {
  }

  /**
   * Starts the following action with a permission check: {@link SettingMainActivity#needsPermisson()}.
   * <p>
   * The action will only be executed if all necessary permissions have been granted, otherwise it will be requested.
   */
  static void needsPermissonWithPermissionCheck(SettingMainActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDSPERMISSON)) {
      target.needsPermisson();
    } else {
      // True after an earlier plain denial. On the first request, or after "don't ask again", the
      // system dialog is requested directly.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDSPERMISSON)) {
        target.showRationale(new SettingMainActivityNeedsPermissonPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_NEEDSPERMISSON, REQUEST_NEEDSPERMISSON);
      }
    }
  }

  /**
   * Process the result of the permission request using a call to the {@link android.app.Activity#onRequestPermissionsResult(int, String[], int[])}.
   */
  static void onRequestPermissionsResult(SettingMainActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_NEEDSPERMISSON:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.needsPermisson();
      } else {
        // After a denial, no rationale means the user chose "don't ask again", so only system
        // settings can grant it now.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDSPERMISSON)) {
          target.showNerverAskAgain();
        } else {
          target.showDenied();
        }
      }
      break;
      default:
        break;
    }
  }

  private static final class SettingMainActivityNeedsPermissonPermissionRequest implements PermissionRequest {
    /**
     * Weak, so a pending dialog holding this request does not keep the activity alive. proceed and
     * cancel do nothing once it is gone.
     */
    private final WeakReference<SettingMainActivity> weakTarget;

    private SettingMainActivityNeedsPermissonPermissionRequest(SettingMainActivity target) {
      this.weakTarget = new WeakReference<SettingMainActivity>(target);
    }

    @Override
    public void proceed() {
      SettingMainActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_NEEDSPERMISSON, REQUEST_NEEDSPERMISSON);
    }

    @Override
    public void cancel() {
      SettingMainActivity target = weakTarget.get();
      if (target == null) return;
      target.showDenied();
    }
  }
}
