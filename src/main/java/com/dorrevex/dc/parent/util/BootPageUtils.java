/*
 * Shows and caches the start-up image, which comes from images/mobile/mobile_logo_parent_index.png
 * relative to BaseService.getBaseRequestUrl. downLoadBootPage downloads the image and then copies
 * it to bootPagePath. initBootPage loads, in order of preference, that copy, the downloader's own
 * file, and then the remote URL, with welcome_bg as the fallback drawable. Both methods act only
 * while a server address is stored in the default preferences. When no address is stored,
 * initBootPage deletes both local files through delBootPage and shows welcome_bg instead.
 */
package com.dorrevex.dc.parent.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.actions.BaseApplication;
import com.dorrevex.dc.parent.service.BaseService;

import common.download.core.DownloadTask;

import java.io.File;

public class BootPageUtils {

    /**
     * Read once at class load from the application's default SharedPreferences, so
     * BaseApplication.getInstance must already be set when this class is first used.
     */
    private static SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance());

    /**
     * Fixed at class load from the relative image path, not the full URL, so the cached copy's
     * name stays the same if the server address changes.
     */
    private static final String bootPagePath = FileUtils.getDiskDir(BaseApplication.getInstance(), "download") + File.separator + "show_" + FileUtils.getNameFormUrl("images/mobile/mobile_logo_parent_index.png");

    /**
     * 加载启动页
     */
    public static void initBootPage(Context context, ImageView imageView) {
        String bootPageUrl = BaseService.getBaseRequestUrl().concat("images/mobile/mobile_logo_parent_index.png");
        // A stored address is the signal that the server is known; the image URL is built from the
        // base request URL on every call.
        if(preferences.getString("com.common.library.config.ipaddress", null) != null)
        {
            // The copied file is tried first, and Glide skips its cache so a freshly copied image
            // is not hidden by an older one.
            if(FileUtils.fileIsExists(bootPagePath))
            {
                GlideLoader.GlideNoCache(context, new File(bootPagePath), imageView, R.drawable.welcome_bg, R.drawable.welcome_bg);
            } else
            {
                // Falls back to the file the downloader saved for this URL, as located by
                // FileUtils.getFilePath.
                if(FileUtils.fileIsExists(FileUtils.getFilePath(context, bootPageUrl)))
                {
                    GlideLoader.GlideNoCache(context, new File(FileUtils.getFilePath(context, bootPageUrl)), imageView, R.drawable.welcome_bg, R.drawable.welcome_bg);
                }
                else {
                    // With no local copy, the image is loaded straight from the network, with
                    // welcome_bg as the placeholder.
                    GlideLoader.GlideNoCache(context, bootPageUrl, imageView, R.drawable.welcome_bg);
                }
            }
        } else
        {
            // Without a server address, any local copies would belong to an unknown server, so
            // both files are removed before showing the default background.
            delBootPage(context);
            imageView.setBackgroundResource(R.drawable.welcome_bg);
        }
    }

    /**
     * 下载启动页
     */
    public static void downLoadBootPage(Context context) {
        if(preferences.getString("com.common.library.config.ipaddress", null) != null)
        {
            String bootPageUrl = BaseService.getBaseRequestUrl().concat("images/mobile/mobile_logo_parent_index.png");
            // The download runs through FileUtils with the application context rather than the
            // caller's, so it does not hold on to an activity.
            FileUtils.download(BaseApplication.getInstance(), bootPageUrl, new FileUtils.LogDownloadListener() {
                @Override
                protected void completed(DownloadTask task) {
                    super.completed(task);
                    // The copy is made only in completed, so bootPagePath appears only after the
                    // download has finished.
                    FileUtils.copyFile(task.getTargetFilePath(), bootPagePath);
                }
            });
        }
    }

    /**
     * 删除启动页
     */
    public static void delBootPage(Context context) {
        // Deletes the downloader's file for the current URL first, and then the copy at
        // bootPagePath.
        File file = new File(FileUtils.getFilePath(context,BaseService.getBaseRequestUrl().concat("images/mobile/mobile_logo_parent_index.png")));
        FileUtils.delFile(file);
        File localFile = new File(bootPagePath);
        FileUtils.delFile(localFile);
    }
}
