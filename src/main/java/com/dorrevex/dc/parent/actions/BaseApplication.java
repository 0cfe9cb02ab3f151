/*
 * Application class that keeps a static instance set in onCreate and installs MultiDex in
 * attachBaseContext. It also holds a lazily built Volley queue and a single reusable Toast, offers
 * a main-process check, and forwards IM client lookups to ChatClientHolder.
 */
package com.dorrevex.dc.parent.actions;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.dorrevex.library.chat.actions.ChatClientHolder;

public class BaseApplication extends Application {
    // 全局静态对象
    private static BaseApplication instance;
    // 请求队列
    private RequestQueue requestQueue;
    // 共享的 Toast，减少打印多个采用
    private Toast currentToast;

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized BaseApplication getInstance() {
        return instance;
    }

    /** The app's IM client, null until ChatMessageUtils.openChatClient has opened it. */
    public static AVIMClient getAVIMClient() {
        return ChatClientHolder.getAVIMClient();
    }

    /**
     * Looks up the running process with this process's pid; it is the main process when its name
     * equals the package name. Returns false when the pid is not in the list.
     */
    public static boolean isMainProcess(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                return context.getPackageName().equals(process.processName);
            }
        }
        return false;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // enable for dex 64K
        MultiDex.install(this);
    }

    public RequestQueue getRequestQueue() {
        // Built on first call with a HurlStack. Later calls return the same queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this, new HurlStack());
        }
        return requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 全局静态对象
        instance = this;
    }

    public void toast(String message) {
        // Null or empty messages are dropped without affecting the toast currently shown.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // The previous toast is cancelled, so quick calls replace each other rather than queueing.
        if (currentToast != null) {
            currentToast.cancel();
        }
        currentToast = Toast.makeText(getInstance(), message, Toast.LENGTH_SHORT);
        currentToast.setGravity(Gravity.CENTER, 0, 0);
        currentToast.show();
    }
}
