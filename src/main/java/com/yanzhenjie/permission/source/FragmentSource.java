/*
 * Adapts a framework android.app.Fragment to PermissionSource. Its context is the host Activity,
 * and rationale checks and activity starts go through the fragment.
 */
package com.yanzhenjie.permission.source;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * <p>Get a permission requester.</p>
 */
public class FragmentSource extends PermissionSource {

    /**
     * Fragment.
     */
    private Fragment fragment;

    public FragmentSource(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Context getContext() {
        // The host Activity is returned; it is null while the fragment is detached.
        return fragment.getActivity();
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
        // Starting through the fragment delivers the result to the fragment rather than only to
        // its Activity.
        fragment.startActivityForResult(intent, requestCode);
    }

}
