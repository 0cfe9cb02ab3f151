/*
 * Static helpers for the parent app: they read and write flags in shared preferences, derive an
 * app key from the configured server address, look up version and manifest meta-data for the
 * running package, convert dp to pixels, format dates, and measure or delete folder trees. Guide
 * flags go to the default preferences through one preferences object created when the class loads,
 * while the running flag lives in a separate private file. Both date methods reuse one formatter
 * and reset its pattern on every call. Only getFolderSize is an instance method, and it adds into
 * a size total held by that instance.
 */
package com.dorrevex.dc.parent.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.TypedValue;

import com.dorrevex.dc.parent.actions.BaseApplication;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class AppUtils {
    /**
     * Created when the class is first loaded, so BaseApplication.getInstance() must already return
     * the application by then. Guide flags kept here share the default preferences file that
     * getCurrentAppKey reads.
     */
    private static SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
            BaseApplication.getInstance()
    );

    /**
     * The pattern given here is replaced by applyPattern before every format or parse, so callers
     * always get the pattern they pass.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm",
            Locale.getDefault());

    // 将独立像素(dp)转换成设备像素(px)
    public static int dp2px(Context context, int dpValue) {
        // applyDimension multiplies by the screen density, and the cast drops the fraction: at
        // density 1.5, 10 dp gives 15, and 3 dp gives 4.5, which becomes 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    // 是否有App正在运行
    public static boolean getAppIsRuning(Context context) {
        return context.getSharedPreferences("DC_APP_CONFIG", Context.MODE_PRIVATE)
                .getBoolean("app.config.isruning", false);
    }

    // 从配置的服务地址中取出主机部分，作为当前APP的标识
    public static String getCurrentAppKey(Context context) {
        // 得到系统的信息配置表
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // 取出配置的服务地址
        String currentAppKey = prefs.getString("com.common.library.config.ipaddress", "http://127.0.0.1/");

        // 粗糙地判断如果是正确的地址就取出地址中的IP地址部分，否则，将地址置为本地环回端口
        if (currentAppKey.contains("http://")) {
            int start = 7;
            int end = currentAppKey.lastIndexOf("/");
            // "http://host:port" has no slash after the host: the key runs to the end
            if (end < start) end = currentAppKey.length();
            currentAppKey = currentAppKey.substring(start, end);
        } else {
            currentAppKey = "localhost:80";
        }

        return currentAppKey;
    }

    // 获得当前APP的版本号
    public static int getCurrentVersionCode(Context context) throws NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),
                PackageManager.GET_ACTIVITIES);

        return packageInfo.versionCode;
    }

    // 获取当前APP的版本名
    public static String getCurrentVersionName(Context context) throws NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),
                PackageManager.GET_ACTIVITIES);

        return packageInfo.versionName;
    }

    // 得到cache File.File为目录
    public static File getExternalCacheDir(String packageName) {
        // Built only from the external storage root and the given package name; the File is
        // returned without checking for it or creating it.
        final String cacheDir = "/Android/data/" + packageName + "/cache/";

        return new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
    }

    public static boolean getGuideState(String preferenceKey) {
        // False for any key never saved; UiHelper uses activity class names and "IMPORTANCE" as
        // keys.
        return prefs.getBoolean(preferenceKey, false);
    }

    // 根据Key在AndroidManifest.xml中的application节点下得到对应的meta属性值
    public static String getMetaValue(Context context, String metaKey) {
        Bundle metaData = null;
        String value = null;
        // A null context or key, a missing package, or absent meta-data all end in null rather
        // than an exception.
        if (context == null || metaKey == null) {
            return null;
        }
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().
                    getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            if (applicationInfo != null) {
                metaData = applicationInfo.metaData;
            }

            if (metaData != null) {
                // Bundle.getString returns null when the entry is not a string, so a numeric
                // meta-data value also yields null.
                value = metaData.getString(metaKey);
            }
        } catch (NameNotFoundException e) {
            return null;
        }

        return value;
    }

    // 按指定格式格式化时间戳
    public static String parseSimpleDate(String pattern, long time) {
        dateFormat.applyPattern(pattern);
        return dateFormat.format(time);
    }

    // 按指定格式解析并重新格式化日期，解析失败时原样返回
    public static String parseSimpleDate(String pattern, String date) {
        dateFormat.applyPattern(pattern);
        try {
            // Parsing and formatting with the same pattern normalises the text: with "MM-dd",
            // "1-5" comes back as "01-05". Text that does not parse is returned unchanged.
            return dateFormat.format(dateFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }
    }

    // 得到文件夹的大小Size单位为B
    private long totalSize = 0;

    /**
     * Walks the tree recursively and adds each file's length into the totalSize field, which
     * starts at zero for a new instance and is not cleared between calls. The nested call's return
     * value is dropped because its lengths are already in that field.
     */
    public long getFolderSize(File file) {
        if (file.isDirectory()) {
            File[] fileList = file.listFiles();

            for (File f : fileList) {
                if (f.isFile()) {
                    totalSize += f.length();
                } else if (f.isDirectory()) {
                    getFolderSize(f);
                }
            }
        }

        return totalSize;
    }

    // 得到Drawable资源的固有宽高
    public static int[] getDrawableResSize(Context context, int drawableId) {

        // Intrinsic sizes are in pixels and are -1 for drawables that have none, such as a plain
        // color.
        Drawable resource = context.getResources().getDrawable(drawableId);

        int width = resource.getIntrinsicWidth(); // 获得图片宽度
        int height = resource.getIntrinsicHeight(); // 获得图片高度

        return new int[]{width, height};
    }

    public static void saveGuideState(String preferenceKey, boolean value) {
        prefs.edit()
                .putBoolean(preferenceKey, value)
                .apply();
    }

    // 设置APP运行信息
    public static void setAppIsRuning(Context context, boolean isRuning) {
        context.getSharedPreferences("DC_APP_CONFIG", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("app.config.isruning", isRuning)
                .apply();
    }

    /**
     * Children are removed before the folder itself because File.delete only removes empty
     * directories. deleteItself is passed down, so with false every file in the tree is deleted
     * but all folders stay: for a/{x, b/{y}}, x and y are deleted while a and b remain. With true,
     * b and then a are removed as well.
     */
    public static void deleteFolder(File file, boolean deleteItself) {
        File[] allFiles;
        if (file.isDirectory()) {
            allFiles = file.listFiles();
        }
        else {
            return;
        }
        // a folder that cannot be listed gives null
        if (allFiles == null) return;

        for(File subFile : allFiles) {
            if(subFile.isDirectory()) {
                deleteFolder(subFile, deleteItself);
            }
            else {
                subFile.delete();
            }
        }

        if(deleteItself) {
            file.delete();
        }
    }
}
