/*
 * Android view helpers. Glide loaders show plain, GIF, circular and rounded-corner images with a
 * placeholder and full disk caching. Other helpers color a text range and read the screen size.
 * setListViewHeightBasedOnChildren fixes a ListView's height to the sum of its rows so it can sit
 * inside another scrolling view. Two launchers open HybridNewActivity with a title and a URL; one
 * of them first appends the current user's info to the URL as a query parameter.
 */
package com.dorrevex.dc.parent.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.dorrevex.library.hybrid.actions.HybridNewActivity;

import com.dorrevex.library.hybrid.common.UserInfoStore;

public class UiUtils {

    public static void Glide(Context context, String urlPhotoNet,
                             ImageView imageView, int imgId) {
        // DiskCacheStrategy.ALL keeps both the source and the resized image on disk; dontAnimate
        // shows the result without a fade.
        Glide
                .with(context)
                .load(urlPhotoNet)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(imgId)
                .dontAnimate()
                .into(imageView);

    }

    public static void GlideGif(Context context, String urlPhotoNet,
                                ImageView imageView, int imgId) {

        // The check looks for ".gif" anywhere in the URL, including a query string, and
        // urlPhotoNet must not be null.
        if (urlPhotoNet.contains(".gif")) {
            Glide
                    .with(context)
                    .load(urlPhotoNet)
                    .asGif()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(imgId)
                    .fitCenter()
                    .into(imageView);
        } else {
            // Anything else goes through the plain loader, which has no fitCenter.
            Glide(context, urlPhotoNet, imageView, imgId);
        }

    }

    /**
     * 圆角
     */
    public static void GlideRound(Context context, String urlPhotoNet,
                                  ImageView imageView, int imgId) {
        // asBitmap makes Glide deliver a Bitmap to setResource. The image is center-cropped before
        // it is made round, so a wide image loses its sides.
        Glide
                .with(context)
                .load(urlPhotoNet)
                .asBitmap()                                 //强制返回Bitmap
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(imgId)
                .centerCrop()
                .into(new BitmapImageViewTarget(imageView) {
                          @Override
                          protected void setResource(Bitmap resource) {
                              RoundedBitmapDrawable circularBitmapDrawable =
                                      RoundedBitmapDrawableFactory.create(view.getContext().getResources(), resource);
                              // The drawable is made circular instead of being given a fixed
                              // corner radius.
                              circularBitmapDrawable.setCircular(true);
                              view.setImageDrawable(circularBitmapDrawable);
                          }
                      }

                );

    }

    public static void GlideRound(Context context, String urlPhotoNet,
                                  ImageView imageView, int imgId,final int radius) {
        Glide
                .with(context)
                .load(urlPhotoNet)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(imgId)
                .centerCrop()
                .into(new BitmapImageViewTarget(imageView) {
                          @Override
                          protected void setResource(Bitmap resource) {
                              RoundedBitmapDrawable circularBitmapDrawable =
                                      RoundedBitmapDrawableFactory.create(view.getContext().getResources(), resource);
                              // radius is passed on as is, in pixels; anti-aliasing smooths the
                              // curved edges.
                              circularBitmapDrawable.setCornerRadius(radius);
                              circularBitmapDrawable.setAntiAlias(true);
                              view.setImageDrawable(circularBitmapDrawable);
                          }
                      }

                );

    }

    /**
     * 改变文字颜色
     */
    public static SpannableStringBuilder changeTextColor(String text, int color, int start,int end) {

        SpannableStringBuilder style = new SpannableStringBuilder(text);
        //设置文字的前景色
        style.setSpan(new ForegroundColorSpan(color), start, end,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return style;
    }

    /**
     * 获取手机屏幕高度
     */
    public static int getScreenHight(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Reads the default display's metrics and returns the height in pixels.
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * 获取手机屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Same lookup as getScreenHight, returning the width in pixels.
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter there is nothing to measure, so the height is left unchanged.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // Each row is built fresh with no convertView and measured with an unspecified size.
        // Example: three rows of 100px and a divider of 2px give 300 + 2*2 = 304.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers fall only between rows, hence count minus one; Math.max keeps an empty list at
        // zero rather than negative.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * 打开混合页面
     */
    public static void startHybridNewActivity(Context context, String toolBarTitle, String toolBarUrl) {
        // The title and URL travel as extras under these two keys, which HybridNewActivity reads.
        final Intent hybridIntent = new Intent(context, HybridNewActivity.class);
        hybridIntent.putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_TITLE", toolBarTitle);
        hybridIntent.putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_URL", toolBarUrl);
        context.startActivity(hybridIntent);
    }

    /**
     * 拼接用户信息到链接后打开混合页面
     */
    public static void startHybridNewActivityUserinfo(Context context, String toolBarTitle, String toolBarUrl) {
        // The user info is appended exactly as getConciseCurrentUserInfo returns it.
        String userInfo = UserInfoStore.getConciseCurrentUserInfo(context);
        if(toolBarUrl != null) {
            // A URL that already has a query gets "&userinfo=", otherwise "?userinfo=": "page"
            // becomes "page?userinfo=…" and "page?a=1" becomes "page?a=1&userinfo=…".
            if(toolBarUrl.contains("?"))
            {
                toolBarUrl = toolBarUrl.concat("&userinfo=").concat(userInfo);
            } else
            {
                toolBarUrl = toolBarUrl.concat("?userinfo=").concat(userInfo);
            }
        }
        // A null URL skips the append and is passed to the activity as null.
        final Intent hybridIntent = new Intent(context, HybridNewActivity.class);
        hybridIntent.putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_TITLE", toolBarTitle);
        hybridIntent.putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_URL", toolBarUrl);
        context.startActivity(hybridIntent);
    }

}
