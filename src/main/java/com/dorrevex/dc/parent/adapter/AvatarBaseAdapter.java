/*
 * Base for list adapters that show remotely loaded images at a size set by the subclass.
 * loadAvatar asks getPlaceholderSize on each call and decodes the url as a bitmap. Glide then
 * resizes it to that width and height, showing the given placeholder both while loading and on
 * error.
 */
package com.dorrevex.dc.parent.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

abstract class AvatarBaseAdapter<T> extends BaseListAdapter<T> {
    protected final Resources resources;

    AvatarBaseAdapter(Context context, List<T> data) {
        super(context, data);
        resources = context.getResources();
    }

    protected abstract ImageSize getPlaceholderSize();

    void loadAvatar(String url, int placeholder, ImageView into){
        ImageSize placeholderSize = getPlaceholderSize();
        Glide.with(getContext())
                .load(url)
                .asBitmap()
                .placeholder(placeholder)
                .error(placeholder)
                .centerCrop()
                .fitCenter()
                .override(placeholderSize.width, placeholderSize.height)
                .into(into);
    }

    /**
     * Width and height in pixels, handed to Glide's override.
     */
    class ImageSize{
        int width;
        int height;

        ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }
    }
}
