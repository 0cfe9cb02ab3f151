/*
 * Asks for CAMERA and WRITE_EXTERNAL_STORAGE together for a HybridNewActivity and reports the
 * result through that activity's callbacks, under request code 1. The check method runs the
 * page-loading action immediately when both are held, hands a PermissionRequest to the rationale
 * callback when the system wants an explanation, and otherwise asks the system directly. The
 * activity forwards its permission results here, and they become either the action or the denial
 * toast. The nested request keeps only a weak reference, so an outstanding rationale cannot hold a
 * destroyed activity.
 */
package com.dorrevex.library.hybrid.actions;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

final class HybridNewActivityPermissionsDispatcher {
    private static final String[] PERMISSION_DOCAMERAANDSTORAGENEEDSPERMISSION = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Request code 1 differs from the 0 used for HybridFormActivity, and the literal 1 in the
     * request and the switch must equal it.
     */
    private static final int REQUEST_DOCAMERAANDSTORAGENEEDSPERMISSION = 1;

    private HybridNewActivityPermissionsDispatcher() {
    }

    static void doCameraAndStorageNeedsPermissionWithCheck(HybridNewActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_DOCAMERAANDSTORAGENEEDSPERMISSION)) {
            target.doCameraAndStorageNeedsPermission();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_DOCAMERAANDSTORAGENEEDSPERMISSION)) {
                target.onCameraAndStorageShowRationale(new HybridNewActivityPermissionsDispatcher.DoCameraAndStorageNeedsPermissionPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_DOCAMERAANDSTORAGENEEDSPERMISSION, 1);
            }
        }
    }

    static void onRequestPermissionsResult(HybridNewActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // When the app targets below API 23 the actual held permissions decide instead of
                // grantResults, and missing permissions count as denial.
                if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_DOCAMERAANDSTORAGENEEDSPERMISSION)) {
                    target.OnCameraAndStoragePermissionDenied();
                    return;
                }
                // The page is loaded through the action only if every entry in grantResults is
                // granted; any refusal shows the denial toast.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.doCameraAndStorageNeedsPermission();
                } else {
                    target.OnCameraAndStoragePermissionDenied();
                }
            // Results with other request codes are ignored.
            default:
                break;
        }
    }

    private static final class DoCameraAndStorageNeedsPermissionPermissionRequest implements PermissionRequest {
        private final WeakReference<HybridNewActivity> weakTarget;

        private DoCameraAndStorageNeedsPermissionPermissionRequest(HybridNewActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        public void proceed() {
            // A collected activity makes proceed a no-op instead of requesting permissions for a
            // target that is gone.
            HybridNewActivity target = this.weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, PERMISSION_DOCAMERAANDSTORAGENEEDSPERMISSION, 1);
            }

        }

        /**
         * Cancelling from the rationale leads to the same denial toast as a refused prompt.
         */
        public void cancel() {
            HybridNewActivity target = this.weakTarget.get();
            if (target != null) {
                target.OnCameraAndStoragePermissionDenied();
            }

        }
    }
}
