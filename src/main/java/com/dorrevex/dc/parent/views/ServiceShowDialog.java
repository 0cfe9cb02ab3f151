/*
 * A consent dialog for the user agreement and privacy policy that shows itself as soon as it is
 * constructed. The text from R.string.service_desc gets a blue, clickable link over the first
 * occurrence of the bracketed policy title, and the link opens ServiceShowWebViewActivity. Each of
 * the two buttons dismisses the dialog and reports the choice to the listener.
 */
package com.dorrevex.dc.parent.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.actions.ServiceShowWebViewActivity;

import java.lang.reflect.Field;

public class ServiceShowDialog extends AlertDialog {
    public ServiceShowDialog(@NonNull final Context context, final ServiceDialogListener listener) {
        super(context);

        String title = "用户协议和隐私政策";

        //带文字链接的textView的写法
        String msg = context.getResources().getString(R.string.service_desc);
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append(msg);

        String serviceString = "《用户协议和隐私政策》";
        // If the string does not contain the title, the message shows as plain text with no link.
        int serviceStringStart = msg.indexOf(serviceString);
        if (serviceStringStart != -1) {
            ClickableSpan serviceClickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(context, ServiceShowWebViewActivity.class);
                    context.startActivity(intent);
                }
            };
            style.setSpan(serviceClickableSpan, serviceStringStart, serviceStringStart + serviceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#0000FF")), serviceStringStart, serviceStringStart + serviceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Not cancelable, so back or an outside tap cannot close it; only one of the buttons can.
        setCancelable(false);
        setTitle(title);
        setMessage(style);

        setButton(AlertDialog.BUTTON_NEGATIVE, "暂不使用", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
                listener.onCancelClick();
            }
        });

        setButton(AlertDialog.BUTTON_POSITIVE, "同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
                listener.onSureClick();
            }
        });

        // show() must come first, because AlertDialog creates its buttons and message view only
        // then, and getButton returns null before that.
        show();

        getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLUE);

        TextView textView = null;
        try {
            // A ClickableSpan reacts to taps only when its TextView uses LinkMovementMethod.
            // AlertDialog gives no accessor for its message view, so the private mAlert controller
            // and its mMessageView are read by reflection.
            Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
            mAlert.setAccessible(true);
            Object mAlertController = mAlert.get(ServiceShowDialog.this);
            Field mMessage = mAlertController.getClass().getDeclaredField("mMessageView");
            mMessage.setAccessible(true);
            textView = (TextView) mMessage.get(mAlertController);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each callback is called after the dialog has been dismissed.
     */
    public interface ServiceDialogListener {
        void onSureClick();

        void onCancelClick();
    }
}
