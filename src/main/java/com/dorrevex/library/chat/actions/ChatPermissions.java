/*
 * Gates four chat room actions behind Android runtime permissions. withCheck takes one of three
 * paths. If every listed permission is held, the action runs at once. If the system says a
 * rationale should be shown, the activity gets a request object and later calls proceed to ask or
 * cancel to count it as denied. Otherwise the system dialog is requested directly. The activity
 * must forward the dialog's answer to onRequestPermissionsResult, which routes it to the same
 * granted or denied callbacks.
 */
package com.dorrevex.library.chat.actions;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

/**
 * Runs ChatRoomActivity's permission flows, one request code each: 0 voice recording, 1 photo
 * (camera and storage), 2 location, 3 phone call. The requests, proceed() and the result switch use
 * the same code.
 */
final class ChatPermissions {
    /**
     * Row i holds the permissions for request code i, so the row order must match the four
     * constants below; every permission in a row must be held for its action to run.
     */
    private static final String[][] PERMISSIONS = new String[][]{
            {"android.permission.RECORD_AUDIO"},
            {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"},
            {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"},
            {"android.permission.CALL_PHONE"}};

    private static final int REQUEST_SHOWVOICEPANEL = 0;
    private static final int REQUEST_OPENPHOTOSELECTOR = 1;
    private static final int REQUEST_OPENLOCATIONPICKER = 2;
    private static final int REQUEST_CALLPHONE = 3;

    private ChatPermissions() {
    }

    static void showVoicePanelWithCheck(ChatRoomActivity target) {
        withCheck(target, REQUEST_SHOWVOICEPANEL);
    }

    static void openPhotoSelectorWithCheck(ChatRoomActivity target) {
        withCheck(target, REQUEST_OPENPHOTOSELECTOR);
    }

    static void openLocationPickerWithCheck(ChatRoomActivity target) {
        withCheck(target, REQUEST_OPENLOCATIONPICKER);
    }

    static void callPhoneWithCheck(ChatRoomActivity target) {
        withCheck(target, REQUEST_CALLPHONE);
    }

    private static void withCheck(ChatRoomActivity target, int requestCode) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSIONS[requestCode])) {
            granted(target, requestCode);
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS[requestCode])) {
            ChatPermissionRequest request = new ChatPermissionRequest(target, requestCode);
            // Codes 0 to 2 have their own case; the default handles 3, the only other code the
            // four entry methods pass.
            switch (requestCode) {
                case REQUEST_SHOWVOICEPANEL:
                    target.proceedVoicePermission(request);
                    break;
                case REQUEST_OPENPHOTOSELECTOR:
                    target.proceedPhotoPermission(request);
                    break;
                case REQUEST_OPENLOCATIONPICKER:
                    target.proceedLocationPermission(request);
                    break;
                default:
                    target.proceedCallPhonePermission(request);
                    break;
            }
        } else {
            // The request code travels with the permissions, so the system's answer comes back
            // with the same number, which picks the row and the callback.
            ActivityCompat.requestPermissions(target, PERMISSIONS[requestCode], requestCode);
        }
    }

    private static void granted(ChatRoomActivity target, int requestCode) {
        switch (requestCode) {
            case REQUEST_SHOWVOICEPANEL:
                target.showVoicePanel();
                break;
            case REQUEST_OPENPHOTOSELECTOR:
                target.openPhotoSelector();
                break;
            case REQUEST_OPENLOCATIONPICKER:
                target.openLocationPicker();
                break;
            default:
                target.callPhone();
                break;
        }
    }

    private static void denied(ChatRoomActivity target, int requestCode) {
        switch (requestCode) {
            case REQUEST_SHOWVOICEPANEL:
                target.onVoicePermissionDenied();
                break;
            case REQUEST_OPENPHOTOSELECTOR:
                target.onCameraPermissionDenied();
                break;
            case REQUEST_OPENLOCATIONPICKER:
                target.onLocationPermissionDenied();
                break;
            default:
                target.onCallPhonePermissionDenied();
                break;
        }
    }

    static void onRequestPermissionsResult(ChatRoomActivity target, int requestCode, int[] grantResults) {
        // Codes outside 0 to 3 belong to the activity's other requests and are left alone.
        if (requestCode < REQUEST_SHOWVOICEPANEL || requestCode > REQUEST_CALLPHONE) {
            return;
        }
        // For apps targeting below API 23, the current permission state decides denial instead of
        // grantResults.
        if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSIONS[requestCode])) {
            denied(target, requestCode);
        } else if (PermissionUtils.verifyPermissions(grantResults)) {
            granted(target, requestCode);
        } else {
            denied(target, requestCode);
        }
    }

    /**
     * Held weakly so a pending rationale cannot keep a destroyed activity alive.
     */
    private static final class ChatPermissionRequest implements PermissionRequest {
        private final WeakReference<ChatRoomActivity> weakTarget;
        private final int requestCode;

        private ChatPermissionRequest(ChatRoomActivity target, int requestCode) {
            this.weakTarget = new WeakReference<>(target);
            this.requestCode = requestCode;
        }

        public void proceed() {
            // If the activity has been collected, the answer is dropped: no dialog appears and no
            // callback runs.
            ChatRoomActivity target = weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, PERMISSIONS[requestCode], requestCode);
            }
        }

        public void cancel() {
            // Cancelling the rationale goes straight to the denial callback without asking the
            // system.
            ChatRoomActivity target = weakTarget.get();
            if (target != null) {
                denied(target, requestCode);
            }
        }
    }
}
