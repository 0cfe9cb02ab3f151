/*
 * Adapts an AndroidX Fragment to PermissionSource. Context access, rationale checks and activity
 * starts are all forwarded to the fragment.
 */
package com.yanzhenjie.permission.source;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.fragment.app.Fragment;

/**
 * <p>Get a permission requester.</p>
 */
public class SupportFragmentSource extends PermissionSource {

    /**
     * Fragment.
     */
    private Fragment fragment;

    public SupportFragmentSource(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Context getContext() {
        // Returns the fragment's context, which is null when the fragment is not attached.
        return fragment.getContext();
    }

    @Override
    public boolean isShowRationalePermission(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;
        // Below Android M the answer is always false, since runtime permission prompts do not
        // exist there.
        return fragment.shouldShowRequestPermissionRationale(permission);
    }

    @Override
    public void startActivity(Intent intent) {
        fragment.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The result comes back to this fragment's own result callback.
        fragment.startActivityForResult(intent, requestCode);
    }

}
