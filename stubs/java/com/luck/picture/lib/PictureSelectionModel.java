/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib, not served by the registry): after asking
 * for the storage (and camera) permission, it shows the images of the device's pictures folder in a
 * grid (thumbnails through the ImageEngine) to pick one or several, or takes a photo with the
 * device's camera app; each picked image is cropped to the aspect ratio and compressed into the
 * app's cache when asked, and the pictures are handed to the OnResultCallbackListener.
 * Only the members the app calls.
 */
package com.luck.picture.lib;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PictureSelectionModel {
    private final Activity activity;
    private final boolean camera;
    private boolean cameraTile = true;
    private int selectionMode = 2;
    private boolean compress;
    private boolean crop;
    private int maxSelectNum = 9;
    private int theme;
    private int aspectRatioX;
    private int aspectRatioY;
    private ImageEngine imageEngine;

    PictureSelectionModel(Activity activity, boolean camera) {
        this.activity = activity;
        this.camera = camera;
    }

    /** Whether the grid offers taking a photo as well. */
    public PictureSelectionModel isCamera(boolean cameraTile) {
        this.cameraTile = cameraTile;
        return this;
    }

    /** 1 = one picture, picked with one tap; 2 = several, confirmed with a button. */
    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel isCompress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public PictureSelectionModel isEnableCrop(boolean crop) {
        this.crop = crop;
        return this;
    }

    /** The grid's pictures are always shown large enough to look at. */
    public PictureSelectionModel isPreviewImage(boolean preview) {
        // The flag is ignored and there is no full-screen preview, whereas PictureSelector opens
        // one when an image is tapped with preview on.
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel theme(int theme) {
        this.theme = theme;
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        aspectRatioX = x;
        aspectRatioY = y;
        return this;
    }

    public PictureSelectionModel imageEngine(ImageEngine imageEngine) {
        this.imageEngine = imageEngine;
        return this;
    }

    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        RequestFragment fragment = new RequestFragment();
        fragment.model = this;
        fragment.listener = listener;
        // Instead of opening PictureSelector's own picking screen, a headless fragment added to
        // the activity runs the request and reports its outcome to the listener.
        activity.getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    private String[] permissions(boolean takePhoto) {
        return takePhoto ? new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    private void showPicker(RequestFragment fragment) {
        final List<File> files = new ArrayList<>();
        // Only the public Pictures folder and its subfolders are scanned, matched by file
        // extension; PictureSelector lists the device's images from the media store, across all
        // folders.
        collectImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        final List<File> chosen = new ArrayList<>();
        final int size = (int) (110 * activity.getResources().getDisplayMetrics().density);
        final GridView grid = new GridView(activity);
        grid.setNumColumns(3);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return files.size();
            }

            @Override
            public Object getItem(int position) {
                return files.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView != null ? (ImageView) convertView : new ImageView(activity);
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                String path = files.get(position).getAbsolutePath();
                if (imageEngine != null) imageEngine.loadGridImage(activity, path, view);
                else view.setImageBitmap(decode(path, size));
                boolean selected = chosen.contains(files.get(position));
                view.setPadding(selected ? size / 12 : 0, selected ? size / 12 : 0, selected ? size / 12 : 0, selected ? size / 12 : 0);
                view.setBackgroundColor(selected ? Color.GREEN : Color.TRANSPARENT);
                return view;
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, theme)
                .setTitle(files.isEmpty() ? "没有图片" : "选择图片")
                .setView(grid)
                .setOnCancelListener(dialog -> fragment.finish(null))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> fragment.finish(null));
        if (selectionMode != 1) builder.setPositiveButton(android.R.string.ok, (dialog, which) -> fragment.finish(chosen));
        if (cameraTile) builder.setNeutralButton("拍照", (dialog, which) -> fragment.takePhoto());
        final AlertDialog dialog = builder.show();
        grid.setOnItemClickListener((parent, view, position, id) -> {
            File file = files.get(position);
            if (selectionMode == 1) {
                dialog.dismiss();
                fragment.finish(Collections.singletonList(file));
            } else if (!chosen.remove(file) && chosen.size() < maxSelectNum) {
                chosen.add(file);
            }
            ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
        });
    }

    private static void collectImages(File dir, List<File> files) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) collectImages(child, files);
            else if (child.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|webp|bmp)")) files.add(child);
        }
    }

    private List<LocalMedia> toMedia(List<File> files) {
        List<LocalMedia> result = new ArrayList<>();
        for (File file : files) {
            LocalMedia media = new LocalMedia();
            media.setPath(file.getAbsolutePath());
            String source = media.getPath();
            if (crop) {
                // Cropping is automatic: the centred part with the asked ratio is taken from a
                // copy decoded to about 1280 pixels, while PictureSelector opens its crop screen
                // for the user to frame the picture.
                String cutPath = save(cropped(decode(source, 1280)), "cut", 100);
                media.setCut(cutPath != null);
                media.setCutPath(cutPath);
                if (cutPath != null) source = cutPath;
            }
            if (compress) {
                // Compression here is a JPEG re-encode at quality 80 of a copy at most about 1280
                // pixels on its longer side, made from the cropped file when there is one, not the
                // library's compression engine.
                String compressPath = save(decode(source, 1280), "compress", 80);
                media.setCompressed(compressPath != null);
                media.setCompressPath(compressPath);
            }
            result.add(media);
        }
        return result;
    }

    /** Decodes the image at most about max pixels on its longer side; null when it is no image. */
    private static Bitmap decode(String path, int max) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > max) options.inSampleSize *= 2;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The middle part of the image with the asked aspect ratio (the whole image without one). */
    private Bitmap cropped(Bitmap bitmap) {
        if (bitmap == null || aspectRatioX <= 0 || aspectRatioY <= 0) return bitmap;
        int width = Math.min(bitmap.getWidth(), bitmap.getHeight() * aspectRatioX / aspectRatioY);
        int height = Math.min(bitmap.getHeight(), bitmap.getWidth() * aspectRatioY / aspectRatioX);
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
    }

    private String save(Bitmap bitmap, String kind, int quality) {
        if (bitmap == null) return null;
        File dir = new File(activity.getCacheDir(), "picture");
        File file = new File(dir, kind + "_" + System.nanoTime() + ".jpg");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /** Asks for the permissions and receives the camera's photo for one forResult call. */
    public static class RequestFragment extends Fragment {
        PictureSelectionModel model;
        OnResultCallbackListener<LocalMedia> listener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (model == null) { // re-created by the system without its request
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            for (String permission : model.permissions(model.camera)) {
                if (getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(model.permissions(model.camera), 1);
                    return;
                }
            }
            start();
        }

        private void start() {
            if (model.camera) takePhoto();
            else model.showPicker(this);
        }

        void takePhoto() {
            if (!model.camera && getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);
                return;
            }
            // No output file is given, so the camera app hands back only a small thumbnail bitmap
            // in the data extra, and that thumbnail is what gets saved; PictureSelector has the
            // camera write the full-size photo to a file.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 3);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    finish(null);
                    return;
                }
            }
            if (requestCode == 2) takePhoto();
            else start();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Bitmap photo = resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null
                    ? (Bitmap) data.getExtras().get("data") : null;
            if (photo == null) {
                finish(null);
                return;
            }
            File dir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (IOException e) {
                finish(null);
                return;
            }
            finish(Collections.singletonList(file));
        }

        /** Hands the picked pictures on (none or null: cancelled) and ends this request. */
        void finish(List<File> files) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (files == null || files.isEmpty()) listener.onCancel();
            else listener.onResult(model.toMedia(files));
        }
    }
}
