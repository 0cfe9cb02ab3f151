/*
 * Keeps the user's JSON text in the app's default shared preferences and reads it back
 * URL-encoded, so it can be appended straight to a page address. Each public method takes a
 * Context first, which lets InjectedChromeClient pass the web view's context when a page calls
 * these methods through the bridge.
 */
package com.dorrevex.library.hybrid.common;

import android.content.Context;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.config.AppConfig;

/**
 * The signed-in user's info for the web pages: stored as JSON at login, handed to the pages as
 * the "userinfo" parameter of their address and, as the injected "HostApp" object, to their
 * JavaScript.
 */
public class UserInfoStore {

    private static final String KEY_USER_INFO = "com.dorrevex.hybrid.KEY_USER_INFO";

    public static void setUserInfo(Context context, String userInfo) {
        // apply() writes to disk in the background, but later reads through the same preferences
        // see the new value at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(KEY_USER_INFO, userInfo).apply();
    }

    /**
     * 当前用户信息（含学生列表），已编码，可直接拼接到链接
     */
    public static String getCurrentUserInfo(Context context) {
        // With nothing stored, the default "{}" comes back encoded as "%7B%7D".
        return encode(PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_USER_INFO, "{}"));
    }

    /**
     * 当前用户的简要信息（不含学生列表），已编码，可直接拼接到链接
     */
    public static String getConciseCurrentUserInfo(Context context) {
        String userInfo = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_USER_INFO, "{}");
        // If the stored text is not valid JSON, the catch leaves userInfo as it was read, and it
        // is encoded unchanged.
        try {
            JSONObject user = new JSONObject(userInfo);
            user.remove("studentList");
            userInfo = user.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return encode(userInfo);
    }

    /**
     * 服务器地址，以"/"结尾
     */
    public static String getBaseRequestUrl(Context context) {
        // The server address is returned as stored, without encoding.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("com.common.library.config.ipaddress", AppConfig.getBaseIpAddress());
    }

    private static String encode(String userInfo) {
        try {
            return URLEncoder.encode(userInfo, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
