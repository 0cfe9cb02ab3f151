/* Stand-in for PictureSelector 2.x (com.luck.picture.lib, not served by the registry); see PictureSelectionModel. */
package com.luck.picture.lib.widget.longimage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The long-image view an ImageEngine may load into; this stand-in never creates one. */
public class SubsamplingScaleImageView extends ImageView {
    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
