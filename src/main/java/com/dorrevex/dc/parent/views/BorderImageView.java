/*
 * An image view that draws a thin border, in a color read from its layout attributes, over the
 * image after the image is drawn.
 */
package com.dorrevex.dc.parent.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class BorderImageView extends AppCompatImageView {
    /**
     * Layout XML must declare BorderColor under this namespace URI, in a form Color.parseColor
     * accepts, such as "#FF0000".
     */
    private String namespace = "http://shadow.com";

    private int mBorderColor;

    /**
     * When the view is created from code, mBorderColor stays 0, which is fully transparent.
     */
    public BorderImageView(Context context) {
        super(context);
    }

    public BorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mBorderColor = Color.parseColor(attrs.getAttributeValue(namespace, "BorderColor"));
    }

    public BorderImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mBorderColor = Color.parseColor(attrs.getAttributeValue(namespace, "BorderColor"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Rect rect = canvas.getClipBounds();
        // The right and bottom bounds are exclusive, so moving them in by one keeps the right and
        // bottom edges of the stroke inside the view.
        rect.bottom--;
        rect.right--;
        Paint paint = new Paint();
        paint.setColor(mBorderColor);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(rect, paint);
    }
}
