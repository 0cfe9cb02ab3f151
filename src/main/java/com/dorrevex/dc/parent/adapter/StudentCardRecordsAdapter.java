/*
 * Renders student card transactions, one row per JlBean with its title, date, signed amount and an
 * icon. SingleTypeAdapter does the inflating and calls convert for each bound item.
 */
package com.dorrevex.dc.parent.adapter;

import android.content.Context;

import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.adapter.delegate.SingleTypeAdapter;
import com.dorrevex.dc.parent.adapter.delegate.ViewHolder;
import com.dorrevex.dc.parent.entitys.StudentCardRecordsEntity;

import java.util.List;

public class StudentCardRecordsAdapter extends SingleTypeAdapter<StudentCardRecordsEntity.DataBean.JlBean> {
    public StudentCardRecordsAdapter(Context context, int layoutResId, List data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void convert(ViewHolder viewHolder, StudentCardRecordsEntity.DataBean.JlBean jlBean, int position) {
        viewHolder.setText(R.id.item_student_card_title, jlBean.title);
        viewHolder.setText(R.id.item_student_card_date, jlBean.opdate);
        // xftype "1" shows a minus sign and the student_card_pay icon, and "2" shows a plus sign
        // and the student_card_cz icon. For example, opfire "12.5" becomes "-12.5元" or "+12.5元".
        if ("1".equals(jlBean.xftype)) {
            viewHolder.setText(R.id.item_student_card_money, "-" + jlBean.opfire + "元");
            viewHolder.setImageResource(R.id.item_head_img, R.drawable.student_card_pay);
        } else if ("2".equals(jlBean.xftype)) {
            viewHolder.setText(R.id.item_student_card_money, "+" + jlBean.opfire + "元");
            viewHolder.setImageResource(R.id.item_head_img, R.drawable.student_card_cz);
        } else {
            viewHolder.setText(R.id.item_student_card_money, jlBean.opfire + "元");
            viewHolder.setImageResource(R.id.item_head_img, 0);
        }
    }
}
