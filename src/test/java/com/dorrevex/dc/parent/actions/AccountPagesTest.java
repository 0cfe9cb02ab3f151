/*
 * Each test starts from a parent logged in by ParentScreensTest.loginParent and stops SchoolServer
 * afterwards. In between, it drives screens reached from the More tab of DcDoorActivity. open
 * clicks a row, checks which activity the click started and builds that activity from the same
 * intent, so each screen runs with the extras its caller gave it. Where a result depends on the
 * server, the tests wait with waitFor before asserting.
 */
package com.dorrevex.dc.parent.actions;

import static com.dorrevex.dc.parent.actions.DcDoorActivityTest.find;
import static com.dorrevex.dc.parent.actions.ParentScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.server.SchoolServer;
import com.squareup.timessquare.CalendarPickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import android.graphics.Bitmap;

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

/** The More tab's account pages of a logged-in parent against the local school server. */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {

    @Before
    public void login() throws Exception {
        ParentScreensTest.loginParent();
    }

    @After
    public void stopServer() {
        SchoolServer.stop();
    }

    private static DcDoorActivity moreTab() {
        DcDoorActivity door = Robolectric.buildActivity(DcDoorActivity.class).setup().get();
        door.findViewById(R.id.base_navigation_settings).performClick();
        // Runs the main-looper work queued by the tab click before the tab's rows are used.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return door;
    }

    private static <T extends Activity> T open(Activity from, int item, Class<T> type) {
        from.findViewById(item).performClick();
        // getNextStartedActivity also removes the intent from the shadow's queue, so the next call
        // sees only later starts.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Presses a button of the newest dialog, which must be an AlertDialog.
     */
    private static void clickDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    @Test
    public void parentEditsTheDetailsAndPortraitShownOnThePersonalPage() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // A 40 by 40 PNG in the public Pictures folder gives the portrait picker a picture to
        // offer.
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "me.png"))) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        PersonalShowActivity personal = open(moreTab(), R.id.more_personal_info, PersonalShowActivity.class);
        TextView name = personal.findViewById(R.id.person_name);
        waitFor(() -> name.getText().length() > 0);
        assertEquals("王建国", name.getText().toString());
        assertEquals("wangjg@example.com", ((TextView) personal.findViewById(R.id.person_email)).getText().toString());
        assertEquals(2, ((android.view.ViewGroup) personal.findViewById(R.id.person_students_group)).getChildCount());
        // Rebuilding the options menu and idling lets the test read the edit item's visibility now
        // that the name has loaded.
        personal.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(personal).getOptionsMenu().findItem(R.id.actionbar_item_edit).isVisible());

        shadowOf(personal).clickMenuItem(R.id.actionbar_item_edit);
        // The edit screen is started for a result, so its intent is kept to match that result
        // later.
        ShadowActivity.IntentForResult edit = shadowOf(personal).getNextStartedActivityForResult();
        ModifyUserActivity modify = Robolectric.buildActivity(ModifyUserActivity.class, edit.intent).setup().get();
        assertEquals("13800000001", ((EditText) modify.findViewById(R.id.person_tel)).getText().toString());
        modify.findViewById(R.id.person_portrait).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        waitFor(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class) != null);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class).performItemClick(null, 0, 0);
        ((EditText) modify.findViewById(R.id.person_name)).setText("王建军");
        ((EditText) modify.findViewById(R.id.person_email)).setText("wjj@example.com");
        modify.findViewById(R.id.person_modify).performClick();
        clickDialog(DialogInterface.BUTTON_NEGATIVE); // upload the portrait too
        waitFor(modify::isFinishing);

        // The two screens were built separately, so the modify screen's result code and intent are
        // handed back to the personal page by hand.
        shadowOf(personal).receiveResult(edit.intent, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        waitFor(() -> name.getText().toString().equals("王建军"));
        assertEquals("wjj@example.com", ((TextView) personal.findViewById(R.id.person_email)).getText().toString());
        // Takes the first broadcast with the profile-update action out of everything the
        // application sent.
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.dorrevex.dc.parent.ACTION_PROFILE_UPDATE".equals(i.getAction())).findFirst().get();
        // The extra is checked only for containing /upload/.
        assertTrue(update.getStringExtra("com.dc.parent.key.DATAS").contains("/upload/"));
    }

    @Test
    public void passwordChangeIsRefusedForAWrongOldPasswordThenDone() throws Exception {
        ModifyPasswordActivity screen = open(moreTab(), R.id.more_modify_pwd, ModifyPasswordActivity.class);
        ((EditText) screen.findViewById(R.id.settings_current_password)).setText("000000");
        ((EditText) screen.findViewById(R.id.settings_new_password)).setText("abcdef");
        ((EditText) screen.findViewById(R.id.settings_confirm_password)).setText("abcdeg");
        screen.findViewById(R.id.settings_modify_submit).performClick();
        // The new and confirm passwords differ here, and the mismatch notice is checked at once,
        // with no wait.
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.settings_pws_notequally).getVisibility());

        ((EditText) screen.findViewById(R.id.settings_confirm_password)).setText("abcdef");
        screen.findViewById(R.id.settings_modify_submit).performClick();
        // With matching new passwords, the wrong old password "000000" is refused by a toast, and
        // the screen stays open.
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.settings_current_password)).setText("123456");
        // Only the old password changes between the last two submits.
        screen.findViewById(R.id.settings_modify_submit).performClick();
        waitFor(screen::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackIsRefusedWhenEmptyThenSent() throws Exception {
        FeedbackActivity screen = open(moreTab(), R.id.more_feedback, FeedbackActivity.class);
        screen.findViewById(R.id.settings_feedback_submit).performClick();
        // An empty submit is refused by a toast that is checked at once, before any wait.
        assertEquals(screen.getString(R.string.feecback_empty_message), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.settings_feedback_content)).setText("希望增加成绩查询");
        screen.findViewById(R.id.settings_feedback_submit).performClick();
        waitFor(screen::isFinishing);
        assertEquals(screen.getString(R.string.feecback_send_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void versionCheckPrivacyPageAndAccountDeletion() throws Exception {
        DcDoorActivity door = moreTab();
        door.findViewById(R.id.more_check_version).performClick();
        waitFor(() -> door.getString(R.string.checkver_notfind_newversion).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1.0", ((TextView) door.findViewById(R.id.more_version_name)).getText().toString());
        for (int row : new int[]{R.id.service_agreement, R.id.privacy_policy}) {
            door.findViewById(row).performClick();
            // Each intent is taken off the queue as it is read, so each pass checks the start made
            // by its own click.
            assertEquals(ServiceShowWebViewActivity.class.getName(), shadowOf(door).getNextStartedActivity().getComponent().getClassName());
        }

        LogOffActivity logOff = open(door, R.id.del_account, LogOffActivity.class);
        // Runs the main-looper tasks due within five seconds before the log-off button is pressed.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        logOff.findViewById(R.id.log_off).performClick();
        // Confirms the first dialog. The idles that follow run the work it started, and the test
        // then waits for a second AlertDialog carrying the success message.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("账号注销成功！", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // The test expects confirming the success dialog to finish the door screen and to have
        // started LoginActivity from it.
        waitFor(door::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(door).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushSettingsShowTheClientIdAndCalendarReturnsTheChosenDate() throws Exception {
        // The push client id is stored before the screen is built, so the text view shows it right
        // after setup.
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("com.dorrevex.push.key.CLIENTID", "cid-42").apply();
        PushSettingsActivity push = Robolectric.buildActivity(PushSettingsActivity.class).setup().get();
        assertEquals("cid-42", ((TextView) push.findViewById(R.id.textview)).getText().toString());

        Calendar chosen = Calendar.getInstance();
        // Three days from today, so the date differs from the current day.
        chosen.add(Calendar.DATE, 3);
        CalendarSelectorActivity calendar = Robolectric.buildActivity(CalendarSelectorActivity.class,
                new Intent().putExtra("com.dc.parent.key.STATE", "BEGIN")).setup().get();
        ((CalendarPickerView) calendar.findViewById(R.id.base_calendar_pickerview)).selectDate(chosen.getTime());
        calendar.findViewById(R.id.base_calendar_accept).performClick();
        assertTrue(calendar.isFinishing());
        assertEquals(5413, shadowOf(calendar).getResultCode());
        Calendar returned = Calendar.getInstance();
        returned.setTimeInMillis(shadowOf(calendar).getResultIntent().getLongExtra("com.dc.parent.key.DATE_TIME", 0));
        // Only the day of year is compared, because the returned time need not keep the hour and
        // minute that chosen carried.
        assertEquals(chosen.get(Calendar.DAY_OF_YEAR), returned.get(Calendar.DAY_OF_YEAR));
    }
}
