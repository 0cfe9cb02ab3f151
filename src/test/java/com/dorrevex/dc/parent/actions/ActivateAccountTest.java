/*
 * Runs the account-activation screens against a SchoolServer started fresh for each test, with
 * preferences pointing the app at that local server. Each test builds the screens one by one.
 * nextScreen waits for the intent a screen starts, and the next screen is built from it.
 * queryStudent opens the student lookup, and submitGuardian fills in and sends the guardian form,
 * optionally with a portrait. The outcomes checked are toasts and started screens.
 */
package com.dorrevex.dc.parent.actions;

import static com.dorrevex.dc.parent.actions.ParentScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.entitys.UserEntity;
import com.dorrevex.dc.parent.server.SchoolServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Activating a parent account through a child's name and adding a guardian, against the local school server. */
@RunWith(RobolectricTestRunner.class)
public class ActivateAccountTest {

    @Before
    public void startServer() throws Exception {
        SchoolServer.start(SchoolServer.PORT);
        // The address goes under the same key that UserInfoStore.getBaseRequestUrl reads, and it
        // must point at the port SchoolServer.start was given.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("login.server.ip.config", "郑州市本地实验学校")
                .putString("com.common.library.config.ipaddress", "http://127.0.0.1:18080/").apply();
    }

    @After
    public void stopServer() {
        SchoolServer.stop();
    }


    private static Intent nextScreen(Activity from) throws InterruptedException {
        // peekNextStartedActivity leaves the intent queued, so the wait does not consume it;
        // getNextStartedActivity then takes it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static ActivateStudentActivity queryStudent(String name) {
        ActivateStudentActivity query = Robolectric.buildActivity(ActivateStudentActivity.class,
                new Intent().putExtra("com.dc.parent.key.STATE", 2)).setup().get();
        type(query, R.id.activate_student_name, name);
        // Returns right after the click without waiting for the lookup answer, so callers wait for
        // its toast or its next screen.
        query.findViewById(R.id.activate_student_next).performClick();
        return query;
    }

    private static GridView findGrid(View view) {
        if (view instanceof GridView) return (GridView) view;
        // The instanceof check in the loop condition ends the loop at once for a view that is not
        // a ViewGroup, and null comes back.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GridView grid = findGrid(((ViewGroup) view).getChildAt(i));
            if (grid != null) return grid;
        }
        return null;
    }

    private static AddGuardianActivity submitGuardian(Intent intent, String tel, boolean withPortrait) throws Exception {
        AddGuardianActivity guardian = Robolectric.buildActivity(AddGuardianActivity.class, intent).setup().get();
        // With a portrait, permissions are granted and the placeholder PNG is copied into Pictures
        // as me.png, so the picker grid's first entry is that picture.
        if (withPortrait) {
            shadowOf(guardian.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            pictures.mkdirs();
            // Files.copy throws if me.png already exists, so this branch can run only once per
            // test.
            Files.copy(new File("src/main/res/drawable/picture_image_placeholder.png").toPath(), new File(pictures, "me.png").toPath());
            guardian.findViewById(R.id.guardian_portrait).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            findGrid(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, 0, 0);
        }
        type(guardian, R.id.guardian_tel, tel);
        type(guardian, R.id.guardian_name, "李红");
        type(guardian, R.id.guardian_password, "654321");
        // The role dialog's second entry is chosen, so a role is always set before the form is
        // sent.
        guardian.findViewById(R.id.guardian_role).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        guardian.findViewById(R.id.guardian_next).performClick();
        // With a portrait, the submit raises a dialog, which is answered with its negative button.
        if (withPortrait) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
        return guardian;
    }

    @Test
    public void activateLinkOpensPhoneActivationWhichRefusesAnActivatedPhone() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.base_login_activate).performClick();
        Intent next = nextScreen(login);
        assertEquals(ActivateTelActivity.class.getName(), next.getComponent().getClassName());

        ActivateTelActivity tel = Robolectric.buildActivity(ActivateTelActivity.class, next).setup().get();
        assertEquals(tel.getString(R.string.input_phone_hint_desc_2), ((TextView) tel.findViewById(R.id.activate_desc)).getText().toString());
        // When opened from the login link, the phone screen shows the phone-only hint and hides
        // the student row.
        assertEquals(View.GONE, tel.findViewById(R.id.activate_student).getVisibility());
        type(tel, R.id.activate_tel_number, "13800000001");
        tel.findViewById(R.id.activate_next).performClick();
        // 13800000001 is refused with the already-activated toast, and no screen starts.
        waitFor(() -> "该手机号已激活，请直接登录".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(tel).getNextStartedActivity());
    }

    @Test
    public void parentActivatesThroughTheChildAndLogsInWithTheNewAccount() throws Exception {
        ActivateStudentActivity query = queryStudent("李华");
        Intent next = nextScreen(query);
        assertEquals(RelationBDActivity.class.getName(), next.getComponent().getClassName());

        RelationBDActivity relation = Robolectric.buildActivity(RelationBDActivity.class, next).setup().get();
        RecyclerView bindings = relation.findViewById(R.id.relation_bindings);
        // The binding list fills only once the server answers, so the test waits for its single
        // entry.
        waitFor(() -> bindings.getAdapter().getItemCount() == 1);
        assertEquals("李华（三年级（1）班）", ((TextView) relation.findViewById(R.id.relation_student)).getText().toString());
        relation.findViewById(R.id.relation_next).performClick();

        // A new phone number with a portrait. The password "654321" and the name "李红" set in
        // submitGuardian are what the later login and name check rely on.
        AddGuardianActivity guardian = submitGuardian(shadowOf(relation).getNextStartedActivity(), "13900000009", true);
        assertEquals(DcDoorActivity.class.getName(), nextScreen(guardian).getComponent().getClassName());
        // After activation, the current user's first student is s1003.
        assertEquals("s1003", UserEntity.getCurrentUserResult().students.get(0).id);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.base_login_username, "13900000009");
        type(login, R.id.base_login_password, "654321");
        // The privacy checkbox must be ticked before the login button is pressed.
        login.findViewById(R.id.privacy_policy_check).performClick();
        login.findViewById(R.id.base_login_button).performClick();
        assertEquals(DcDoorActivity.class.getName(), nextScreen(login).getComponent().getClassName());
        assertEquals("李红", UserEntity.getCurrentUserResult().xm);
        // The photo is checked for /upload/ after logging in with the new account, since the
        // portrait was sent with the form.
        assertTrue(UserEntity.getCurrentUserResult().photo.contains("/upload/"));
    }

    @Test
    public void severalStudentsFoundNeedOneChosen() throws Exception {
        // A one-character name that matches two students leads to ConfirmStudentActivity instead
        // of the relation screen.
        ActivateStudentActivity query = queryStudent("王");
        Intent next = nextScreen(query);
        ConfirmStudentActivity confirm = Robolectric.buildActivity(ConfirmStudentActivity.class, next).setup().get();
        confirm.findViewById(R.id.students_next).performClick();
        // Pressing next with no selection is refused at once with a toast and starts nothing.
        assertEquals(confirm.getString(R.string.message_notselect_student), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(confirm).getNextStartedActivity());

        RecyclerView students = confirm.findViewById(R.id.students);
        // Idling lays out the list, so findViewHolderForAdapterPosition finds the rows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, students.getAdapter().getItemCount());
        // Position 1 is the second student, whose id s1002 and STATE 3 the started intent must
        // carry.
        students.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.linearlayout).performClick();
        confirm.findViewById(R.id.students_next).performClick();
        Intent relation = shadowOf(confirm).getNextStartedActivity();
        assertEquals(RelationBDActivity.class.getName(), relation.getComponent().getClassName());
        assertEquals("s1002", relation.getStringExtra("com.dc.parent.key.ID"));
        assertEquals(3, relation.getIntExtra("com.dc.parent.key.STATE", 0));
    }

    @Test
    public void studentQueryRefusesAnEmptyOrUnknownName() throws Exception {
        ActivateStudentActivity empty = queryStudent("");
        // An empty name is refused with a toast that is checked at once, with no wait.
        assertEquals(empty.getString(R.string.label_input_student_name_hint), ShadowToast.getTextOfLatestToast());

        ActivateStudentActivity unknown = queryStudent("张三丰");
        String none = unknown.getString(R.string.message_query_studnet_empty);
        // An unknown name needs the server's answer, so the test waits for the empty-result toast.
        waitFor(() -> none.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(unknown).getNextStartedActivity());
    }

    @Test
    public void activationFormsRefuseAMissingRoleAndATakenPhone() throws Exception {
        ActivateActivity form = Robolectric.buildActivity(ActivateActivity.class,
                new Intent().putExtra("com.dc.parent.key.DATAS", "13800000003")).setup().get();
        type(form, R.id.activate_name, "李强");
        type(form, R.id.activate_password, "654321");
        form.findViewById(R.id.activate_next).performClick();
        assertEquals(form.getString(R.string.input_guardian_error), ShadowToast.getTextOfLatestToast());

        // Student s1004 with the already registered phone 13800000001 and no portrait: the test
        // waits for the server's refusal toast and expects no screen to start.
        AddGuardianActivity guardian = submitGuardian(new Intent().putExtra("com.dc.parent.key.ID", "s1004"), "13800000001", false);
        waitFor(() -> "该手机号已注册".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(guardian).getNextStartedActivity());
    }
}
