/*
 * Shows an AlertDialog list of the ownCity of each server, in list order, and passes the tapped
 * city to the listener. The dialog is built once in the constructor, and show can be called again.
 */
package com.dorrevex.dc.parent.views;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.entitys.ServerInfo;

import java.util.List;

/**
 * Lists the cities (ownCity) of the given servers; a tap closes it and reports the chosen city.
 */
public class RegionPickerDialog {

    private final AlertDialog dialog;

    public RegionPickerDialog(Context context, List<ServerInfo> regions, final OnRegionSelectedListener listener) {
        // Index i of cities matches index i of regions, so which picks both.
        final String[] cities = new String[regions.size()];
        for (int i = 0; i < cities.length; i++) {
            cities[i] = regions.get(i).ownCity;
        }
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.region_picker_title)
                .setItems(cities, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Only the city text is passed, so two servers in the same city give the
                        // same result; listener must be non-null.
                        listener.result(cities[which]);
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }

    public interface OnRegionSelectedListener {
        void result(String region);
    }
}
