package app;

import com.dorrevex.dc.parent.R;

/**
 * Drawable ids used through this holder, each the R field of the same name.
 */
public final class DrawableIds {
    public static final int picture_image_placeholder = R.drawable.picture_image_placeholder;
}
