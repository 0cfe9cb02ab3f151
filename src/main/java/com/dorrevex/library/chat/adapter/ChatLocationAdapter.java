/*
 * Shows a list of points of interest, each with name, address and a check mark, and tracks which
 * one is chosen. Binding runs through convert into the holder, which also records the selected
 * item's PoiInfo in the adapter, so getSelectedPoiInfo is only current after the selected row has
 * been bound.
 */
package com.dorrevex.library.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.DrawableRes;
import app.config.IdResources;
import app.config.LayoutRes;

import cc.solart.turbo.BaseTurboAdapter;
import cc.solart.turbo.BaseViewHolder;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class ChatLocationAdapter extends BaseTurboAdapter<ChatLocationAdapter.LocationItem, ChatLocationAdapter.LocationViewHolder> {
  /**
   * Set during binding and never cleared; null until a selected row is bound.
   */
  private PoiInfo selectedPoiInfo;


  public ChatLocationAdapter(Context context, List<LocationItem> list) {
    super(context, list);
  }

  @Override
  protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
    return new LocationViewHolder(inflateItemView(LayoutRes.activity_chat_location_item, parent));
  }

  @Override
  protected void convert(LocationViewHolder holder, LocationItem item) {
    holder.setViewDatas(item);
  }

  public PoiInfo getSelectedPoiInfo() {
    return selectedPoiInfo;
  }

  /**
   * A null list leaves the current rows untouched; otherwise the contents are replaced in place
   * and every row rebinds.
   */
  public void onRefreshDatas(List<LocationItem> list) {
    if (list == null) return;
    getData().clear();
    getData().addAll(list);
    notifyDataSetChanged();
  }

  class LocationViewHolder extends BaseViewHolder {

    private TextView nameView;
    private TextView addressView;
    private ImageView checkStateView;

    private LocationViewHolder(View itemView) {
      super(itemView);

      nameView = (TextView)itemView.findViewById(IdResources.chat_location_name);
      addressView = (TextView)itemView.findViewById(IdResources.chat_location_address);
      checkStateView = (ImageView)itemView.findViewById(IdResources.chat_location_check_state);
    }

    public void setViewDatas(LocationItem item) {
      PoiInfo poiInfo = item.poiInfo;
      // An item without a PoiInfo returns before any view or the selection is touched.
      if (poiInfo == null) return;
      nameView.setText(poiInfo.name);
      addressView.setText(item.poiInfo.address);

      if (item.selected) selectedPoiInfo = item.poiInfo;
      // Unselected rows get a transparent image so the check mark from a recycled row does not
      // linger.
      checkStateView.setImageResource(item.selected ? DrawableRes.radiobutton_on_normal : DrawableRes.transparent);
    }
  }

  public static class LocationItem {
    public PoiInfo poiInfo;
    public boolean selected;
  }
}
