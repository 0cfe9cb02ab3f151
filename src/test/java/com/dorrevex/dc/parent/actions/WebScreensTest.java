/*
 * Checks the app's web screens under Robolectric, where the shadow WebView records the last URL it
 * was asked to load but does not fetch it. Some tests write a server address into default shared
 * preferences first. They check that the screen joins that address with the page path from its
 * intent extras and shows the title from the extras. served then fetches the page for real from a
 * SchoolServer started only for that request.
 */
package com.dorrevex.dc.parent.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.entitys.ServerInfo;
import com.dorrevex.dc.parent.server.SchoolServer;
import com.dorrevex.library.hybrid.actions.H5VideoPlayerActivity;
import com.dorrevex.library.hybrid.common.UserInfoStore;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's own web screens: a student module page, the video page and login's web view from the chosen server, and the privacy page. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    @Test
    public void studentModulePageComesFromTheChosenServerWithTheUserInfo() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("com.common.library.config.ipaddress", "http://127.0.0.1:18080/").apply();
        UserInfoStore.setUserInfo(app, "{\"id\":\"7\"}");
        Intent intent = new Intent(app, StudentChangeWebviewActivity.class)
                .putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_TITLE", "成绩")
                .putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_URL", "mobile/score.html?a=1&userinfo=" + UserInfoStore.getCurrentUserInfo(app));

        StudentChangeWebviewActivity screen = Robolectric.buildActivity(StudentChangeWebviewActivity.class, intent).setup().get();

        WebView web = screen.findViewById(R.id.webview);
        // The stored address is put in front of the path, and only the userinfo value is
        // percent-encoded: {"id":"7"} becomes %7B%22id%22%3A%227%22%7D, while a=1 stays as it is.
        assertEquals("http://127.0.0.1:18080/mobile/score.html?a=1&userinfo=%7B%22id%22%3A%227%22%7D", shadowOf(web).getLastLoadedUrl());
        assertEquals("成绩", screen.getSupportActionBar().getTitle());
    }

    @Test
    public void privacyPageShowsTheBundledAgreement() throws Exception {
        ServiceShowWebViewActivity screen = Robolectric.buildActivity(ServiceShowWebViewActivity.class).setup().get();

        WebView web = screen.findViewById(R.id.webview);
        assertEquals("file:///android_asset/service_show.html", shadowOf(web).getLastLoadedUrl());
        try (InputStream page = screen.getAssets().open("service_show.html")) {
            // readAllBytes needs Java 9 or later; the check makes sure the bundled asset exists
            // and is the agreement page.
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("用户协议和隐私政策"));
        }
        assertEquals(screen.getString(R.string.service_show_title), screen.getSupportActionBar().getTitle());
    }

    @Test
    public void videoPageFromTheChosenServerPlaysInAHardwareAcceleratedWindow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("com.common.library.config.ipaddress", "http://127.0.0.1:18080/").apply();
        Intent intent = new Intent(app, H5VideoPlayerActivity.class)
                .putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_TITLE", "视频")
                .putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_URL", "pages/module.html");

        H5VideoPlayerActivity screen = Robolectric.buildActivity(H5VideoPlayerActivity.class, intent).setup().get();

        String loaded = shadowOf((WebView) screen.findViewById(com.dorrevex.library.hybrid.R.id.video_webview)).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:18080/pages/module.html", loaded);
        assertEquals("视频", screen.getSupportActionBar().getTitle());
        // Tests only the hardware-acceleration bit of the window flags.
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) != 0);
        assertTrue(served(loaded).contains("<body>"));
    }

    @Test
    public void loginWebViewLoadsThePageOfTheChosenServer() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ViewGroup parent = login.findViewById(R.id.rl_agent_webview);
        // Before any server is chosen, the first web view loads AppConfig's base address.
        assertEquals(AppConfig.getBaseIpAddress(), shadowOf(webViewIn(parent, 0)).getLastLoadedUrl());

        ServerInfo chosen = new ServerInfo();
        chosen.serverName = "郑州市本地实验学校";
        chosen.serverAddress = "127.0.0.1:18080";
        login.findViewById(R.id.base_login_serverconfig).performClick();
        Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
        // Hands back result code 15 carrying the chosen ServerInfo, as the server chooser would.
        shadowOf(login).receiveResult(request, 15, new Intent().putExtra("com.dc.parent.key.DATAS", chosen));

        // Loading the chosen server adds a second frame at index 1 rather than reusing the first.
        String loaded = shadowOf(webViewIn(parent, 1)).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:18080/", loaded);
        assertTrue(served(loaded).contains("<body>"));
    }

    /** The web view that AgentWeb put in its own frame at index i of the parent. */
    private static WebView webViewIn(ViewGroup parent, int i) {
        // Relies on each frame holding the web view as its first child.
        return (WebView) ((ViewGroup) parent.getChildAt(i)).getChildAt(0);
    }

    /** The page the local school server serves at an address. */
    private static String served(String address) throws Exception {
        // The server runs only for this fetch, and finally stops it even when opening or reading
        // the stream fails.
        SchoolServer.start(SchoolServer.PORT);
        try (InputStream page = new URL(address).openStream()) {
            return new String(page.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            SchoolServer.stop();
        }
    }
}
