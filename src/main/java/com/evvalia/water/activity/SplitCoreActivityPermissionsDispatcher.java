package com.evvalia.water.activity;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class SplitCoreActivityPermissionsDispatcher {
  private static final int REQUEST_CHOICEVIDEO = 4;

  private static final String[] PERMISSION_CHOICEVIDEO = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_MD5FILE = 5;

  private static final String[] PERMISSION_MD5FILE = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private SplitCoreActivityPermissionsDispatcher() {
  }

  static void choiceVideoWithPermissionCheck(SplitCoreActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CHOICEVIDEO)) {
      target.choiceVideo();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHOICEVIDEO)) {
        target.showRationale(new SplitCoreActivityChoiceVideoPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_CHOICEVIDEO, REQUEST_CHOICEVIDEO);
      }
    }
  }

  static void md5FileWithPermissionCheck(SplitCoreActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_MD5FILE)) {
      target.md5File();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_MD5FILE)) {
        target.showRationale(new SplitCoreActivityMd5FilePermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_MD5FILE, REQUEST_MD5FILE);
      }
    }
  }

  static void onRequestPermissionsResult(SplitCoreActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CHOICEVIDEO:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.choiceVideo();
      } else {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHOICEVIDEO)) {
          target.showNeverAskAgain();
        } else {
          target.showDenied();
        }
      }
      break;
      case REQUEST_MD5FILE:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.md5File();
      } else {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_MD5FILE)) {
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

  private static final class SplitCoreActivityChoiceVideoPermissionRequest implements PermissionRequest {
    private final WeakReference<SplitCoreActivity> weakTarget;

    private SplitCoreActivityChoiceVideoPermissionRequest(SplitCoreActivity target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      SplitCoreActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_CHOICEVIDEO, REQUEST_CHOICEVIDEO);
    }

    @Override
    public void cancel() {
      SplitCoreActivity target = weakTarget.get();
      if (target == null) return;
      target.showDenied();
    }
  }

  private static final class SplitCoreActivityMd5FilePermissionRequest implements PermissionRequest {
    private final WeakReference<SplitCoreActivity> weakTarget;

    private SplitCoreActivityMd5FilePermissionRequest(SplitCoreActivity target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      SplitCoreActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_MD5FILE, REQUEST_MD5FILE);
    }

    @Override
    public void cancel() {
      SplitCoreActivity target = weakTarget.get();
      if (target == null) return;
      target.showDenied();
    }
  }
}
