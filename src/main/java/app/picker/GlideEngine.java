/*
 * Supplies the picture selector library's ImageEngine with image loading done by Glide, through
 * one lazily created shared instance. Every load starts Glide with the given context and loads the
 * url string straight into the given ImageView. Only grid thumbnails get extra handling: a fixed
 * 200×200 size, a center crop and a placeholder while loading. The long-image view and completion
 * callback that some overloads receive are ignored, so each load goes to the plain ImageView and
 * nothing is reported back.
 */
package app.picker;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import app.DrawableIds;

/**
 * Glide加载引擎
 */

public class GlideEngine implements ImageEngine {

    /**
     * Private so that createGlideEngine is the only way to obtain an instance.
     */
    private GlideEngine() {
    }

    private static GlideEngine instance;

    /**
     * The outer null check lets calls after the first return without taking the lock; the inner
     * check stops two threads that both saw null from each building an instance, so at most one is
     * created and shared.
     */
    public static GlideEngine createGlideEngine() {
        if (null == instance) {
            synchronized (GlideEngine.class) {
                if (null == instance) {
                    instance = new GlideEngine();
                }
            }
        }
        return instance;
    }

    /**
     * 加载图片
     *
     * @param context
     * @param url
     * @param imageView
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        Glide.with(context)
                .load(url)
                .into(imageView);
    }

    /**
     * 加载图片
     *
     * @param context
     * @param url
     * @param imageView
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView, SubsamplingScaleImageView longImageView) {
        // Gives the same result as the three-argument loadImage; longImageView is not touched.
        Glide.with(context)
                .load(url)
                .into(imageView);
    }

    /**
     * 加载相册目录
     *
     * @param context
     * @param url
     * @param imageView
     */
    @Override
    public void loadFolderImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        Glide.with(context)
                .load(url)
                .into(imageView);
    }

    /**
     * 加载gif
     *
     * @param context
     * @param url
     * @param imageView
     */
    @Override
    public void loadAsGifImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        Glide.with(context)
                .load(url)
                .into(imageView);
    }


    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Grid cells request a 200×200 pixel result that is center-cropped, so a 4000×3000 photo
        // comes out as a 200×200 square from its middle rather than being shown at full size; the
        // placeholder fills the view until the load finishes.
        Glide.with(context)
                .load(url)
                .override(200, 200)
                .centerCrop()
                .placeholder(DrawableIds.picture_image_placeholder)
                .into(imageView);
    }

    /**
     * 加载图片，长图控件与回调不使用
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        Glide.with(context)
                .load(url)
                .into(imageView);
    }
}
