package app;

import com.dorrevex.dc.parent.R;

/**
 * Style ids used through this holder, each the R field of the same name.
 */
public final class StyleIds {
    public static final int picture_WeChat_style = R.style.picture_WeChat_style;
}
