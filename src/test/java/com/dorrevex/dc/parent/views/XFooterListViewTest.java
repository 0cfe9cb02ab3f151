/*
 * Exercises the load-more footer of XFooterListView over a three-row NoticeAdapter. setUp attaches
 * the list to an activity, sets footer mode 2 and counts every load callback in loads. The tests
 * switch modes with setPullLoadEnable and trigger loading either by reporting an idle scroll state
 * or by clicking the footer. Judging by the assertions, mode 1 offers loading, mode 2 hides the
 * footer content and mode 3 reports that everything is loaded.
 */
package com.dorrevex.dc.parent.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.adapter.NoticeAdapter;
import com.dorrevex.dc.parent.entitys.Notice;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The notice list's load-more footer, set up the way NoticeActivity does it. */
@RunWith(RobolectricTestRunner.class)
public class XFooterListViewTest {

    private XFooterListView listView;
    /**
     * Incremented once per load callback. Each test compares it with the number of loads it
     * expects to have started, and it starts at 0 in every test instance.
     */
    private int loads;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        listView = new XFooterListView(activity);
        listView.setPullLoadEnable(2);
        listView.setOnFooterListViewListener(() -> loads++);
        ArrayList<Notice> notices = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Notice notice = new Notice();
            notice.title = "notice " + i;
            notice.content = "<b>body</b>";
            notice.sendTime = "2026-12-1" + i;
            notices.add(notice);
        }
        listView.setAdapter(new NoticeAdapter(activity, notices));
        activity.setContentView(listView);
        // Running the queued main-looper work lets the list lay out its rows before a scroll state
        // is reported.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String footerHint() {
        return ((TextView) listView.getFooterView().findViewById(R.id.xlistview_footer_hint_textview)).getText().toString();
    }

    private void settleAtBottom() {
        // Reports an idle scroll state straight to the list's own listener. The tests treat this
        // as the list coming to rest at its end.
        listView.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void fullPageLoadsMoreAtTheBottomOrOnFooterClick() {
        listView.setPullLoadEnable(1);
        assertEquals("点击加载更多", footerHint());

        // The first idle report starts a load, and the hint switches to the loading text.
        settleAtBottom();
        assertEquals(1, loads);
        assertEquals("正在加载…", footerHint());
        // a load under way is not started again
        settleAtBottom();
        listView.getFooterView().performClick();
        assertEquals(1, loads);

        // Setting mode 1 again ends the loading state, so the next footer click starts the second
        // load.
        listView.setPullLoadEnable(1);
        listView.getFooterView().performClick();
        assertEquals(2, loads);
    }

    @Test
    public void hiddenOrExhaustedFooterLoadsNothing() {
        // In mode 2 the footer content is gone and the idle report must not reach the listener.
        settleAtBottom();
        assertEquals(View.GONE, listView.getFooterView().findViewById(R.id.xlistview_footer_content).getVisibility());

        // Mode 3 loads neither on scroll nor on click, and the hint shows the all-loaded text.
        listView.setPullLoadEnable(3);
        settleAtBottom();
        listView.getFooterView().performClick();
        assertEquals(0, loads);
        assertEquals("已全部加载", footerHint());
    }
}
