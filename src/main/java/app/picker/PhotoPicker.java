/*
 * Opens the picture selector's gallery or camera for images only, with compression and 1:1
 * cropping turned on, and returns the chosen pictures as File objects through ResultCallback. The
 * overloads that take needPermission check storage or camera permission first, but only when that
 * flag is true; if permission is missing they show an explaining dialog whose confirm button
 * simply opens the picker. The gallery and camera paths share toFiles, which picks the best
 * available path for each result. Cancelling does nothing, and onCompressFailure is never invoked
 * by this class.
 */
package app.picker;

import android.Manifest;
import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.StyleIds;

public class PhotoPicker {

    /**
     * Only onCompletedCompressPhoto is called from this class; onCompressFailure has no caller
     * here.
     */
    public interface ResultCallback {
        void onCompressFailure(Throwable e);

        void onCompletedCompressPhoto(List<File> compressFiles);
    }

    /**
     * A maxSelectNum of 1 gives single selection; any other value, including 0 or a negative,
     * gives multiple selection capped at that value, e.g. 9 gives mode 2 with up to 9 pictures.
     */
    public static void openPhoto(final Activity activity, int maxSelectNum, ResultCallback resultCallback) {
        // 1 = single selection, 2 = multiple selection
        int selectionMode = (maxSelectNum == 1) ? 1 : 2;
        // isCamera(false) leaves the camera entry out of the gallery; cropping is fixed to a 1:1
        // aspect ratio and thumbnails go through the shared GlideEngine.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .isCamera(false)
                .selectionMode(selectionMode)
                .isCompress(true)
                .isEnableCrop(true)//是否裁剪
                .isPreviewImage(true)//是否可预览图片
                .isPreviewImage(true)
                .maxSelectNum(maxSelectNum)
                .theme(StyleIds.picture_WeChat_style)
                .withAspectRatio(1, 1)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // resultCallback is only dereferenced here when a result arrives, so a
                        // null callback fails at that point, not when the gallery opens.
                        List<File> files = toFiles(result);
                        resultCallback.onCompletedCompressPhoto(files);
                    }

                    // Cancelling leaves the caller unnotified; no callback method fires.
                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Builds one File per selected item, in the same order and count as result; for each item the
     * compressed path wins over the crop path, and the original path is used only when neither
     * flag is set.
     */
    private static List<File> toFiles(List<LocalMedia> result) {
        List<File> files = new ArrayList<>();
        for (int i = 0; i < result.size(); i++) {
            LocalMedia selectedResult = result.get(i);
            String path;
            if (selectedResult.isCompressed()) {
                path = selectedResult.getCompressPath();
            } else if (selectedResult.isCut()) {
                path = selectedResult.getCutPath();
            } else {
                path = selectedResult.getPath();
            }
            // The File is only wrapped around the path string; existence is not checked, and a
            // null path makes the File constructor throw NullPointerException.
            files.add(new File(path));
        }
        return files;
    }

    /**
     * With needPermission false the check is skipped and the gallery opens at once; with it true,
     * both READ and WRITE storage must already be granted to skip the dialog.
     */
    public static void openPhoto(Activity activity, boolean needPermission, int maxSelectNum, PhotoPicker.ResultCallback resultCallback) {
        if (needPermission && !AndPermission.hasPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The confirm button goes straight to the three-argument openPhoto and the reject
            // button does nothing; no permission request is made in this class.
            new AlertDialog.Builder(activity).setTitle("申请权限告知")
                    .setMessage("   我们需要访问您设备上的照片、媒体内容和文件，以便上传更新您的头像")
                    .setPositiveButton("去授权", (dialogInterface, i) -> openPhoto(activity, maxSelectNum, resultCallback))
                    .setNegativeButton("拒绝", (dialogInterface, i) -> {
                    })
                    .show();
        } else {
            openPhoto(activity, maxSelectNum, resultCallback);
        }
    }

    /**
     * Same flow as the gallery path but starting from the camera with single selection, so the
     * callback receives the list built by toFiles for the shot.
     */
    public static void startOpenCamera(Activity activity, PhotoPicker.ResultCallback resultCallback) {
        PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofImage())
                .isCompress(true)
                .isEnableCrop(true)//是否裁剪
                .isPreviewImage(true)//是否可预览图片
                .selectionMode(1)
                .withAspectRatio(1, 1)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        List<File> files = toFiles(result);
                        resultCallback.onCompletedCompressPhoto(files);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    public static void startOpenCamera(Activity activity, boolean needPermission, PhotoPicker.ResultCallback resultCallback) {
        // Only CAMERA is checked here; when it is granted or needPermission is false the camera
        // opens without a dialog.
        if (needPermission && !AndPermission.hasPermissions(activity, Manifest.permission.CAMERA)) {
            new AlertDialog.Builder(activity).setTitle("申请权限告知")
                    .setMessage("    我们需要访问您设备上的照片、媒体内容和文件；并打开您的相机进行拍照，以便上传更新您的头像")
                    .setPositiveButton("去授权", (dialogInterface, i) -> startOpenCamera(activity, resultCallback))
                    .setNegativeButton("拒绝", (dialogInterface, i) -> {
                    })
                    .show();
        } else {
            startOpenCamera(activity, resultCallback);
        }
    }
}
