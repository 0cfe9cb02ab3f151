/*
 * Stand-in for mehdi.sakout.fancybuttons.FancyButton (fancybuttons, not served by the registry):
 * a button with a rounded, coloured background that darkens while pressed, set from the layout's
 * fb_* attributes (res/values/attrs_widgets.xml). Only the members the app calls.
 */
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.dorrevex.dc.parent.R;

/**
 * Extends Button in this stub, while the library's FancyButton is a LinearLayout that lays out its
 * own text and icon views inside it.
 */
public class FancyButton extends Button {

    public FancyButton(Context context) {
        this(context, null);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FancyButton);
        if (a.hasValue(R.styleable.FancyButton_fb_text)) setText(a.getString(R.styleable.FancyButton_fb_text));
        if (a.hasValue(R.styleable.FancyButton_fb_textColor)) setTextColor(a.getColor(R.styleable.FancyButton_fb_textColor, 0));
        if (a.hasValue(R.styleable.FancyButton_fb_textSize))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.FancyButton_fb_textSize, 0));
        if (a.hasValue(R.styleable.FancyButton_fb_defaultColor)) {
            int color = a.getColor(R.styleable.FancyButton_fb_defaultColor, 0);
            int focus = a.getColor(R.styleable.FancyButton_fb_focusColor, color & 0xFF000000 | (color & 0xFEFEFE) >> 1);
            float radius = a.getDimension(R.styleable.FancyButton_fb_radius, 0);
            StateListDrawable background = new StateListDrawable();
            background.addState(new int[]{android.R.attr.state_pressed}, shape(focus, radius));
            background.addState(new int[0], shape(color, radius));
            setBackground(background);
        }
        a.recycle();
    }

    private static GradientDrawable shape(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
