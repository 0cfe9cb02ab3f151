/*
 * Shows an AlertDialog with a title, a message and an OK button that passes the dialog and the
 * original message to the listener. The cancel button and dismissal by the back key or an outside
 * touch are each optional.
 */
package com.dorrevex.dc.parent.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * 提示对话框
 */
public class DialogUtils {

    public interface OnConfirmClickListener {
        void onConfirmClick(Dialog dialog, String content);
    }

    /**
     * @param showCancel 是否显示取消按钮
     * @param cancelable 是否可以点返回键或外部取消
     */
    public static void showSimpleTipDialog(Activity activity, String title, final String message,
                                           boolean showCancel, boolean cancelable,
                                           final OnConfirmClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener may be null; either way the AlertDialog closes itself after
                        // the button handler runs.
                        if (listener != null) listener.onConfirmClick((Dialog) dialog, message);
                    }
                });
        if (showCancel) {
            // With a null handler, cancel only dismisses the dialog, and the listener is not
            // called.
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        builder.create().show();
    }
}
