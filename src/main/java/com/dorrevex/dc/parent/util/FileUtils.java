/*
 * Resolves the app's own download folder, derives target paths from URLs, starts downloads into
 * them, and offers small copy and delete helpers. download and getFilePath follow the same path
 * rule, so fileIsExists(getFilePath(context, url)) tells whether a download already exists.
 */
package com.dorrevex.dc.parent.util;

import android.content.Context;
import android.util.Log;

import common.download.core.DownloadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File paths of the app's downloads, and the download itself.
 */
public class FileUtils {

    /** The app's own folder sub on external storage, or in internal storage without one. */
    public static String getDiskDir(Context context, String sub) {
        // getExternalFilesDir returns null when shared storage is unavailable; the folder then
        // falls back to internal storage.
        File dir = context.getExternalFilesDir(sub);
        if (dir == null) {
            dir = new File(context.getFilesDir(), sub);
        }
        // The result of mkdirs is ignored; it is also false when the folder already exists.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getNameFormUrl(String url) {
        // Takes what follows the last slash, so "a/b/report.pdf" gives "report.pdf"; with no
        // slash, lastIndexOf is -1 and the whole string is returned.
        return url.substring(url.lastIndexOf('/') + 1);
    }

    public static boolean fileIsExists(String path) {
        return new File(path).exists();
    }

    /** Where download saves the file of this url. */
    public static String getFilePath(Context context, String url) {
        return getDiskDir(context, "download") + File.separator + getNameFormUrl(url);
    }

    public static void download(Context context, String url, LogDownloadListener listener) {
        new DownloadTask(url, getFilePath(context, url)).start(listener);
    }

    public static void copyFile(String src, String dst) {
        // try-with-resources closes both streams. An IOException is only printed, so the caller
        // gets no sign of failure.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int count;
            // Copies in 8 KB chunks until read returns -1 at the end of the file.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void delFile(File file) {
        if (file.exists()) {
            file.delete();
        }
    }

    /** Logs how each download ends. */
    public static class LogDownloadListener extends DownloadTask.Listener {

        @Override
        protected void completed(DownloadTask task) {
            Log.i("FileUtils", "downloaded " + task.getUrl() + " to " + task.getTargetFilePath());
        }

        @Override
        protected void error(DownloadTask task, Throwable e) {
            Log.e("FileUtils", "download of " + task.getUrl() + " failed", e);
        }
    }
}
