/*
 * Loads a file or a URL into an ImageView through Glide with both the memory cache and the disk
 * cache switched off, so each call reads the source again. Only the file overload also sets an
 * error image.
 */
package com.dorrevex.dc.parent.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

/**
 * Image loads that skip Glide's memory and disk caches, so a replaced image shows at once.
 */
public class GlideLoader {

    public static void GlideNoCache(Context context, File file, ImageView imageView, int placeholder, int error) {
        Glide.with(context).load(file).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(placeholder).error(error).into(imageView);
    }

    public static void GlideNoCache(Context context, String url, ImageView imageView, int placeholder) {
        Glide.with(context).load(url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(placeholder).into(imageView);
    }
}
