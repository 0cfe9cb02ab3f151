/*
 * Sends and handles an app-local broadcast that carries an attachment. onReceive downloads the
 * attachment's path into a file of the same name in the "download" disk folder, and reports the
 * start, the end and any failure with toasts.
 */
package com.dorrevex.dc.parent.service;

import android.content.Context;
import android.content.Intent;

import app.ui.resources.ToastHelper;

import com.dorrevex.dc.parent.entitys.AttachmentEntity;
import com.dorrevex.dc.parent.util.FileUtils;

import common.download.core.DownloadTask;

import java.io.File;

/**
 * Handles ACTION_DOWNLOAD_FILE: downloads the attachment (or, with STATE "NEWVERSION", the new
 * app version) into the app's download folder under its own name.
 */
public class DownloadReceiver extends AppBroadcastReceiver {

    public static void sendDownloadRec(Context context, AttachmentEntity attachment, String state) {
        Intent intent = new Intent(Actions.DOWNLOAD_FILE_ACTION);
        // Setting the package limits delivery to receivers inside this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra("com.dc.parent.key.DATAS", attachment);
        intent.putExtra("com.dc.parent.key.STATE", state);
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        AttachmentEntity attachment = intent.getParcelableExtra("com.dc.parent.key.DATAS");
        // With no attachment or no source path the broadcast is dropped silently, with no toast.
        if (attachment == null || attachment.path == null) {
            return;
        }
        String target = FileUtils.getDiskDir(context, "download") + File.separator + attachment.name;
        // The download listener runs after onReceive has returned, so its toasts use the
        // application context rather than the receiver's.
        final Context appContext = context.getApplicationContext();
        ToastHelper.showToast(appContext, "开始下载：" + attachment.name);
        new DownloadTask(attachment.path, target).start(new FileUtils.LogDownloadListener() {
            @Override
            protected void completed(DownloadTask task) {
                // Calling super keeps the log lines of LogDownloadListener before the toast.
                super.completed(task);
                ToastHelper.showToast(appContext, "下载完成：" + task.getTargetFilePath());
            }

            @Override
            protected void error(DownloadTask task, Throwable e) {
                super.error(task, e);
                ToastHelper.showToast(appContext, "下载失败，请稍后再重试！");
            }
        });
    }
}
