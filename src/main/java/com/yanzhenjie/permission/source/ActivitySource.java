/*
 * Adapts an Activity to the PermissionSource interface by forwarding context access, rationale
 * checks and activity starts straight to the wrapped Activity.
 */
package com.yanzhenjie.permission.source;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * <p>Get a permission requester.</p>
 */
public class ActivitySource extends PermissionSource {

    /**
     * Activity.
     */
    private Activity activity;

    public ActivitySource(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public boolean isShowRationalePermission(String permission) {
        // Before Android M permissions are granted at install time, so there is never a rationale
        // to show.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    @Override
    public void startActivity(Intent intent) {
        activity.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
