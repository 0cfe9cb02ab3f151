package com.dorrevex.library.hybrid;

import android.app.Activity;

import androidx.core.content.ContextCompat;

/**
 * Status bar helpers for the web screens.
 */
public class StatusBarUtils {

    /**
     * 设置状态栏颜色
     *
     * @param colorId 颜色资源 id
     */
    public static void setStatusBarColor(Activity activity, int colorId) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorId));
    }
}
