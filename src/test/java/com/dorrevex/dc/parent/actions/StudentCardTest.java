/*
 * Exercises the student card screens for a parent whom ParentScreensTest.loginParent logs in with
 * two children, and stops SchoolServer after each test. Screens are opened with
 * ParentScreensTest.start, and assertions wait on list counts and texts through waitFor, because
 * the data comes from the server. chooseChild switches children by running the chooser activity
 * and handing its result back to the screen by hand. The expected counts (five months, 20 then 21
 * gate rows, one row for the second child) are the data the server returns for these children.
 */
package com.dorrevex.dc.parent.actions;

import static com.dorrevex.dc.parent.actions.ParentScreensTest.start;
import static com.dorrevex.dc.parent.actions.ParentScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.entitys.StudentEntity;
import com.dorrevex.dc.parent.entitys.StudentStatisticsEntity;
import com.dorrevex.dc.parent.entitys.UserEntity;
import com.dorrevex.dc.parent.server.SchoolServer;
import com.dorrevex.dc.parent.views.XFooterListView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BarDataSet;

import java.time.YearMonth;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The student card screens of a parent with two children against the local school server. */
@RunWith(RobolectricTestRunner.class)
public class StudentCardTest {
    /**
     * The logged-in parent's second child; index 1 requires the login to return at least two
     * students.
     */
    private StudentEntity second;

    @Before
    public void login() throws Exception {
        ParentScreensTest.loginParent();
        // This is read only after login, because getCurrentUserResult holds the user that login
        // stored.
        second = UserEntity.getCurrentUserResult().students.get(1);
    }

    @After
    public void stopServer() {
        // Stopping the server here means each test's login runs against a freshly started one.
        SchoolServer.stop();
    }

    /** Taps the child row in the chooser the screen opened and hands the choice back to it. */
    private static void chooseChild(Activity screen, int index) {
        screen.findViewById(R.id.student_card_students_lin).performClick();
        // The intent is kept so the result can later be matched to this request in receiveResult.
        Intent request = shadowOf(screen).getNextStartedActivity();
        StudentCardChangeChoiceActivity choice = start(StudentCardChangeChoiceActivity.class, request);
        // Idling lets the RecyclerView bind and lay out its rows; findViewHolderForAdapterPosition
        // returns null for a row that has not been laid out.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = choice.findViewById(R.id.student_card_choice_listview);
        rows.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.linearlayout).performClick();
        // Robolectric does not pass a result from one activity to another by itself, so the
        // chooser's result code and intent are delivered to the screen's onActivityResult here.
        shadowOf(screen).receiveResult(request, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
    }

    @Test
    public void otherChildsSummaryOpensItsMonthlyStatistics() throws Exception {
        StudentCardInfosActivity card = start(StudentCardInfosActivity.class, null);
        ListView latest = card.findViewById(R.id.student_card_listview);
        // Waiting for the first child's rows first means the later count of 2 must come from the
        // reload for the second child.
        waitFor(() -> latest.getCount() > 2);

        chooseChild(card, 1);
        waitFor(() -> latest.getCount() == 2);
        // The screen shows the name followed by two spaces.
        assertEquals(second.xm + "  ", ((TextView) card.findViewById(R.id.student_card_user)).getText().toString());
        assertEquals("1", ((TextView) card.findViewById(R.id.student_card_pay_time)).getText().toString());

        card.findViewById(R.id.student_card_lin_xftj).performClick();
        StudentCardConsumeStatisticsActivity statistics = start(StudentCardConsumeStatisticsActivity.class, shadowOf(card).getNextStartedActivity());
        ListView months = statistics.findViewById(R.id.listview);
        // Five monthly rows come back for the second child, and the last one, position 4, is the
        // current month.
        waitFor(() -> months.getCount() == 5);
        StudentStatisticsEntity.JL thisMonth = (StudentStatisticsEntity.JL) months.getItemAtPosition(4);
        assertEquals(YearMonth.now().toString(), thisMonth.title);
        // A delta of 0 requires an exact match.
        assertEquals(8.0f, thisMonth.xfzj, 0);

        // The chart shows the months newest first, each bar at the month's spending.
        BarChart chart = statistics.findViewById(R.id.mBarChart);
        List<BarEntry> bars = ((BarDataSet) chart.getData().getDataSetByIndex(0)).getValues();
        // Bar i matches list position 4 - i: bar 0 is position 4 (this month) and bar 3 is
        // position 1, so list position 0 has no bar.
        for (int i = 0; i < 4; i++) {
            StudentStatisticsEntity.JL month = (StudentStatisticsEntity.JL) months.getItemAtPosition(4 - i);
            assertEquals(month.xfzj, bars.get(i).getY(), 0);
            assertEquals(month.title, chart.getXAxis().getValueFormatter().getFormattedValue(i, chart.getXAxis()));
        }
    }

    @Test
    public void gateRecordsLoadMoreUntilTheEndAndRestartForAnotherChild() throws Exception {
        StudentCardInfosOutInActivity gate = start(StudentCardInfosOutInActivity.class, null);
        XFooterListView rows = gate.findViewById(R.id.dc_askleave_listdatas);
        // getCount includes footer views, so they are subtracted to count only data rows; the
        // first page holds 20.
        waitFor(() -> rows.getCount() - rows.getFooterViewsCount() == 20);
        // A full first page leaves the load state at 1.
        assertEquals(1, rows.getPullLoadState());

        rows.getFooterView().performClick();
        waitFor(() -> rows.getCount() - rows.getFooterViewsCount() == 21);
        // The second load adds a single row, and the state becomes 2.
        assertEquals(2, rows.getPullLoadState());

        chooseChild(gate, 1);
        // Choosing another child restarts the list, so it holds that child's one row instead of
        // adding it to the 21 already shown.
        waitFor(() -> rows.getCount() - rows.getFooterViewsCount() == 1);
        assertEquals(second.xm + "  ", ((TextView) gate.findViewById(R.id.student_card_user)).getText().toString());
    }

    @Test
    public void monthWithoutRechargesShowsTheEmptyMessage() throws Exception {
        // The records screen is opened directly with the child's id and type 2, without going
        // through the card screen.
        Intent intent = new Intent().putExtra("id", second.id).putExtra("type", 2);
        StudentCardRecordsActivity records = start(StudentCardRecordsActivity.class, intent);
        XFooterListView rows = records.findViewById(R.id.dc_askleave_listdatas);
        waitFor(() -> rows.getCount() - rows.getFooterViewsCount() == 1);

        ((Spinner) records.findViewById(R.id.spinner)).setSelection(1);
        TextView empty = records.findViewById(R.id.textview);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("暂无记录", empty.getText().toString());
        // The load state becomes 3 when a load returns nothing.
        assertEquals(3, rows.getPullLoadState());
    }

    @Test
    public void aParentWithoutChildrenIsNotLeftWaitingForTheCardSummary() throws Exception {
        // Replaces the logged-in user with a parent whose student list is empty, so the summary
        // screen has no child to query.
        UserEntity.onSaveObject(new JSONObject("{\"id\":\"p1009\",\"xm\":\"赵六\",\"studentList\":[]}"));
        start(StudentCardInfosActivity.class, null);
        // Every dialog shown so far is checked, not only the latest, so a progress dialog left
        // open behind another dialog is also caught.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof ProgressDialog && shown.isShowing());
        }
    }

    @Test
    public void onlyANormalCardIsReportedLostAndOnlyWithAReason() throws Exception {
        CardLossActivity loss = start(CardLossActivity.class, null);
        TextView state = loss.findViewById(R.id.card_state);
        waitFor(() -> state.getText().toString().endsWith("正常"));

        // Committing with an empty reason only shows a toast; the state text stays as it was.
        loss.findViewById(R.id.commit).performClick();
        assertEquals("挂失原因不能为空", ShadowToast.getTextOfLatestToast());

        EditText reason = loss.findViewById(R.id.content);
        reason.setText("校门口丢失");
        loss.findViewById(R.id.commit).performClick();
        waitFor(() -> state.getText().toString().endsWith("挂失"));
        // Once the card is reported lost, the reason field is disabled.
        assertFalse(reason.isEnabled());

        // A second report is refused because the card is no longer in the normal state.
        loss.findViewById(R.id.commit).performClick();
        assertEquals("您的一卡通当前状态不可挂失,有疑问请联系一卡通管理员", ShadowToast.getTextOfLatestToast());
    }
}
