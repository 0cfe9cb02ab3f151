package com.dorrevex.library.chat.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Draws an emoticon's image over its [label] in message text; the drawable comes with its bounds
 * set.
 */
public class EmoticonSpan extends ImageSpan {

    public EmoticonSpan(Context context, Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }
}
