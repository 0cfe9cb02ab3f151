/*
 * Renders module entities as rows of icon and name. A module whose id maps to a bundled icon shows
 * that resource; other modules load their remote icon through Glide. Items come from the raw list
 * passed to AvatarBaseAdapter and are cast to ModuleEntity for each row.
 */
package com.dorrevex.dc.parent.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.entitys.ModuleEntity;
import com.dorrevex.dc.parent.util.SpUtils;

import java.util.List;

public class ScreenAppAdapter extends AvatarBaseAdapter {

    public ScreenAppAdapter(Context context, List objects) {
        super(context, objects);
    }

    @Override
    protected ImageSize getPlaceholderSize() {
        // The placeholder size is taken from the intrinsic size of the default notification icon.
        Drawable defaultIcon = this.resources.getDrawable(R.drawable.app_notify_icon);
        return new AvatarBaseAdapter.ImageSize(defaultIcon.getIntrinsicWidth(), defaultIcon.getIntrinsicHeight());
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(Context context, View convertView, int position, List objects) {

        AppViewHolder viewHolder;
        // The holder rides on the view's plain tag, so recycled views skip the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.screen_app_item_layout, null);
            viewHolder = new AppViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.screen_app_item_icon);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.screen_app_item_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AppViewHolder) convertView.getTag();
        }
        // Every element must be a ModuleEntity, or this cast throws.
        ModuleEntity module = (ModuleEntity) objects.get(position);
        int resId = ModuleEntity.ModuleIcons.getIcon(module.moduleId);
        // Glide caches by the signature string, so changing the stored img_change_sign number
        // (default 0) makes it fetch the icon again instead of reusing the cached copy.
        if (resId == 0) {
            // No bundled icon: load the remote one, keyed by the stored change sign
            Glide.with(getContext()).load(module.moduleIcon).signature(new StringSignature(SpUtils.get(context, "img_change_sign", 0) + "")).
                    placeholder(R.drawable.fwng).error(R.drawable.fwng).centerCrop().fitCenter().into(viewHolder.icon);
        } else {
            viewHolder.icon.setImageResource(resId);
        }
        viewHolder.nameView.setText(module.moduleName);
        return convertView;
    }

    private final class AppViewHolder {
        private TextView nameView;
        private ImageView icon;
    }

}
