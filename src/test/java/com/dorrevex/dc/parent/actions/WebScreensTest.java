package com.dorrevex.dc.parent.actions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.dorrevex.dc.parent.R;
import com.dorrevex.library.hybrid.common.UserInfoStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's own web screens: a student module page from the chosen server, and the privacy page. */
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
        assertEquals("http://127.0.0.1:18080/mobile/score.html?a=1&userinfo=%7B%22id%22%3A%227%22%7D", shadowOf(web).getLastLoadedUrl());
        assertEquals("成绩", screen.getSupportActionBar().getTitle());
    }

    @Test
    public void privacyPageShowsTheBundledAgreement() {
        ServiceShowWebViewActivity screen = Robolectric.buildActivity(ServiceShowWebViewActivity.class).setup().get();

        WebView web = screen.findViewById(R.id.webview);
        assertEquals("file:///android_asset/service_show.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(screen.getString(R.string.service_show_title), screen.getSupportActionBar().getTitle());
    }
}
