/*
 * Drives the notice, homework, leave, message board, card record and message search screens as the
 * logged-in seed parent, against the local school server. Its static helpers are shared with the
 * other test classes: loginParent starts the server and logs in through ParentApiService, waitFor
 * pumps the main looper until a condition holds, and start builds an activity through setup.
 * Screens are chained by reading the intent one activity recorded as started and building the next
 * activity from it. Where a caller needs an activity result, it is handed back manually.
 */
package com.dorrevex.dc.parent.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.entitys.LeaveEntity;
import com.dorrevex.dc.parent.entitys.LeaveListEntity;
import com.dorrevex.dc.parent.entitys.Notice;
import com.dorrevex.dc.parent.entitys.NoticeEntity;
import com.dorrevex.dc.parent.entitys.PushMessage;
import com.dorrevex.dc.parent.entitys.StudentCardRecordsEntity;
import com.dorrevex.dc.parent.entitys.StudentEntity;
import com.dorrevex.dc.parent.entitys.UserEntity;
import com.dorrevex.dc.parent.server.SchoolServer;
import com.dorrevex.dc.parent.service.BaseService;
import com.dorrevex.dc.parent.service.ParentApiService;

import java.util.function.BooleanSupplier;

import app.db.dao.MessageDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import androidx.appcompat.app.AlertDialog;

/** The notice, homework and leave screens of a logged-in parent against the local school server. */
@RunWith(RobolectricTestRunner.class)
public class ParentScreensTest {

    @Before
    public void login() throws Exception {
        loginParent();
    }

    @After
    public void stopServer() {
        SchoolServer.stop();
    }

    /** Starts the local school server and logs the seed's parent in through the app's own service. */
    public static void loginParent() throws Exception {
        // The server must be listening before the login request. Each class's @After stops it, so
        // every test starts its own server.
        SchoolServer.start(SchoolServer.PORT);
        ParentApiService api = new ParentApiService(RuntimeEnvironment.getApplication());
        // A plain listener is set before execLogin, and completion is detected through UserEntity
        // rather than through the listener.
        api.setOnResponseResultListener(new BaseService.SimpleResponseListener<>());
        api.execLogin("login", "13800000001", "123456");
        // The login answer arrives asynchronously, and a non-null current user is the signal that
        // it has completed.
        waitFor(() -> UserEntity.getCurrentUserResult() != null);
    }

    /** Runs the main looper until the condition holds (Volley answers on background threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 200 rounds of 50 ms, about 10 seconds in all. Each round runs the work
        // posted to the main looper, which is where the answers land.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Checks once more after the loop so that a timeout fails the test here instead of letting
        // it continue on stale state.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * setup runs the activity through create, start and resume. A null intent is passed straight
     * to Robolectric.
     */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void noticeListOpensTheNoticeWhoseReplyIsSent() throws Exception {
        NoticeActivity list = start(NoticeActivity.class, null);
        ListView listView = list.findViewById(R.id.dc_notice_listdatas);
        // Waiting for a Notice object at position 0 shows that the server's notice list has been
        // loaded into the adapter.
        waitFor(() -> listView.getItemAtPosition(0) instanceof Notice);
        Notice first = (Notice) listView.getItemAtPosition(0);

        listView.performItemClick(null, 0, 0);
        Intent showIntent = shadowOf(list).getNextStartedActivity();
        NoticeShowActivity show = start(NoticeShowActivity.class, showIntent);
        View replyButton = show.findViewById(R.id.notice_show_reply);
        waitFor(() -> replyButton.getVisibility() == View.VISIBLE);
        // The title view sits inside the corepanel list, so it is looked up within that list
        // rather than the activity.
        TextView title = ((ListView) show.findViewById(R.id.notice_show_corepanel)).findViewById(R.id.notice_show_title);
        assertEquals(first.title, title.getText().toString());

        replyButton.performClick();
        ReplyEditorActivity editor = start(ReplyEditorActivity.class, shadowOf(show).getNextStartedActivity());
        ((EditText) editor.findViewById(R.id.editor_content)).setText("收到，准时参加");
        editor.findViewById(R.id.editor_submit).performClick();
        waitFor(editor::isFinishing);
        // The editor must finish with result code 2 after a successful send.
        assertEquals(2, shadowOf(editor).getResultCode());
    }

    @Test
    public void homeworkReplyIsShownWithTheHomework() throws Exception {
        HomeworksActivity list = start(HomeworksActivity.class, null);
        ListView listView = list.findViewById(R.id.dc_homeworks_listdatas);
        waitFor(() -> listView.getItemAtPosition(0) instanceof NoticeEntity);
        // Skips homeworks that isCanSubmit rejects for their end time, the same rule the screen
        // uses. This relies on the seed holding at least one homework that is still open.
        int open = 0;
        while (!HomeworksShowActivity.isCanSubmit(((NoticeEntity) listView.getItemAtPosition(open)).endTime)) {
            open++;
        }

        listView.performItemClick(null, open, open);
        Intent showIntent = shadowOf(list).getNextStartedActivity();
        HomeworksShowActivity show = start(HomeworksShowActivity.class, showIntent);
        View replyButton = show.findViewById(R.id.homeworks_show_reply);
        waitFor(() -> replyButton.getVisibility() == View.VISIBLE);
        replyButton.performClick();
        ReplyEditorActivity editor = start(ReplyEditorActivity.class, shadowOf(show).getNextStartedActivity());
        ((EditText) editor.findViewById(R.id.editor_content)).setText("已背诵完成");
        editor.findViewById(R.id.editor_submit).performClick();
        waitFor(editor::isFinishing);
        assertEquals(2, shadowOf(editor).getResultCode());

        // A second screen for the same intent loads the homework again, so the reply showing there
        // proves it was stored on the server, not just displayed.
        HomeworksShowActivity again = start(HomeworksShowActivity.class, showIntent);
        View replyBlock = again.findViewById(R.id.homework_reply_lin);
        waitFor(() -> replyBlock.getVisibility() == View.VISIBLE);
        assertEquals("已背诵完成", ((TextView) replyBlock.findViewById(R.id.homeworks_show_content)).getText().toString());
    }

    /** Picks the date the calendar screen preselects and hands its result back to the caller. */
    private static void pickDate(Activity caller, View dateView) {
        // Clicking the date view records a calendar request on the caller. The calendar is
        // accepted with its preselected date, and its result is passed back by hand.
        dateView.performClick();
        Intent request = shadowOf(caller).getNextStartedActivity();
        CalendarSelectorActivity calendar = start(CalendarSelectorActivity.class, request);
        calendar.findViewById(R.id.base_calendar_accept).performClick();
        shadowOf(caller).receiveResult(request, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
    }

    @Test
    public void leaveRequestJoinsTheLeaveList() throws Exception {
        DcAskleaveActivity leave = start(DcAskleaveActivity.class, null);
        ListView listView = leave.findViewById(R.id.dc_askleave_listdatas);
        Spinner types = leave.findViewById(R.id.spinner);
        // Both the leave types and the existing leave list must be loaded before the count is
        // captured, so the later +1 is compared against server data.
        waitFor(() -> types.getCount() > 0 && listView.getItemAtPosition(0) instanceof LeaveEntity);
        int before = listView.getCount();

        shadowOf(leave).clickMenuItem(R.id.actionbar_item_add);
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        // Both pickers accept the calendar's default, so the begin and end dates come out the
        // same.
        pickDate(leave, form.findViewById(R.id.askleave_begin_date));
        pickDate(leave, form.findViewById(R.id.askleave_end_date));
        ((EditText) form.findViewById(R.id.askleave_reason)).setText("发烧请假一天");
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> listView.getCount() == before + 1);
        // The new leave appears at position 0, so this list is newest first. Its type must equal
        // the spinner's default selection.
        LeaveEntity newest = (LeaveEntity) listView.getItemAtPosition(0);
        assertEquals("发烧请假一天", newest.content);
        assertEquals(types.getSelectedItem(), newest.leaveType);
    }

    @Test
    public void sentBoardMessageShowsAtTheEndOfTheBoard() throws Exception {
        StudentEntity child = UserEntity.getCurrentUserResult().students.get(0);
        Intent intent = new Intent();
        intent.putExtra("studentid", child.id);
        intent.putExtra("studentname", child.xm);
        LeaveMessageActivity board = start(LeaveMessageActivity.class, intent);
        ListView listView = board.findViewById(R.id.listview);
        // The board may be empty, so there is no item to wait for. Instead the looper is idled,
        // the test sleeps half a second for the load, and the looper is idled again before
        // counting.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        int before = listView.getCount();

        ((EditText) board.findViewById(R.id.input)).setText("今天放学早点回家");
        board.findViewById(R.id.commit).performClick();
        waitFor(() -> listView.getCount() == before + 1);
        // The board appends new messages, so the sent one sits at the old count, not at the top.
        LeaveListEntity.MyList last = (LeaveListEntity.MyList) listView.getItemAtPosition(before);
        assertEquals("今天放学早点回家", last.content);
    }

    @Test
    public void cardSummaryOpensTheChildsConsumptionRecords() throws Exception {
        StudentCardInfosActivity card = start(StudentCardInfosActivity.class, null);
        ListView latest = card.findViewById(R.id.student_card_listview);
        waitFor(() -> latest.getCount() > 0);

        // The consumption entry starts the records screen with the first child's id as the "id"
        // extra.
        card.findViewById(R.id.student_card_record_lin_xf).performClick();
        Intent recordsIntent = shadowOf(card).getNextStartedActivity();
        assertEquals(UserEntity.getCurrentUserResult().students.get(0).id, recordsIntent.getStringExtra("id"));
        StudentCardRecordsActivity records = start(StudentCardRecordsActivity.class, recordsIntent);
        ListView rows = records.findViewById(R.id.dc_askleave_listdatas);
        waitFor(() -> rows.getItemAtPosition(0) instanceof StudentCardRecordsEntity.DataBean.JlBean);
        // getCount includes footer views, so they are excluded, and every real row must carry
        // xftype "1".
        for (int i = 0; i < rows.getCount() - rows.getFooterViewsCount(); i++) {
            assertEquals("1", ((StudentCardRecordsEntity.DataBean.JlBean) rows.getItemAtPosition(i)).xftype);
        }
    }

    @Test
    public void searchedHomeworkMessageOpensThatHomework() throws Exception {
        // A homework message is written straight into the local message database, with no server
        // involved. Type 902 with this target is what the search must turn into a homework screen
        // intent.
        PushMessage message = new PushMessage();
        message.messageId = "h4001";
        message.target = "j1001";
        message.type = 902;
        message.title = "背诵古诗两首";
        message.content = "明天检查背诵";
        new MessageDao(RuntimeEnvironment.getApplication()).insert(message);

        MessageSearchActivity search = start(MessageSearchActivity.class, null);
        ((EditText) search.findViewById(R.id.search_message_input)).setText("古诗");
        ListView results = search.findViewById(R.id.search_message_results);
        // The count is read right after typing, with no submit press and no wait, so the search
        // filters synchronously as the text changes.
        assertEquals(1, results.getCount());
        results.performItemClick(null, 0, 0);

        Intent homework = shadowOf(search).getNextStartedActivity();
        assertEquals(HomeworksShowActivity.class.getName(), homework.getComponent().getClassName());
        // The message's messageId and target are passed on as the ID and TARGET extras.
        assertEquals("h4001", homework.getStringExtra("com.dc.parent.key.ID"));
        assertEquals("j1001", homework.getStringExtra("com.dc.parent.key.TARGET"));
    }
}
