package com.dorrevex.dc.parent.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.util.SpUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start: the service agreement on the first start, then the login screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private SplashActivity start() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static Intent nextAfterDelay(SplashActivity splash) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void newUserAgreesAndReachesLogin() {
        SplashActivity splash = start();
        AlertDialog agreement = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());

        agreement.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = nextAfterDelay(splash);

        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue((Boolean) SpUtils.get(splash, "sp_show_service", false));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.base_login_button));
    }

    @Test
    public void laterStartSkipsTheAgreement() {
        SpUtils.put(RuntimeEnvironment.getApplication(), "sp_show_service", true);
        SplashActivity splash = start();
        assertNull(ShadowDialog.getLatestDialog());

        Intent next = nextAfterDelay(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void declineClosesWithoutGoingOn() {
        SplashActivity splash = start();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        assertNull(nextAfterDelay(splash));
        assertTrue(splash.isFinishing());
        assertEquals(false, SpUtils.get(splash, "sp_show_service", false));
    }
}
