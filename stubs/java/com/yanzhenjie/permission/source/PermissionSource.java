/*
 * Stand-in for AndPermission's source base class (not served by the registry), which the in-tree
 * com.yanzhenjie.permission.source classes extend: where permissions are asked from.
 */
package com.yanzhenjie.permission.source;

import android.content.Context;
import android.content.Intent;

public abstract class PermissionSource {

    public abstract Context getContext();

    public abstract boolean isShowRationalePermission(String permission);

    public abstract void startActivity(Intent intent);

    public abstract void startActivityForResult(Intent intent, int requestCode);
}
