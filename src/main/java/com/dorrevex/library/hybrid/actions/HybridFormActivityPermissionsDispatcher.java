/*
 * Asks for CAMERA and WRITE_EXTERNAL_STORAGE together on behalf of a HybridFormActivity and routes
 * the outcome to that activity's callbacks, using request code 0.
 * doCameraAndStorageNeedsPermissionWithCheck runs the action at once when both are held, otherwise
 * offers a PermissionRequest to the rationale callback or asks the system directly. The activity
 * must pass its permission results to onRequestPermissionsResult, which turns them into either the
 * action or the denial callback. The nested request holds the activity only weakly, so a pending
 * rationale does not keep a finished activity in memory.
 */
package com.dorrevex.library.hybrid.actions;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

final class HybridFormActivityPermissionsDispatcher {

    /**
     * Both permissions are requested as one group; the action runs only when every one of them is
     * granted.
     */
    private static final String[] PERMISSION_DOCAMERAANDSTORAGENEEDSPERMISSION = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * The literal 0 passed to requestPermissions and matched in the result switch has this value;
     * the two places must agree or results are ignored.
     */
    private static final int REQUEST_DOCAMERAANDSTORAGENEEDSPERMISSION = 0;

    private HybridFormActivityPermissionsDispatcher() {
    }

    static void doCameraAndStorageNeedsPermissionWithCheck(HybridFormActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_DOCAMERAANDSTORAGENEEDSPERMISSION)) {
            target.doCameraAndStorageNeedsPermission();
        } else {
            // When the system wants an explanation shown, the activity decides through the request
            // object whether to proceed or cancel instead of being prompted straight away.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_DOCAMERAANDSTORAGENEEDSPERMISSION)) {
                target.onCameraAndStorageShowRationale(new HybridFormActivityPermissionsDispatcher.DoCameraAndStorageNeedsPermissionPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_DOCAMERAANDSTORAGENEEDSPERMISSION, 0);
            }
        }
    }

    static void onRequestPermissionsResult(HybridFormActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0:
                // For apps targeting below API 23 the grant array is not relied on; the
                // permissions actually held decide, and any missing one means denial.
                if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_DOCAMERAANDSTORAGENEEDSPERMISSION)) {
                    target.OnCameraAndStoragePermissionDenied();
                    return;
                }
                // Every entry in grantResults must be granted for the action to run; a single
                // refusal takes the denial path.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.doCameraAndStorageNeedsPermission();
                } else {
                    target.OnCameraAndStoragePermissionDenied();
                }
            // Request codes other than 0 belong to other requests and are left alone.
            default:
                break;
        }
    }

    private static final class DoCameraAndStorageNeedsPermissionPermissionRequest implements PermissionRequest {
        private final WeakReference<HybridFormActivity> weakTarget;

        private DoCameraAndStorageNeedsPermissionPermissionRequest(HybridFormActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        public void proceed() {
            // If the activity has already been collected, proceeding does nothing rather than
            // requesting for a dead target.
            HybridFormActivity target = this.weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, PERMISSION_DOCAMERAANDSTORAGENEEDSPERMISSION, 0);
            }

        }

        /**
         * Cancelling from the rationale is treated exactly like a refused permission.
         */
        public void cancel() {
            HybridFormActivity target = this.weakTarget.get();
            if (target != null) {
                target.OnCameraAndStoragePermissionDenied();
            }

        }
    }
}
