package com.dorrevex.library.hybrid.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The one stack of the app's open screens: screens add themselves when created and remove
 * themselves when destroyed, so that a log-out or a finished flow can close them together.
 */
public class ActivityStack {

    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        if (!activities.contains(activity))
            activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭单个页面
     */
    public static void finishSingleActivity(Activity activity) {
        activities.remove(activity);
        if (!activity.isFinishing())
            activity.finish();
    }

    /**
     * 关闭所有页面
     */
    public static void finishActivitys() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing())
                activity.finish();
        }
        activities.clear();
    }
}
