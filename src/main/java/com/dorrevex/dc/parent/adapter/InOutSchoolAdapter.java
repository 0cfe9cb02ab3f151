/*
 * Renders school gate swipe records. Each JlBean becomes a row with an entering or leaving title
 * and icon, the swipe time, and a device-kind label. Row inflation and the ViewHolder come from
 * SingleTypeAdapter, which calls convert for each bound item.
 */
package com.dorrevex.dc.parent.adapter;

import android.content.Context;

import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.adapter.delegate.SingleTypeAdapter;
import com.dorrevex.dc.parent.adapter.delegate.ViewHolder;
import com.dorrevex.dc.parent.entitys.InOutSchoolEntity;

import java.util.List;

public class InOutSchoolAdapter extends SingleTypeAdapter<InOutSchoolEntity.DataBean.JlBean> {
    public InOutSchoolAdapter(Context context, int layoutResId, List data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void convert(ViewHolder viewHolder, InOutSchoolEntity.DataBean.JlBean jlBean, int position) {
        // Only the exact value "进" counts as entering. Any other value, null included, is shown as
        // leaving.
        if ("进".equals(jlBean.inoutflag)){
            viewHolder.setText(R.id.item_student_card_title, "刷卡进入学校");
            viewHolder.setImageResource(R.id.item_head_img, R.drawable.school_in);
        }else{
            viewHolder.setText(R.id.item_student_card_title, "刷卡出校门");
            viewHolder.setImageResource(R.id.item_head_img, R.drawable.school_out);
        }
        viewHolder.setText(R.id.item_student_card_date, jlBean.firetime);

        // Codes "1", "2" and "3" map to fixed labels, and any other code or null gets the
        // catch-all label. The label goes into the item_student_card_money view, an id this layout
        // shares with the card-records rows.
        if ("1".equals(jlBean.deviceType)){
            viewHolder.setText(R.id.item_student_card_money, "考勤机");
        }else if ("2".equals(jlBean.deviceType)){
            viewHolder.setText(R.id.item_student_card_money, "门禁");
        }else if ("3".equals(jlBean.deviceType)){
            viewHolder.setText(R.id.item_student_card_money, "翼闸");
        }else {
            viewHolder.setText(R.id.item_student_card_money, "其它");
        }
    }
}
