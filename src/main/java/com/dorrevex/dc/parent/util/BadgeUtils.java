package com.dorrevex.dc.parent.util;

import android.content.Context;
import android.content.Intent;

/**
 * Shows the unread count on the launcher icon through the badge broadcast that launchers with
 * icon badges listen for.
 */
public final class BadgeUtils {

    public static void setBadgerNum(Context context, int count) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent == null || launchIntent.getComponent() == null) {
            return;
        }
        Intent badgeIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        badgeIntent.putExtra("badge_count", Math.max(count, 0));
        badgeIntent.putExtra("badge_count_package_name", context.getPackageName());
        badgeIntent.putExtra("badge_count_class_name", launchIntent.getComponent().getClassName());
        context.sendBroadcast(badgeIntent);
    }
}
