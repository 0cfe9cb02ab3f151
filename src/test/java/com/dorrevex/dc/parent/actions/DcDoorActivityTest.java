/*
 * Robolectric tests that drive the logged-in parent's main activity against the local school
 * server, which `loginParent` starts before each test and `SchoolServer.stop` shuts down after it.
 * Each test builds the activity with `setup()` and clicks real views. It idles the main looper so
 * fragment transactions and posted work run, and it polls with `waitFor` for anything that depends
 * on a server reply or a broadcast. The tests cover tab switching and the double back press, the
 * push binding flag and the broadcasts that drive the message badge and the session, the eight
 * home modules, and calling a contact.
 */
package com.dorrevex.dc.parent.actions;

import static com.dorrevex.dc.parent.actions.ParentScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.actions.fragments.DcContactsFragment;
import com.dorrevex.dc.parent.actions.fragments.DcHomeFragment;
import com.dorrevex.dc.parent.actions.fragments.DcMessageFragment;
import com.dorrevex.dc.parent.actions.fragments.DcMoreFragment;
import com.dorrevex.dc.parent.entitys.UserEntity;
import com.dorrevex.dc.parent.server.SchoolServer;
import com.dorrevex.dc.parent.service.AppPushGeTuiIntentService;
import com.dorrevex.dc.parent.service.BaseService;
import com.dorrevex.dc.parent.service.ParentApiService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The main screen of a logged-in parent: its tabs, the home module grid and the contacts. */
@RunWith(RobolectricTestRunner.class)
public class DcDoorActivityTest {

    /**
     * Default preferences of the Robolectric application, the same store the app writes the
     * binding state and the ever-logged-in flag to, so the tests read those values straight from
     * it.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * Every test here starts with a parent already logged in through the shared helper in
     * ParentScreensTest.
     */
    @Before
    public void login() throws Exception {
        ParentScreensTest.loginParent();
    }

    /**
     * Stops the server that the login started, so the next test logs in against a newly started
     * one.
     */
    @After
    public void stopServer() {
        SchoolServer.stop();
    }

    /**
     * Depth-first, pre-order search that returns the first view of the given type, counting the
     * root itself. Children are tried in index order and a match deeper in an earlier child wins
     * over a later sibling. It returns null when nothing in the tree matches, which is why callers
     * check for null before using the result.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Fragments are looked up by a tag equal to the class's full name. The result is null while no
     * fragment has been added under that tag, for example a tab that has not been opened yet.
     */
    private static Fragment tab(DcDoorActivity door, Class<?> type) {
        return door.getSupportFragmentManager().findFragmentByTag(type.getName());
    }

    /**
     * The three arrays are parallel: index i pairs a navigation view id with the fragment it shows
     * and the title it sets. For example, i = 1 is the contact tab, DcContactsFragment and
     * navigation_contact. Home comes last, so the back presses below start from the home tab.
     */
    @Test
    public void tabsSwitchTitleAndHighlightAndBackTwiceLeaves() throws Exception {
        DcDoorActivity door = Robolectric.buildActivity(DcDoorActivity.class).setup().get();
        int[] tabs = {R.id.base_navigation_message, R.id.base_navigation_contact, R.id.base_navigation_settings, R.id.base_navigation_home};
        Class<?>[] fragments = {DcMessageFragment.class, DcContactsFragment.class, DcMoreFragment.class, DcHomeFragment.class};
        int[] titles = {R.string.navigation_message, R.string.navigation_contact, R.string.navigation_more, R.string.app_name};
        for (int i = 0; i < tabs.length; i++) {
            door.findViewById(tabs[i]).performClick();
            // The click only schedules the fragment transaction and the title change, so the
            // looper must run before anything is asserted.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(door.getString(titles[i]), door.getSupportActionBar().getTitle().toString());
            assertTrue(tab(door, fragments[i]).isVisible());
            // Exactly one label may carry the highlighted colour, and that is the clicked tab's
            // label. All the others must show the default colour.
            for (int other = 0; other < tabs.length; other++) {
                TextView label = door.findViewById(tabs[other]).findViewById(R.id.textview);
                int colour = door.getResources().getColor(other == i ? R.color.navigation_highlighted_bg : R.color.navigation_default_bg);
                assertEquals(colour, label.getCurrentTextColor());
                // Tabs not opened yet have no fragment, so only the ones that exist are checked
                // for being hidden.
                if (other != i && tab(door, fragments[other]) != null) {
                    assertFalse(tab(door, fragments[other]).isVisible());
                }
            }
        }

        // The first back press must leave the activity open and only the second may finish it.
        door.onBackPressed();
        assertFalse(door.isFinishing());
        door.onBackPressed();
        assertTrue(door.isFinishing());
    }

    @Test
    public void pushBindingIsRememberedAndBroadcastsDriveBadgeAndSession() throws Exception {
        // The push client id arrives as a started-service intent. The test replays it through a
        // real service instance so the client id reaches the app's code.
        DcDoorActivity door = Robolectric.buildActivity(DcDoorActivity.class).setup().get();
        // The push SDK hands the device's client id to the app's intent service.
        Intent clientId = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                .filter(i -> i.getComponent().getClassName().equals(AppPushGeTuiIntentService.class.getName())).findFirst().get();
        // `startCommand(0, 1)` passes no flags and start id 1.
        Robolectric.buildService(AppPushGeTuiIntentService.class, clientId).create().startCommand(0, 1);
        // The binding completes asynchronously and is recorded as a boolean in preferences. The
        // default false means a missing key keeps the test waiting.
        waitFor(() -> prefs.getBoolean("com.dorrevex.push.key.BINDING_STATE", false));
        View badge = door.findViewById(R.id.base_navigation_message_state);
        // The badge starts hidden. A new-push broadcast shows it, and a home-update broadcast
        // hides it again.
        assertEquals(View.GONE, badge.getVisibility());
        door.sendBroadcast(new Intent("com.dorrevex.dc.parent.ACTION_ONNEW_PUSHMESSAGE"));
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        door.sendBroadcast(new Intent("com.dorrevex.dc.parent.ACTION_ONUPDATE_HOME_PUSHMESSAGE"));
        waitFor(() -> badge.getVisibility() == View.GONE);

        // A relogin broadcast opens LoginActivity with the action name as its state extra, and
        // leaves this screen running underneath.
        door.sendBroadcast(new Intent("com.dorrevex.dc.parent.ACTION_RELOGIN"));
        waitFor(() -> shadowOf(door).peekNextStartedActivity() != null);
        Intent relogin = shadowOf(door).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), relogin.getComponent().getClassName());
        assertEquals("com.dorrevex.dc.parent.ACTION_RELOGIN", relogin.getStringExtra("com.dc.parent.key.STATE"));
        assertFalse(door.isFinishing());

        // Logging out from the More tab: confirm the exit dialog.
        door.findViewById(R.id.base_navigation_settings).performClick();
        // The More tab's views exist only after its fragment transaction has run, so the looper is
        // idled before the exit button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        door.findViewById(R.id.settings_exit).performClick();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the exit finishes the screen, opens the login screen, clears the current user
        // and stores false for the ever-logged-in flag. The default true in the read means an
        // unwritten key fails the assertion.
        waitFor(door::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(door).getNextStartedActivity().getComponent().getClassName());
        assertNull(UserEntity.getCurrentUserResult());
        assertFalse(prefs.getBoolean("com.dc.parent.key.ISEVERLOGIN", true));
        // with nobody logged in, a badge update changes nothing
        door.sendBroadcast(new Intent("com.dorrevex.dc.parent.ACTION_ONUPDATE_HOME_PUSHMESSAGE"));
        // There is no assertion after this idle: the test only needs the badge broadcast to be
        // handled without a logged-in user and without throwing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushBindingRetriesStopWithTheScreenAndStartAgainWithIt() throws Exception {
        // The client id is stored before the screen starts, so binding can begin without the
        // intent service running.
        prefs.edit().putString(AppPushGeTuiIntentService.PushKeys.clientId, "device-1").commit();
        ActivityController<DcDoorActivity> door = Robolectric.buildActivity(DcDoorActivity.class).setup();
        // The screen is stopped right after setup. After two real seconds and an idle, the flag
        // must still be false.
        door.pause().stop();
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.getBoolean("com.dorrevex.push.key.BINDING_STATE", false));

        // Starting the screen again must lead to a completed binding.
        door.start();
        waitFor(() -> prefs.getBoolean("com.dorrevex.push.key.BINDING_STATE", false));
    }

    @Test
    public void anExpiredSessionBringsTheLoginBack() throws Exception {
        // the password reset elsewhere ends the session on the server
        ParentApiService api = new ParentApiService(RuntimeEnvironment.getApplication());
        // A one-element array lets the anonymous listener set a flag that the polling lambda can
        // read.
        boolean[] reset = {false};
        api.setOnResponseResultListener(new BaseService.SimpleResponseListener<Object>() {
            @Override
            public void onResponseResult(Object tag, Object entity) {
                reset[0] = true;
            }
        });
        api.againSetPwd("reset", "13800000001", "123456");
        // The door screen is built only after the reset has been answered, so it opens with a
        // session the server has already ended and must hand over to the login screen.
        waitFor(() -> reset[0]);
        DcDoorActivity door = Robolectric.buildActivity(DcDoorActivity.class).setup().get();
        waitFor(() -> shadowOf(door).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(door).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeGridOpensEachModulesScreen() throws Exception {
        DcDoorActivity door = Robolectric.buildActivity(DcDoorActivity.class).setup().get();
        View grid = door.findViewById(R.id.dc_home_appcontainer);
        // The grid is found inside the container and filled asynchronously. The wait covers both
        // the GridView existing and its adapter holding all 8 modules.
        waitFor(() -> find(grid, GridView.class) != null && find(grid, GridView.class).getAdapter().getCount() == 8);
        GridView page = find(grid, GridView.class);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < page.getAdapter().getCount(); i++) {
            // There is no item view, and the position and id are both i. Each click records one
            // started intent, which is taken right away.
            page.performItemClick(null, i, i);
            Intent started = shadowOf(door).getNextStartedActivity();
            // The short class name keeps its package suffix, so ".actions.NoticeActivity" becomes
            // "NoticeActivity" once ".actions." is removed.
            opened.add(started.getComponent().getShortClassName().replace(".actions.", ""));
            // Position 3, the news page, must get the relative module address, and position 7,
            // leaving a message, must get the student id s1001.
            if (i == 3) {
                assertEquals("pages/module.html?", started.getStringExtra("com.dorrevex.hybrid.KEY_TOOLBAR_URL"));
            }
            if (i == 7) {
                assertEquals("s1001", started.getStringExtra("studentid"));
            }
        }
        assertEquals(Arrays.asList("NoticeActivity", "HomeworksActivity", "DcAskleaveActivity", "NewShowActivity",
                "CardLossActivity", "StudentCardInfosActivity", "StudentCardInfosOutInActivity", "LeaveMessageActivity"), opened);
    }

    @Test
    public void contactOpensTheTeacherWhoCanBeCalled() throws Exception {
        DcDoorActivity door = Robolectric.buildActivity(DcDoorActivity.class).setup().get();
        door.findViewById(R.id.base_navigation_contact).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = door.findViewById(R.id.contacts_list);
        // The list shows two contacts once the server has answered.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // A RecyclerView creates view holders only during a layout pass, so the list is measured
        // and laid out at 1080x1920 before row 0's view is fetched.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent show = shadowOf(door).getNextStartedActivity();
        // The detail screen is built from the intent the list click recorded, so it receives the
        // same extras.
        ContactUserShowActivity teacher = Robolectric.buildActivity(ContactUserShowActivity.class, show).setup().get();
        TextView name = teacher.findViewById(R.id.contact_personal_name);
        // The name is filled in from a server reply, so the test waits until it is non-empty.
        waitFor(() -> name.getText().length() > 0);
        assertEquals("张丽（班主任）", name.getText().toString());
        assertEquals("13900000001", ((TextView) teacher.findViewById(R.id.contact_personal_mobile)).getText().toString());
        // Calling asks for confirmation first, and the positive button must start ACTION_DIAL with
        // a tel: URI of the shown mobile number.
        teacher.findViewById(R.id.contact_personal_call).performClick();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(teacher).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());
    }
}
