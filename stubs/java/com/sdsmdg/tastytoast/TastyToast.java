/*
 * Stand-in for com.sdsmdg.tastytoast.TastyToast (TastyToast, not served by the registry): shows a
 * toast at once, its colour telling the kind (1 success, 2 warning, 3 error, 4 info, 5 default,
 * 6 confusing). Only the members the app calls.
 */
package com.sdsmdg.tastytoast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;
import android.widget.Toast;

public class TastyToast {

    public static final int LENGTH_LONG = Toast.LENGTH_LONG;

    private static final int[] COLORS = {0xFF607D8B, 0xFF388E3C, 0xFFF57C00, 0xFFD32F2F, 0xFF1976D2, 0xFF455A64, 0xFF7B1FA2};

    public static Toast makeText(Context context, String msg, int length, int type) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView text = new TextView(context);
        text.setText(msg);
        text.setTextColor(Color.WHITE);
        text.setPadding((int) (16 * density), (int) (10 * density), (int) (16 * density), (int) (10 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(COLORS[type >= 0 && type < COLORS.length ? type : 0]);
        background.setCornerRadius(20 * density);
        text.setBackground(background);
        Toast toast = new Toast(context.getApplicationContext());
        toast.setDuration(length);
        toast.setView(text);
        toast.show();
        return toast;
    }
}
