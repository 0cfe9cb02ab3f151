/*
 * Shows one image, given by path, in a dialog with a gesture-enabled image view. newInstance
 * stores the path in the fragment arguments and onCreateDialog reads it back, loading it with
 * Glide.
 */
package com.dorrevex.library.chat.views;

import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.util.DisplayMetrics;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.bumptech.glide.Glide;
import com.dorrevex.library.chat.R;

public class ImageBrowseDialog extends DialogFragment{

    public static ImageBrowseDialog newInstance(String path) {
        ImageBrowseDialog dialog = new ImageBrowseDialog();
        Bundle args = new Bundle();
        args.putString("image.path", path);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.setContentView(R.layout.activity_chat_imagebrowse_single_layout);
        GestureImageView gestureImageView =(GestureImageView)dialog.findViewById(R.id.gesture_imageview);
        // With a null path the view is left without an image.
        String path = getArguments().getString("image.path");
        if (path != null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // override limits decoding to the screen size; the same placeholder shows while
            // loading and on failure.
            Glide.with(getActivity()).load(path).asBitmap().placeholder(R.drawable.message_image_place).error(R.drawable.message_image_place).override(dm.widthPixels, dm.heightPixels).into(gestureImageView);
        }
        return dialog;
    }
}
