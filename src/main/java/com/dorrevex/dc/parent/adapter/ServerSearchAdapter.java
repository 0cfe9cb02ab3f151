/*
 * Shows server search results in a ListView, each row pairing a ServerInfo's serverName with its
 * unitCode. Rows follow the holder-in-tag pattern. The two text views are found once when a row is
 * inflated and reused whenever the list hands back a recycled view.
 */
package com.dorrevex.dc.parent.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.entitys.ServerInfo;

import java.util.List;

public class ServerSearchAdapter extends BaseListAdapter<ServerInfo> {

    public ServerSearchAdapter(Context context, List<ServerInfo> data) {
        super(context, data);
    }

    @Override
    public View getView(Context context, View convertView, int position, List<ServerInfo> data) {
        ServerViewHolder holder;
        if (convertView == null) {
            holder = new ServerViewHolder();
            // View.inflate with a null root returns the row unattached, and the list adds it
            // itself.
            convertView = View.inflate(context, R.layout.servers_search_item_layout, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.server_name);
            holder.codeView = (TextView) convertView.findViewById(R.id.server_code);
            convertView.setTag(holder);
        } else {
            holder = (ServerViewHolder) convertView.getTag();
        }
        // Read from the list that BaseListAdapter.getView passes down, which is the adapter's
        // current data.
        ServerInfo serverConfig = data.get(position);
        holder.codeView.setText(serverConfig.unitCode);
        holder.nameView.setText(serverConfig.serverName);
        return convertView;
    }

    private final class ServerViewHolder {
        private TextView nameView;
        private TextView codeView;
    }
}
