/*
 * Shows bound user entries in a RecyclerView, one inflated row per UserEntity with name and
 * relation, phone and email. onCreateViewHolder inflates a row and its holder looks up the three
 * text views once. onBindViewHolder then hands the entity at that position to the holder, which
 * formats it. The list is held by reference, so outside changes appear only after the caller
 * notifies the adapter.
 */
package com.dorrevex.dc.parent.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.entitys.UserEntity;

import java.util.ArrayList;

public class BindingsAdapter extends RecyclerView.Adapter<BindingsAdapter.BindingViewHolder> {

    private final ArrayList<UserEntity> bindings;
    private final LayoutInflater inflater;

    public BindingsAdapter(Context context, ArrayList<UserEntity> bindings) {
        this.inflater = LayoutInflater.from(context);
        this.bindings = bindings;
    }

    @Override
    public int getItemCount() {
        return bindings.size();
    }

    @Override
    public void onBindViewHolder(BindingViewHolder holder, int position) {
        holder.bindEntity(bindings.get(position));
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new BindingViewHolder(inflater.inflate(R.layout.activity_bindings_item, parent, false));
    }

    static class BindingViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView, telView, emailView;

        public BindingViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.binding_item_name);
            telView = (TextView) itemView.findViewById(R.id.binding_item_tel);
            emailView = (TextView) itemView.findViewById(R.id.binding_item_email);
        }

        private void bindEntity(UserEntity binding) {
            // The name line is the UserEntity.Relas entry for jhrType, followed by xm in
            // full-width parentheses.
            nameView.setText(String.format("%1$s（%2$s）", UserEntity.Relas.get(binding.jhrType), binding.xm));
            StringBuilder telStr = new StringBuilder(binding.tel);
            // mask the middle four digits of an 11-digit phone number
            if (telStr.length() == 11) {
                // Replaces indices 3 to 6, so 12345678901 becomes 123****8901. Numbers of any
                // other length are shown unchanged.
                telStr.replace(3, 7, "****");
            }
            telView.setText(telStr);
            emailView.setText(binding.email);
        }
    }
}
