/*
 * Stand-in for PictureSelector 1.x's com.luck.picture.lib.model.PictureConfig (not served by the
 * registry), as the chat calls it: the same picker as the 2.x stand-in with 1.x's defaults (up to
 * nine pictures, no crop, no compression), handing back com.yalantis.ucrop.entity.LocalMedia.
 */
package com.luck.picture.lib.model;

import android.app.Activity;
import android.content.Context;

import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.yalantis.ucrop.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureConfig {

    public interface OnSelectResultCallback {
        void onSelectSuccess(List<LocalMedia> resultList);
    }

    private static final PictureConfig INSTANCE = new PictureConfig();

    public static PictureConfig getPictureConfig() {
        return INSTANCE;
    }

    public void openPhoto(Context context, OnSelectResultCallback callback) {
        pick(PictureSelector.create((Activity) context).openGallery(PictureMimeType.ofImage()), callback);
    }

    public void startOpenCamera(Context context, OnSelectResultCallback callback) {
        pick(PictureSelector.create((Activity) context).openCamera(PictureMimeType.ofImage()), callback);
    }

    private static void pick(PictureSelectionModel model, OnSelectResultCallback callback) {
        model.forResult(new OnResultCallbackListener<com.luck.picture.lib.entity.LocalMedia>() {
            @Override
            public void onResult(List<com.luck.picture.lib.entity.LocalMedia> result) {
                List<LocalMedia> list = new ArrayList<>();
                for (com.luck.picture.lib.entity.LocalMedia picked : result) {
                    LocalMedia media = new LocalMedia();
                    media.setPath(picked.getPath());
                    list.add(media);
                }
                callback.onSelectSuccess(list);
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
