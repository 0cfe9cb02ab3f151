/*
 * Draws text with an outline by keeping a second, hidden TextView that renders the same text with
 * a stroked paint underneath the normal text. Layout params, measure, layout and typeface are
 * forwarded to that view so both sets of glyphs line up, and its text is copied over in onMeasure.
 */
package com.dorrevex.dc.parent.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.dorrevex.dc.parent.R;

public class StrokeTextView extends AppCompatTextView {
    /**
     * Never attached to a parent; only this view measures, lays out and draws it.
     */
    private TextView strokeView = null;

    public StrokeTextView(Context context) {
        super(context);

        strokeView = new TextView(context);
        init();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        strokeView = new TextView(context, attrs);
        init();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        strokeView = new TextView(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Called by each constructor once strokeView exists, and copies gravity and typeface as they
     * stand at that point.
     */
    public void init() {
        TextPaint paint = strokeView.getPaint();
        // 设置描边宽度
        paint.setStrokeWidth(2);
        // 对文字只描边
        paint.setStyle(Paint.Style.STROKE);
        // 设置描边颜色
        strokeView.setTextColor(getResources().getColor(R.color.slategrey));
        // 设置对齐样式一致
        strokeView.setGravity(getGravity());
        // 字体一致，描边与文字对齐
        strokeView.setTypeface(getTypeface());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 先绘制描边
        strokeView.draw(canvas);
        // 绘制文字
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        strokeView.layout(left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence text = strokeView.getText();

        // Copies this view's text when the two differ and asks for a redraw, so the outline
        // follows text changes that reach a measure pass.
        if (null == text || !text.equals(getText())) {
            strokeView.setText(getText());

            postInvalidate();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Measured with the same specs so the outline's line breaks match those of the filled
        // text.
        strokeView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);

        strokeView.setLayoutParams(params);
    }

    @Override
    public void setTypeface(Typeface typeface, int style) {
        String assetName = "fonts/Redocn_2013013002092505.ttf";

        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), assetName);

        super.setTypeface(tf);
        // The TextView constructor calls this before strokeView exists; init() copies it then.
        if (strokeView != null) strokeView.setTypeface(tf);
    }
}
