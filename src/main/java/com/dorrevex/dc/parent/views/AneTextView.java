/*
 * A text view whose two-argument setTypeface swaps any requested face for the Roboto regular font
 * bundled in the app's assets.
 */
package com.dorrevex.dc.parent.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class AneTextView extends AppCompatTextView {

    public AneTextView(Context context) {
        super(context);
    }

    public AneTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AneTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Ignores both the given face and the style: every call loads the asset font again and hands
     * it to the one-argument setTypeface, so bold or italic requests have no effect.
     */
    @Override
    public void setTypeface(Typeface tf, int style) {
        Typeface typeface = Typeface.createFromAsset(
                getContext().getAssets(),
                "fonts/robotoregular.ttf"
        );

        super.setTypeface(typeface);
    }
}
