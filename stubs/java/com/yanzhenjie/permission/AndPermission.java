/*
 * Stand-in for com.yanzhenjie.permission.AndPermission (AndPermission, not served by the
 * registry): hasPermissions asks the platform whether every permission is granted. Only the
 * members the app calls.
 */
package com.yanzhenjie.permission;

import android.content.Context;
import android.content.pm.PackageManager;

public class AndPermission {

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }
}
