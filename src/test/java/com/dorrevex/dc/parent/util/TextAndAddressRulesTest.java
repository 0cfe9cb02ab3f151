/*
 * Checks the text helpers of ParseText, and how AppUtils.getCurrentAppKey derives a key from the
 * server address stored in the default shared preferences under the library's ipaddress key.
 */
package com.dorrevex.dc.parent.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The text rules of ParseText and the app key taken from the configured server address. */
@RunWith(RobolectricTestRunner.class)
public class TextAndAddressRulesTest {

    @Test
    public void emojiUnicodeEscapesAndEarlierDaysAreRead() {
        // Plain CJK text is not emoji. The second string ends in a surrogate pair, a character
        // outside the Basic Multilingual Plane, and must count as emoji.
        assertFalse(ParseText.containsEmoji("明天带直尺"));
        assertTrue(ParseText.containsEmoji("收到\uD83D\uDE00"));
        // toUnicode writes its escapes in capitals
        assertEquals("中文", ParseText.parseUnicodeToString(ParseText.toUnicode("中文", false)));
        // A date-time from an earlier year comes back as month-day and time only: 2020-01-02 08:30
        // gives 01-02 08:30.
        assertEquals("01-02 08:30", new ParseText().parseDateTimeStr("2020-01-02 08:30"));
    }

    @Test
    public void theAppKeyIsTheServersHostWithOrWithoutATrailingSlash() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("com.common.library.config.ipaddress", "http://school.example:8080").commit();
        // The scheme is dropped and the host with its port is kept. The second write adds a
        // trailing slash, which must not change the key.
        assertEquals("school.example:8080", AppUtils.getCurrentAppKey(app));
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("com.common.library.config.ipaddress", "http://school.example:8080/").commit();
        assertEquals("school.example:8080", AppUtils.getCurrentAppKey(app));
    }
}
