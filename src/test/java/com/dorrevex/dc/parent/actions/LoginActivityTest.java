/*
 * Exercises the login screen against the local school server, which is started on
 * SchoolServer.PORT before each test: choosing a school server through the search screen,
 * validation refusals, a normal login, the relogin path, and activating an account by phone.
 * Activities are built with Robolectric and the intents they start are read back through their
 * shadows, and waitFor pumps the main looper while network answers arrive. Most tests first call
 * serverChosen so the login screens find a server already picked, without going through the search
 * screen.
 */
package com.dorrevex.dc.parent.actions;

import static com.dorrevex.dc.parent.actions.ParentScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.entitys.UserEntity;
import com.dorrevex.dc.parent.server.SchoolServer;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Choosing the school's server, logging in and activating an account, against the local school server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The default shared preferences of the test application, which the tests both seed (chosen
     * server) and assert (server address, ever-logged-in flag).
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void startServer() throws Exception {
        SchoolServer.start(SchoolServer.PORT);
    }

    @After
    public void stopServer() {
        SchoolServer.stop();
    }


    /**
     * Fills in the username and password, ticks the privacy checkbox (login is refused until it is
     * ticked), then presses login. It returns without waiting, so callers must waitFor the
     * navigation that follows.
     */
    private static LoginActivity submitLogin(String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.base_login_username)).setText(username);
        ((EditText) login.findViewById(R.id.base_login_password)).setText(password);
        login.findViewById(R.id.privacy_policy_check).performClick();
        login.findViewById(R.id.base_login_button).performClick();
        return login;
    }

    /**
     * Writes the two preference entries that choosing a server leaves behind;
     * parentChoosesTheSchoolServer asserts the address entry, and the other tests use this to skip
     * the search screen.
     */
    private void serverChosen() {
        prefs.edit().putString("login.server.ip.config", "郑州市本地实验学校")
                .putString("com.common.library.config.ipaddress", "http://127.0.0.1:18080/").apply();
    }

    @Test
    public void parentChoosesTheSchoolServer() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.base_login_serverconfig).performClick();
        // The server button starts the search screen for a result. The captured request is used
        // both to build that screen and to hand its result back later.
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        ServersSearchActivity search = Robolectric.buildActivity(ServersSearchActivity.class, request.intent).setup().get();
        // Waits until the app's own service returns a non-empty list of server paths, so the
        // region dialog below has entries to pick from.
        waitFor(() -> !new com.dorrevex.dc.parent.service.ParentApiService(search).searchServerPathsAll().isEmpty());

        // Picks the first region, then searches by a fragment of the school name; the seed data
        // must yield exactly one match.
        search.findViewById(R.id.region).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ((EditText) search.findViewById(R.id.search_servers_input)).setText("实验");
        search.findViewById(R.id.search_servers_submit).performClick();
        ListView results = search.findViewById(R.id.search_servers_results);
        assertEquals(1, results.getAdapter().getCount());
        // Choosing the only result should finish the search screen with a result set.
        results.performItemClick(null, 0, 0);

        assertTrue(search.isFinishing());
        // Robolectric does not deliver activity results by itself, so the search screen's code and
        // intent are passed to the login activity by hand. Login should then show the school name
        // and have stored its address.
        shadowOf(login).receiveResult(request.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("郑州市本地实验学校", ((TextView) login.findViewById(R.id.base_login_serverconfig)).getText().toString());
        assertEquals("http://127.0.0.1:18080/", prefs.getString("com.common.library.config.ipaddress", null));
    }

    @Test
    public void parentLogsInAndEntersTheApp() throws Exception {
        serverChosen();
        LoginActivity login = submitLogin("13800000001", "123456");
        // The login answer arrives off the main thread, so the test waits until some activity
        // start has been recorded before reading it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(DcDoorActivity.class.getName(), next.getComponent().getClassName());
        // Login finishes itself once the main screen starts, the current user is set from the
        // server, and the ever-logged-in flag is persisted.
        assertTrue(login.isFinishing());
        assertEquals("王建国", UserEntity.getCurrentUserResult().xm);
        assertTrue(prefs.getBoolean("com.dc.parent.key.ISEVERLOGIN", false));
    }

    @Test
    public void loginShowsTheCompanyAndRefusesUntilAgreedAndFilled() throws Exception {
        serverChosen();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView company = login.findViewById(R.id.base_login_company_name);
        // The company label is filled asynchronously from the chosen server.
        waitFor(() -> company.getText().toString().contains("本地实验学校"));

        // The refusals come in a fixed order: agreement first, then an empty username, then an
        // empty password. Each press reports only the first rule that fails.
        login.findViewById(R.id.base_login_button).performClick();
        assertEquals("请先阅读并同意《用户协议和隐私政策》！", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.privacy_policy_check).performClick();
        login.findViewById(R.id.base_login_button).performClick();
        assertEquals(login.getString(R.string.login_empty_username), ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.base_login_username)).setText("13800000001");
        login.findViewById(R.id.base_login_button).performClick();
        assertEquals(login.getString(R.string.login_empty_password), ShadowToast.getTextOfLatestToast());
        // None of the refused presses may have started an activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void reloginReturnsToTheApp() throws Exception {
        serverChosen();
        // With the relogin state extra, a successful login finishes without starting the main
        // screen, so control returns to whatever screen lies beneath.
        Intent relogin = new Intent().putExtra("com.dc.parent.key.STATE", "com.dorrevex.dc.parent.ACTION_RELOGIN");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, relogin).setup().get();
        ((EditText) login.findViewById(R.id.base_login_username)).setText("13800000001");
        ((EditText) login.findViewById(R.id.base_login_password)).setText("123456");
        login.findViewById(R.id.privacy_policy_check).performClick();
        login.findViewById(R.id.base_login_button).performClick();
        waitFor(login::isFinishing);

        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("王建国", UserEntity.getCurrentUserResult().xm);
    }

    @Test
    public void accountNotYetActivatedGoesToActivationWithItsPhone() throws Exception {
        serverChosen();
        // This seed account is not yet activated, so login routes to the activation screen and
        // passes the phone number along; that screen shows the number pre-filled.
        LoginActivity login = submitLogin("13800000003", "123456");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ActivateTelActivity.class.getName(), next.getComponent().getClassName());
        ActivateTelActivity activate = Robolectric.buildActivity(ActivateTelActivity.class, next).setup().get();
        assertEquals("13800000003", ((TextView) activate.findViewById(R.id.activate_tel_number)).getText().toString());
    }

    @Test
    public void parentActivatesByPhoneAndBindsTheChildren() throws Exception {
        serverChosen();
        // Activation takes three activities in turn: phone entry, then a form for name, password
        // and guardian relation, then the child selector. Each one is built from the intent its
        // predecessor recorded.
        ActivateTelActivity tel = Robolectric.buildActivity(ActivateTelActivity.class).setup().get();
        ((EditText) tel.findViewById(R.id.activate_tel_number)).setText("13800000003");
        tel.findViewById(R.id.activate_next).performClick();
        waitFor(() -> shadowOf(tel).peekNextStartedActivity() != null);

        ActivateActivity form = Robolectric.buildActivity(ActivateActivity.class, shadowOf(tel).getNextStartedActivity()).setup().get();
        ((EditText) form.findViewById(R.id.activate_name)).setText("李强");
        ((EditText) form.findViewById(R.id.activate_password)).setText("654321");
        // The guardian field opens a list dialog, and its first entry is chosen.
        form.findViewById(R.id.activate_guardian).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        form.findViewById(R.id.activate_next).performClick();
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);

        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(StudentSelectorActivity.class.getName(), next.getComponent().getClassName());
        StudentSelectorActivity selector = Robolectric.buildActivity(StudentSelectorActivity.class, next).setup().get();
        RecyclerView students = selector.findViewById(R.id.students);
        // The selector loads the children linked to this phone from the server, and the seed has
        // exactly one.
        waitFor(() -> students.getAdapter().getItemCount() == 1);
        selector.findViewById(R.id.students_next).performClick();
        waitFor(() -> shadowOf(selector).peekNextStartedActivity() != null);

        assertEquals(DcDoorActivity.class.getName(), shadowOf(selector).getNextStartedActivity().getComponent().getClassName());
        // After binding, that child is the current user's first student and the parent is marked
        // as having logged in.
        assertEquals("s1003", UserEntity.getCurrentUserResult().students.get(0).id);
        assertTrue(prefs.getBoolean("com.dc.parent.key.ISEVERLOGIN", false));
    }
}
