/*
 * Checks that the leave form and the message board refuse incomplete input on the client side.
 * Before each test, ParentScreensTest.loginParent starts the local school server and logs the seed
 * parent in, and the server is stopped after each test. The tests then drive the real activities
 * under Robolectric and compare the latest toast text.
 */
package com.dorrevex.dc.parent.actions;

import static com.dorrevex.dc.parent.actions.ParentScreensTest.start;
import static com.dorrevex.dc.parent.actions.ParentScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.entitys.StudentEntity;
import com.dorrevex.dc.parent.entitys.UserEntity;
import com.dorrevex.dc.parent.server.SchoolServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the leave form and the message board refuse to send. */
@RunWith(RobolectricTestRunner.class)
public class LeaveAndMessageBoardTest {

    @Before
    public void login() throws Exception {
        ParentScreensTest.loginParent();
    }

    @After
    public void stopServer() {
        SchoolServer.stop();
    }

    @Test
    public void leaveWithoutDatesIsRefusedAndTheFormStaysOpen() throws Exception {
        DcAskleaveActivity leave = start(DcAskleaveActivity.class, null);
        Spinner types = leave.findViewById(R.id.spinner);
        // The leave type spinner is filled from the server asynchronously, so the add menu is only
        // used once the spinner has entries.
        waitFor(() -> types.getCount() > 0);

        shadowOf(leave).clickMenuItem(R.id.actionbar_item_add);
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.askleave_reason)).setText("发烧请假一天");
        // Only a reason is entered, with no begin or end date, so the positive button must be
        // refused with the incomplete-leave message.
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(leave.getString(R.string.message_askleave_incomplete), ShadowToast.getTextOfLatestToast());
        // The dialog still showing means a refused submit keeps the form and its typed reason open
        // rather than dismissing it.
        assertTrue(form.isShowing());
    }

    @Test
    public void emptyBoardMessageIsNotSent() {
        // The board needs the child's id and name as extras, so the first child of the logged-in
        // user is used; this depends on loginParent having finished.
        StudentEntity child = UserEntity.getCurrentUserResult().students.get(0);
        Intent intent = new Intent().putExtra("studentid", child.id).putExtra("studentname", child.xm);
        LeaveMessageActivity board = start(LeaveMessageActivity.class, intent);

        // The input is left empty, so pressing commit must be refused with the empty-content
        // toast.
        board.findViewById(R.id.commit).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
    }
}
