package app.config;

import com.dorrevex.dc.parent.R;

/**
 * Layouts of the chat location screens, each the R field of the same name.
 */
public final class LayoutRes {

    public static final int activity_chat_location_layout = R.layout.activity_chat_location_layout;
    public static final int activity_chat_location_show_layout = R.layout.activity_chat_location_show_layout;
    public static final int activity_chat_location_item = R.layout.activity_chat_location_item;
}
