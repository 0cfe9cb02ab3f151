package app.config;

import com.dorrevex.dc.parent.R;

/**
 * Strings of the chat message times, each the R field of the same name.
 */
public final class StringResources {

    public static final int chat_format_timestamp_now = R.string.chat_format_timestamp_now;
    public static final int chat_format_timestamp_minute_1 = R.string.chat_format_timestamp_minute_1;
    public static final int chat_format_timestamp_minute = R.string.chat_format_timestamp_minute;
}
