/*
 * Fills a grid of module cells, each with an icon and a name, from a list of ModuleEntity. getView
 * reuses a recycled cell through the holder kept in its tag, then picks the icon. It uses a
 * bundled drawable when ModuleEntity.ModuleIcons.getIcon knows the moduleId, and otherwise a
 * remote image from moduleIcon loaded by Glide. getPlaceholderSize gives AvatarBaseAdapter the
 * size of app_notify_icon.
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

/**
 * @Description App Item Layout
 */
public class AppGridAdapter extends AvatarBaseAdapter<ModuleEntity> {
    public AppGridAdapter(Context context, List<ModuleEntity> data) {
        super(context, data);
    }

    /**
     * Reads the drawable's intrinsic width and height on every call; AvatarBaseAdapter.loadAvatar
     * hands this pair to Glide's override.
     */
    @Override
    protected ImageSize getPlaceholderSize() {
        Drawable placeholder = resources.getDrawable(R.drawable.app_notify_icon);
        return new ImageSize(placeholder.getIntrinsicWidth(), placeholder.getIntrinsicHeight());
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(Context context, View convertView, int position, List<ModuleEntity> data) {
        AppGridViewHolder viewHolder;
        // Only a fresh cell is inflated and searched; its holder goes into the tag so a recycled
        // cell skips the findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.screen_app_item_layout, null);

            viewHolder = new AppGridViewHolder();
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.screen_app_item_icon);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.screen_app_item_name);

            convertView.setTag(viewHolder);
        } else{
            viewHolder = (AppGridViewHolder) convertView.getTag();
        }

        ModuleEntity module = data.get(position);
        int icon = ModuleEntity.ModuleIcons.getIcon(module.moduleId);
        // A result of 0 means there is no bundled icon for this moduleId, so the remote image is
        // fetched instead.
        if (icon == 0) {
            // The stored img_change_sign number, 0 when absent, becomes the cache signature, so
            // changing that stored value stops Glide from reusing icons cached under the old one;
            // fwng shows while loading and on failure.
            Glide.with(getContext())
                    .load(module.moduleIcon)
                    .signature(new StringSignature("" + SpUtils.get(context, "img_change_sign", 0)))
                    .placeholder(R.drawable.fwng)
                    .error(R.drawable.fwng)
                    .centerCrop()
                    .fitCenter()
                    .into(viewHolder.iconView);
        } else {
            viewHolder.iconView.setImageResource(icon);
        }

        viewHolder.nameView.setText(module.moduleName);
        return convertView;
    }

    private final class AppGridViewHolder{
        private ImageView iconView;
        private TextView nameView;
    }
}
