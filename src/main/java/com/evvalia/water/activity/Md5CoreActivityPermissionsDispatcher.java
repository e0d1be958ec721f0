package com.evvalia.water.activity;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class Md5CoreActivityPermissionsDispatcher {
  private static final int REQUEST_CHOICEVIDEO = 0;

  private static final String[] PERMISSION_CHOICEVIDEO = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_MD5FILE = 1;

  private static final String[] PERMISSION_MD5FILE = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private Md5CoreActivityPermissionsDispatcher() {
  }

  static void choiceVideoWithPermissionCheck(Md5CoreActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CHOICEVIDEO)) {
      target.choiceVideo();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHOICEVIDEO)) {
        target.showRationale(new Md5CoreActivityChoiceVideoPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_CHOICEVIDEO, REQUEST_CHOICEVIDEO);
      }
    }
  }

  static void md5FileWithPermissionCheck(Md5CoreActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_MD5FILE)) {
      target.md5File();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_MD5FILE)) {
        target.showRationale(new Md5CoreActivityMd5FilePermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_MD5FILE, REQUEST_MD5FILE);
      }
    }
  }

  static void onRequestPermissionsResult(Md5CoreActivity target, int requestCode, int[] grantResults) {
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

  private static final class Md5CoreActivityChoiceVideoPermissionRequest implements PermissionRequest {
    private final WeakReference<Md5CoreActivity> weakTarget;

    private Md5CoreActivityChoiceVideoPermissionRequest(Md5CoreActivity target) {
      this.weakTarget = new WeakReference<Md5CoreActivity>(target);
    }

    @Override
    public void proceed() {
      Md5CoreActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_CHOICEVIDEO, REQUEST_CHOICEVIDEO);
    }

    @Override
    public void cancel() {
      Md5CoreActivity target = weakTarget.get();
      if (target == null) return;
      target.showDenied();
    }
  }

  private static final class Md5CoreActivityMd5FilePermissionRequest implements PermissionRequest {
    private final WeakReference<Md5CoreActivity> weakTarget;

    private Md5CoreActivityMd5FilePermissionRequest(Md5CoreActivity target) {
      this.weakTarget = new WeakReference<Md5CoreActivity>(target);
    }

    @Override
    public void proceed() {
      Md5CoreActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_MD5FILE, REQUEST_MD5FILE);
    }

    @Override
    public void cancel() {
      Md5CoreActivity target = weakTarget.get();
      if (target == null) return;
      target.showDenied();
    }
  }
}
