/*
 * Adapts a plain Context to PermissionSource. The rationale check is made through reflection on
 * the PackageManager, and activities are started in a new task. startActivityForResult is not
 * available from this source.
 */
package com.yanzhenjie.permission.source;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * <p>从Context获取权限请求。</p>
 */
public class ContextSource extends PermissionSource {

    private Context context;

    public ContextSource(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public boolean isShowRationalePermission(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;

        // The rationale method is looked up by name at runtime on the PackageManager's concrete
        // class.
        PackageManager pm = context.getPackageManager();
        Class clazz = pm.getClass();

        // The method is looked up reflectively on the PackageManager implementation.
        try {
            Method method = clazz.getMethod("shouldShowRequestPermissionRationale", String.class);
            if (!method.isAccessible()) method.setAccessible(true);

            return (Boolean) method.invoke(pm, permission);
        } catch (Exception e) {
            // Any lookup or invocation failure, including a missing method, is reported as "no
            // rationale".
            return false;
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Starting an activity from a non-Activity context requires NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // A plain Context has no way to deliver activity results, so callers needing a result must
        // use an Activity or fragment source.
        throw new UnsupportedOperationException("Unsupported operation.");
    }
}
