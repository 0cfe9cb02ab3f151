/*
 * Robolectric tests that open HybridNewActivity through the UiUtils launchers and drive it the way
 * a user and a page would. The setup stores a user, captures the launcher's Intent and builds the
 * activity from it, then keeps its WebView shadow in shared fields. The tests check several
 * things: the permission request, the address loaded once permissions are answered, the action bar
 * title, the JavaScript bridge reached through onJsPrompt with a JSON method and args answered as
 * code and result, and back presses through the WebView history. The local-page test rebuilds the
 * activity with the plain launcher.
 */
package com.dorrevex.library.hybrid.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.JsPromptResult;

import com.dorrevex.dc.parent.util.UiUtils;
import com.dorrevex.library.hybrid.R;
import com.dorrevex.library.hybrid.common.UserInfoStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;

/** A web module opened from the app: the page loads with the user's info in its address, whether its permissions are granted or not. */
@RunWith(RobolectricTestRunner.class)
public class HybridNewActivityTest {

    /**
     * Grant-result arrays below line up with these two permissions by index.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The page already has a query string, so the expected address appends the user info with "&".
     */
    private static final String PAGE = "http://127.0.0.1:8080/mobile/leave.html?a=1";

    private Application app;
    private HybridNewActivity activity;
    private ShadowWebView web;

    @Before
    public void openTheModule() {
        app = RuntimeEnvironment.getApplication();
        // The expected address carries only id and xm, so this studentList checks that the list is
        // left out of what the page receives.
        UserInfoStore.setUserInfo(app, "{\"id\":\"7\",\"xm\":\"张三\",\"studentList\":[{\"id\":\"s1\"}]}");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        UiUtils.startHybridNewActivityUserinfo(home, "请假", PAGE);
        // The shadow records the started Intent instead of launching it, so the module is built
        // with exactly the launcher's extras.
        Intent opened = shadowOf(home).getNextStartedActivity();
        activity = Robolectric.buildActivity(HybridNewActivity.class, opened).setup().get();
        web = shadowOf(activity.mWebView);
    }

    @Test
    public void loadsThePageWithThePermissionsAndAnswersItsScript() throws Exception {
        // setup() has already run the activity through creation, so its permission request with
        // code 1 is on record.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Robolectric does not deliver permission results itself: the test grants them on the
        // application, then passes the result in by hand (0 is PackageManager.PERMISSION_GRANTED).
        shadowOf(app).grantPermissions(PERMISSIONS);
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[]{0, 0});

        // URLEncoder uses form encoding, so the address and the bridge answer must both hold this
        // exact encoded text.
        String userInfo = URLEncoder.encode("{\"id\":\"7\",\"xm\":\"张三\"}", "UTF-8");
        assertEquals(PAGE + "&userinfo=" + userInfo, web.getLastLoadedUrl());
        assertEquals("请假", activity.getSupportActionBar().getTitle());

        // The receiver does nothing; the answer is read back through getStringResult.
        JsPromptResult result = new JsPromptResult(r -> { });
        // True means the bridge took the prompt; the message names the method and its args.
        assertTrue(web.getWebChromeClient().onJsPrompt(activity.mWebView, PAGE,
                "{\"method\":\"getConciseCurrentUserInfo\",\"args\":[]}", "HostApp", result));
        JSONObject answer = new JSONObject(result.getStringResult());
        assertEquals(200, answer.getInt("code"));
        // The bridge answers with the same encoded user info that was put in the address.
        assertEquals(userInfo, answer.getString("result"));

        // the page, then a link followed inside it
        web.pushEntryToHistory(web.getLastLoadedUrl());
        // With two entries the WebView can go back. The first press calls goBack once and keeps
        // the activity open; the second finds no earlier entry and finishes it.
        web.pushEntryToHistory("http://127.0.0.1:8080/mobile/leave-detail.html");
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedPermissionsStillLoadThePageAndSaySo() {
        // -1 is PackageManager.PERMISSION_DENIED for both permissions.
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[]{-1, -1});

        assertTrue(web.getLastLoadedUrl().startsWith(PAGE + "&userinfo="));
        assertEquals(activity.getString(R.string.alert_permission_apply_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLocalPageLoadsAsItIsAndOnlyOnce() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // This launcher adds no user info, so the file address is loaded unchanged, before any
        // permission answer.
        UiUtils.startHybridNewActivity(home, "协议", "file:///android_asset/service_show.html");
        activity = Robolectric.buildActivity(HybridNewActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        web = shadowOf(activity.mWebView);
        assertEquals("file:///android_asset/service_show.html", web.getLastLoadedUrl());

        // a link followed in the page, then the permissions granted: the page is not loaded again
        activity.mWebView.loadUrl("file:///android_asset/other.html");
        shadowOf(app).grantPermissions(PERMISSIONS);
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[]{0, 0});
        // The permission answer came after the page was loaded, so the module did not load its
        // first address again over the followed link.
        assertEquals("file:///android_asset/other.html", web.getLastLoadedUrl());
    }

    @Test
    public void theBridgeHandsArgumentsOnAndRefusesWhatItDoesNotKnow() throws Exception {
        JsPromptResult stored = new JsPromptResult(r -> { });
        // The single argument is a JSON string, which the bridge stores as the current user.
        web.getWebChromeClient().onJsPrompt(activity.mWebView, PAGE,
                "{\"method\":\"setUserInfo\",\"args\":[\"{\\\"id\\\":\\\"8\\\"}\"]}", "HostApp", stored);
        assertEquals(200, new JSONObject(stored.getStringResult()).getInt("code"));
        // The store gives the stored user info back URL-encoded.
        assertEquals(URLEncoder.encode("{\"id\":\"8\"}", "UTF-8"), UserInfoStore.getCurrentUserInfo(app));

        JsPromptResult unknown = new JsPromptResult(r -> { });
        web.getWebChromeClient().onJsPrompt(activity.mWebView, PAGE,
                "{\"method\":\"deleteEverything\",\"args\":[]}", "HostApp", unknown);
        // A method the bridge does not know is answered with code 500 rather than ignored.
        assertEquals(500, new JSONObject(unknown.getStringResult()).getInt("code"));

        // A prompt that is not a bridge call is left to the WebView, so onJsPrompt returns false.
        assertFalse(web.getWebChromeClient().onJsPrompt(activity.mWebView, PAGE, "Your name?", "", new JsPromptResult(r -> { })));
    }
}
