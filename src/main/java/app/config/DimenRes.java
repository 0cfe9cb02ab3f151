package app.config;

import com.dorrevex.dc.parent.R;

/**
 * Dimensions of the chat text, each the R field of the same name.
 */
public final class DimenRes {

    public static final int chat_emoji_size = R.dimen.chat_emoji_size;
}
