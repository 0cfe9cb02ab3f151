/*
 * Lists user entities as rows showing relation and name, a partly masked phone number and an
 * email, read straight from the list given to the constructor.
 */
package com.dorrevex.dc.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.entitys.UserEntity;

import java.util.ArrayList;

public class RelationBindingAdapter extends RecyclerView.Adapter<RelationBindingAdapter.BindingViewHolder> {

    private final LayoutInflater inflater;
    private final ArrayList<UserEntity> users;


    public RelationBindingAdapter(Context context, ArrayList<UserEntity> users) {
        this.inflater = LayoutInflater.from(context);
        this.users = users;
    }

    @Override
    public int getItemCount() {
        return this.users.size();
    }

    @Override
    public void onBindViewHolder(BindingViewHolder bindingViewHolder, int position) {
        bindingViewHolder.bind(this.users.get(position));
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BindingViewHolder(this.inflater.inflate(R.layout.activity_bindings_item, parent, false));
    }

    /**
     * A static holder: the views are looked up once when it is created, and bind only sets text.
     */
    static class BindingViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView telView;
        private TextView emailView;

        public BindingViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.binding_item_name);
            this.telView = (TextView) itemView.findViewById(R.id.binding_item_tel);
            this.emailView = (TextView) itemView.findViewById(R.id.binding_item_email);
        }

        private void bind(UserEntity entity) {
            // UserEntity.Relas maps jhrType to a label, which is shown before the name in
            // full-width brackets.
            this.nameView.setText(String.format("%1$s（%2$s）", UserEntity.Relas.get(entity.jhrType), entity.xm));
            // Mask the middle digits of an 11-digit phone number
            StringBuilder builder = new StringBuilder(entity.tel);
            // tel must not be null. For 11 characters, indices 3 to 6 become stars, so
            // "13800001234" shows as "138****1234"; any other length is shown unchanged.
            if (builder.length() == 11) {
                builder.replace(3, 7, "****");
            }
            this.telView.setText(builder);
            this.emailView.setText(entity.email);
        }
    }
}
