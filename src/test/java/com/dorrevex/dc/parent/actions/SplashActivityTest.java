/*
 * Drives the app's start screen under Robolectric and checks where it leads. Each test launches
 * whatever activity the launcher intent names and looks at the agreement dialog. It then advances
 * the main looper by 1.5 seconds and reads which activity was started next. The "sp_show_service"
 * preference links the three cases: agreeing sets it to true, declining leaves it false, and a
 * test that sets it first expects no dialog at all.
 */
package com.dorrevex.dc.parent.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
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

    /** Starts the app as the launcher does: the activity the manifest's launcher intent names. */
    private SplashActivity start() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        // The activity is looked up through the package manager rather than named directly, so the
        // test also checks the manifest's launcher entry.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<?> activity = Class.forName(launcher.getComponent().getClassName());
        // setup() runs create, start and resume, so any dialog shown at start is already up on
        // return; the cast throws ClassCastException if the launcher activity is not
        // SplashActivity.
        return (SplashActivity) Robolectric.buildActivity(activity.asSubclass(Activity.class), launcher).setup().get();
    }

    private static Intent nextAfterDelay(SplashActivity splash) {
        // Advancing the paused main looper by 1500 ms runs only main-thread tasks due within that
        // time; a navigation posted with a longer delay would not have happened yet, and the
        // result would be null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // getNextStartedActivity removes the intent it returns and gives null when nothing was
        // started.
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void newUserAgreesAndReachesLogin() throws Exception {
        SplashActivity splash = start();
        AlertDialog agreement = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());

        agreement.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = nextAfterDelay(splash);

        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue((Boolean) SpUtils.get(splash, "sp_show_service", false));
        // The login screen is built from the exact intent the splash sent, which proves that
        // intent can start it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.base_login_button));
    }

    @Test
    public void laterStartSkipsTheAgreement() throws Exception {
        // The flag is written before start() so the splash already sees it when it is created.
        SpUtils.put(RuntimeEnvironment.getApplication(), "sp_show_service", true);
        SplashActivity splash = start();
        assertNull(ShadowDialog.getLatestDialog());

        Intent next = nextAfterDelay(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void declineClosesWithoutGoingOn() throws Exception {
        SplashActivity splash = start();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        assertNull(nextAfterDelay(splash));
        assertTrue(splash.isFinishing());
        // get returns the default false both when the key is missing and when it holds false, so
        // either outcome passes.
        assertEquals(false, SpUtils.get(splash, "sp_show_service", false));
    }
}
