/*
 * Builds card record rows with the card screens' adapters on a plain Robolectric activity and
 * reads their text views. One test checks how gate records turn the direction flag and device type
 * into labels. It also checks that passing a row back as convertView reuses it and overwrites its
 * fields. The other test checks that spending and recharge amounts get a minus or plus sign by
 * type.
 */
package com.dorrevex.dc.parent.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.entitys.InOutSchoolEntity;
import com.dorrevex.dc.parent.entitys.StudentCardRecordsEntity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Card record rows as the card screens build them on R.layout.item_student_card_record. */
@RunWith(RobolectricTestRunner.class)
public class CardRecordAdaptersTest {

    private Activity activity;
    private ListView parent;

    @Before
    public void setUp() {
        // A plain activity is enough for the adapters' context and layout inflation.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Serves only as the parent argument of getView.
        parent = new ListView(activity);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void gateRecordsNameDirectionAndDeviceOnARecycledRow() {
        InOutSchoolEntity.DataBean.JlBean in = new InOutSchoolEntity.DataBean.JlBean();
        in.inoutflag = "进";
        in.deviceType = "3";
        in.firetime = "07:40";
        InOutSchoolEntity.DataBean.JlBean out = new InOutSchoolEntity.DataBean.JlBean();
        out.inoutflag = "出";
        out.deviceType = "9";
        InOutSchoolAdapter adapter = new InOutSchoolAdapter(activity, R.layout.item_student_card_record, Arrays.asList(in, out));

        View row = adapter.getView(0, null, parent);
        assertEquals("刷卡进入学校", text(row, R.id.item_student_card_title));
        assertEquals("翼闸", text(row, R.id.item_student_card_money));
        assertEquals("07:40", text(row, R.id.item_student_card_date));

        // Passing the first row back as convertView makes the adapter reuse the same view; the
        // following checks show that reuse overwrites the direction and device labels from the
        // second record.
        assertSame(row, adapter.getView(1, row, parent));
        assertEquals("刷卡出校门", text(row, R.id.item_student_card_title));
        assertEquals("其它", text(row, R.id.item_student_card_money));
    }

    @Test
    public void cardRecordsSignTheAmountByType() {
        StudentCardRecordsEntity.DataBean.JlBean pay = new StudentCardRecordsEntity.DataBean.JlBean();
        pay.xftype = "1";
        pay.opfire = 12.5;
        StudentCardRecordsEntity.DataBean.JlBean topUp = new StudentCardRecordsEntity.DataBean.JlBean();
        topUp.xftype = "2";
        topUp.opfire = 50;
        StudentCardRecordsAdapter adapter = new StudentCardRecordsAdapter(activity, R.layout.item_student_card_record, Arrays.asList(pay, topUp));

        // Type "1" gives a minus sign and type "2" a plus sign; the amount is printed as a Java
        // double, so 50 shows as "50.0".
        assertEquals("-12.5元", text(adapter.getView(0, null, parent), R.id.item_student_card_money));
        assertEquals("+50.0元", text(adapter.getView(1, null, parent), R.id.item_student_card_money));
    }
}
