/*
 * Shows CardStateEntity.List rows by their xm text in a single-choice list where only the row at
 * selectedPosition is checked. setSelect moves the mark and calls notifyDataSetChanged, so visible
 * rows are rebound and update their checked state.
 */
package com.dorrevex.dc.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;

import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.entitys.CardStateEntity;

import java.util.List;

public class CardStateAdapter extends BaseListAdapter<CardStateEntity.List> {
	
	/**
	 * Starts at 0, so the first row shows checked before any choice is made; writing the field
	 * directly does not refresh the list, unlike setSelect.
	 */
	public int selectedPosition = 0;// 选中的位置
	
	public CardStateAdapter(Context context) {
		super(context);
	}
	
	
	 	// 返回所选的bu
		   public int getSelect() {
		      return selectedPosition;
		   }
		 
		   // 设置选中的bu
		   public void setSelect(int position) {
		      selectedPosition = position;
		      notifyDataSetChanged();
		   }

	
	

    @Override
    public View getView(Context context, View convertView, int position, List<CardStateEntity.List> data) {
    	CardStateViewHolder viewHolder;
        if (convertView == null) {
        	viewHolder = new CardStateViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_card_loss, null);

           
            viewHolder.nameView = (CheckedTextView) convertView.findViewById(R.id.textview);
            
            

            convertView.setTag(viewHolder);
        } else {
        	viewHolder = (CardStateViewHolder) convertView.getTag();
        }

        CardStateEntity.List cardState = data.get(position);
        viewHolder.nameView.setText(cardState.xm);
        // Both states are set explicitly because a recycled CheckedTextView keeps whatever checked
        // state it last had.
        if (selectedPosition == position) {
  		    viewHolder.nameView.setChecked(true);// 设置CheckedTextView成选中状态
  		   } else {
  		    viewHolder.nameView.setChecked(false);
  		   }
        return convertView;
    }

    //hold view optimization
    private final class CardStateViewHolder {
        private CheckedTextView nameView;
    }
}
