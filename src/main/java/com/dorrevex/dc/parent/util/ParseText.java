package com.dorrevex.dc.parent.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.google.gson.Gson;

import java.io.File;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.jsoup.Jsoup;

public final class ParseText {

	// 16进制字符
	public static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6',
	'7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'

	};

	/**
	 * Created with an empty pattern; parseTimeFormt applies its pattern on each call because this
	 * one instance is shared by every caller.
	 */
	private static final SimpleDateFormat timeFormat = new SimpleDateFormat("",
			Locale.getDefault());
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static Gson gson;

	private final DateFormat dateInstance;
	private final Calendar calendar;
	private final SimpleDateFormat dateFormat;
	private final SimpleDateFormat dateTimeFormat;
	private final Locale locale;
	/**
	 * Captured once in the constructor; parseDateTimeStr reads the current hour, minute and second
	 * from this value.
	 */
	private final Date now;
	private final SimpleDateFormat monthDayTimeFormat;

	public ParseText() {
		locale = Locale.getDefault();
		dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", locale);
		dateFormat = new SimpleDateFormat("yyyy-MM-dd", locale);
		monthDayTimeFormat = new SimpleDateFormat("MM-dd HH:mm", locale);
		dateInstance = DateFormat.getDateInstance(DateFormat.MEDIUM,
				Locale.CHINA);
		calendar = Calendar.getInstance();
		now = new Date();
	}

	private static char hexDigit(int i) {
		// Masking keeps only the low four bits, so any int maps to one digit; for example 0x1B
		// gives 'B'.
		return HEX_DIGITS[i & 0xF];
	}

	/**
	 * 
	 * 该字符是否为合法字符
	 */
	private static boolean isValidChar(char c) {
		// Accepts NUL, tab, LF, CR and the listed ranges; other control characters, the UTF-16
		// surrogate halves 0xD800 to 0xDFFF, 0xFFFE and 0xFFFF fall outside them.
		return c == 0x0 || c == 0x9 || c == 0xA || c == 0xD
				|| (c >= 0x20 && c <= 0xD7FF) || (c >= 0xE000 && c <= 0xFFFD)
				|| (c >= 0x10000 && c <= 0x10FFFF);
	}

	/**
	 * 解析字符串中的分组
	 */
	public static List<GroupItem> analysisTextPattern(Pattern p, CharSequence text) {
		// Collects each match in the order find returns it, with beginIndex inclusive and endIndex
		// exclusive; with no match the list is empty. Example: pattern \d+ on "a12b3" gives [1,3)
		// "12" and [4,5) "3".
		List<GroupItem> groupItemList = new ArrayList<>();
		Matcher m = p.matcher(text);

		while (m.find()) {
			GroupItem groupItem = new GroupItem();
			groupItem.beginIndex = m.start();
			groupItem.endIndex = m.end();
			groupItem.value = text.subSequence(groupItem.beginIndex,groupItem.endIndex).toString();
			groupItemList.add(groupItem);
		}
		return groupItemList;
	}

	/**
	 * 设置分组值的样式
	 */
	public static SpannableString arrangeContentStyle(String str,int beginIndex, int endIndex, int forgeColor,int textSize, int flag) {

		// A null input returns null; beginIndex and endIndex must lie within str or setSpan
		// throws.
		if(str == null){
			return null;
		}
		SpannableString styledText = SpannableString.valueOf(str);
		// The true flag makes textSize a dip value rather than pixels; all three spans cover the
		// same range.
		styledText.setSpan(new AbsoluteSizeSpan(textSize, true), beginIndex,
				endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledText.setSpan(new StyleSpan(flag),
				beginIndex, endIndex,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledText.setSpan(new ForegroundColorSpan(forgeColor),
				beginIndex, endIndex,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		return styledText;
	}

	/**
	 * 
	 * 检验该字符串中是否包含合法字符
	 */
	public static boolean containsEmoji(String s) {
		// Checks each UTF-16 unit in turn; s must not be null. Either half of a surrogate pair
		// fails isValidChar, so the method returns true at the first such half.
		int len = s.length();
		for (int i = 0; i < len; i++) {
			char codePoint = s.charAt(i);
			// emoji are surrogate pairs, which are not valid characters
			if (!isValidChar(codePoint)) {
				return true;
			}
		}
		return false;
	}

	public static String encodeByMD5(String originString) {
		if (originString != null) {
			// 把密文转换成十六进制的字符串形式
			char[] hexChars = new char[32]; // each byte takes 2 characters
			try {
				// 创建具有指定算法名称的信息摘要
				MessageDigest md = MessageDigest.getInstance("MD5");
				// 使用指定的字节数组对摘要进行更新，然后完成摘要计算
				md.update(originString.getBytes());
				// 获得摘要
				byte[] results = md.digest();

                int d = 0;
                for(byte b : results){
                    // Masking with 0xFF turns the signed byte into 0 to 255; for example, byte -1
                    // becomes 255, which is written as "FF".
                    int bi = b & 0xFF;
                    hexChars[d++] = HEX_DIGITS[bi >>> 4 & 0xF];
                    hexChars[d++] = HEX_DIGITS[bi & 0xF];
                }
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			return new String(hexChars);
		}
		return null;
	}

	/**
	 * 过滤Emoji表情
	 */
	public static String filterEmoji(String s) {
		// A space is appended before checking. When nothing needs filtering, the method returns
		// right away and that space is kept.
		s += " ";
		if (!containsEmoji(s)) {
			return s;
		}
		StringBuilder sb = null;
		int len = s.length();
		// Keeps only the units that pass isValidChar. Example: a letter followed by an emoji gives
		// the letter plus the appended space, and the trim leaves just the letter.
		for (int i = 0; i < len; i++) {
			char codePoint = s.charAt(i);
			if (isValidChar(codePoint)) {
				if (sb == null) {
					sb = new StringBuilder(s.length());
				}
				sb.append(codePoint);
			}
		}
		// If every unit was dropped, sb was never created and the trimmed input is returned
		// instead.
		if (sb == null) {
			return s.trim();
		}
		String result = sb.toString();
		if (sb.length() == len) {
			return s.trim();
		}
		return result.trim();
	}

	/**
	 * 格式化文件大小
	 */
	public static String formatCalculateResult(long size) {

		// Uses binary units, so 1536 bytes gives "1.50K" and 5242880 gives "5.00M"; any size below
		// 1024 returns the fixed "0.0K".
		double gb = 1024.00 * 1024.00 * 1024.00;
		double mb = 1024.00 * 1024.00;
		double kb = 1024.00;

		float result = size;
		DecimalFormat decimalFormat = new DecimalFormat("0.00");

		String suffix;
		if (result >= gb) {
			result /= gb;
			suffix = "G";
		} else if (result >= mb) {
			result /= mb;
			suffix = "M";
		} else if (result >= kb) {
			result /= kb;
			suffix = "K";
		} else {
			return "0.0K";
		}
		return decimalFormat.format(result) + suffix;
	}

	public static <T> T getInstance(Class<T> clazz,JSONObject result) {

		if (gson == null) {
			gson = new Gson();
		}
		// The JSONObject is serialized back to text so that Gson can read it; fields are filled by
		// matching names.
		return gson.fromJson(result.toString(), clazz);
	}

	/**
     * 获取文件夹大小
     *
	 */
	public static long getLocalCacheFolderSize(File file) {
		// Anything that is not a directory counts as 0. Otherwise the method adds up the file
		// lengths and recurses into subfolders, so the total covers the whole tree.
		if (!file.isDirectory()) {
			return 0;
		}
		long size = 0;
		File[] files = file.listFiles();
		for (File child : files) {
			if (child.isFile()) {
				size += child.length();
			} else if (child.isDirectory()) {
				size += getLocalCacheFolderSize(child);
			}
		}
		return size;
	}

	/**
     * 取出下拉刷新的时间格式
	 */
	public static String getRefreshTime(Context context, String refreshName) {

		// Values live in the private "UPDATETIME" preferences file, one key per refreshName.
		SharedPreferences sp = context.getSharedPreferences(
				"UPDATETIME", Context.MODE_PRIVATE);
		String updateTime = sp.getString(refreshName, null);
		// When nothing is stored yet, the current time as "MM-dd HH:mm" becomes the value. A value
		// that is already stored is returned and written back unchanged.
		if (updateTime == null) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm",
					Locale.getDefault());
			updateTime = dateFormat.format(new Date());
		}
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(refreshName, updateTime);
		editor.apply();
		return updateTime;
	}

	/**
     * 分组的实体类
     *
	 */
	public static class GroupItem implements Serializable {

		private static final long serialVersionUID = -5447409204214324483L;
		/**
		 * Start of the match, inclusive.
		 */
		public int beginIndex;
		/**
		 * End of the match, exclusive, so value has length endIndex minus beginIndex.
		 */
		public int endIndex;
		public String value;
	}

	/**
     * 格式化时间
	 */
	public static String parseTimeFormt(long time) {
		// time is in epoch milliseconds and is formatted as hours and minutes in the default time
		// zone.
		timeFormat.applyPattern("HH:mm");
		return timeFormat.format(time);
	}

	/**
     * 解码Unicode字符串
	 */
	public static String parseUnicodeToString(String unicodeStr) {
		if (unicodeStr == null) {
			unicodeStr = "";
		}
		if (!unicodeStr.startsWith("\\u")) {
			return unicodeStr;
		}
		StringBuffer stringBuffer = new StringBuffer();
		String temp = null;
		for (int i = 0; i <= unicodeStr.length() - 6; i = i + 6) {
			temp = unicodeStr.substring(i, i + 6).substring(2);
			int charValue = 0;
			for (int j = 0; j < temp.length(); j++) {
				int charKey = temp.charAt(j);
				switch (charKey) {
				case 'a':
				case 'A':
					charKey = 10;
					break;
				case 'b':
				case 'B':
					charKey = 11;
					break;
				case 'c':
				case 'C':
					charKey = 12;
					break;
				case 'd':
				case 'D':
					charKey = 13;
					break;
				case 'e':
				case 'E':
					charKey = 14;
					break;
				case 'f':
				case 'F':
					charKey = 15;
					break;
				default:
					// Subtracting 48, the code of '0', turns a decimal digit character into its
					// value.
					charKey -= 48;
				}
				// Each digit is weighted by its power of 16; for "0041" that is 4*16 + 1 = 65.
				charValue += charKey * (int) Math.pow(16, temp.length() - j - 1);
			}
			stringBuffer.append((char) charValue);
		}
		return stringBuffer.toString();
	}

	public static SpannableString setDigitalContentStyle(String str, int textSize){
		if(str == null){
			return null;
		}
        // Every run of digits gets the given size in dip, bold and red; in "Paid 12 of 30", both
        // "12" and "30" are styled.
        Pattern p = Pattern.compile("\\d+");
        List<GroupItem> g = analysisTextPattern(p, str);
        SpannableString ss = SpannableString.valueOf(str);
        for (GroupItem gi : g) {
            int start = gi.beginIndex;
            int end = gi.endIndex;
            ss.setSpan(new AbsoluteSizeSpan(textSize, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

		return ss;
	}

	public static SpannableString setDigitalContentStyle(String str, int textSize, int color){
		if(str == null){
			return null;
		}
        // Same as the two-argument form, but the color is chosen by the caller.
        Pattern p = Pattern.compile("\\d+");
        List<GroupItem> g = analysisTextPattern(p, str);
        SpannableString ss = SpannableString.valueOf(str);
        for (GroupItem gi : g) {
            int start = gi.beginIndex;
            int end = gi.endIndex;
            ss.setSpan(new AbsoluteSizeSpan(textSize, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

		return ss;
	}

	public static SpannableString setDigitalContentStyle(String str, int textSize, int color, int style){
		if(str == null){
			return null;
		}
        Pattern p = Pattern.compile("\\d+");
        List<GroupItem> g = analysisTextPattern(p, str);
        SpannableString ss = SpannableString.valueOf(str);
        for (GroupItem gi : g) {
            int start = gi.beginIndex;
            int end = gi.endIndex;
            ss.setSpan(new AbsoluteSizeSpan(textSize, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // style is a Typeface style constant such as Typeface.BOLD or ITALIC.
            ss.setSpan(new StyleSpan(style), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

		return ss;
	}

	/**
     * 解析HTML中的格式
	 */
	public static String toHtmlText(String html) {
		// Re-serializes through jsoup, which wraps fragments in html, head and body elements.
		return Jsoup.parse(html).html();
	}

	/**
     * 转化unicode
     *
	 */
	public static String toUnicode(String dataStr, boolean escapeSpace) {

		int off = 0;
		int len = dataStr.length();
		// Doubling len can overflow for very long input, so a negative result is capped at
		// Integer.MAX_VALUE.
		int bufLen = len * 2;
		if (bufLen < 0) {
			bufLen = Integer.MAX_VALUE;
		}
		StringBuilder outBuffer = new StringBuilder(bufLen);
		for (int x = off; x < len; x++) {
			char aChar = dataStr.charAt(x);
			// Characters from 62 to 126 pass through unchanged, except the backslash, which is
			// doubled.
			if ((aChar > 61) && (aChar < 127)) {
				if (aChar == '\\') {
					outBuffer.append('\\');
					outBuffer.append('\\');
					continue;
				}
				outBuffer.append(aChar);
				continue;
			}
			switch (aChar) {
			case ' ':
				// A space is escaped only when it is the first character or escapeSpace is true.
				if (x == 0 || escapeSpace) {
					outBuffer.append('\\');
				}
				outBuffer.append(' ');
				break;
			case '\t':
				outBuffer.append('\\');
				outBuffer.append('t');
				break;
			case '\n':
				outBuffer.append('\\');
				outBuffer.append('n');
				break;
			case '\r':
				outBuffer.append('\\');
				outBuffer.append('r');
				break;
			case '\f':
				outBuffer.append('\\');
				outBuffer.append('f');
				break;
			// =, !, # and : are escaped with a backslash, as are tab, newline, return and form
			// feed above.
			case '=':
				outBuffer.append('\\');
				outBuffer.append('=');
				break;
			case '!':
				outBuffer.append('\\');
				outBuffer.append('!');
				break;
			case '#':
				outBuffer.append('\\');
				outBuffer.append('#');
				break;
			case ':':
				outBuffer.append('\\');
				outBuffer.append(':');
				break;
			default:
				if (aChar < ' ' || aChar > '~') {
					outBuffer.append('\\');
					outBuffer.append('u');
					outBuffer.append(hexDigit((aChar >> 12) & 0xF));
					outBuffer.append(hexDigit((aChar >> 8) & 0xF));
					outBuffer.append(hexDigit((aChar >> 4) & 0xF));
					outBuffer.append(hexDigit(aChar & 0xF));
				} else {
					outBuffer.append(aChar);
				}
			}
		}
		return outBuffer.toString();
	}

	public String parseDateTimeStr(String dateTimeStr) {
		// Null returns an empty string, and so does a parse failure.
		if (dateTimeStr == null) {
			return "";
		}
		try {
			calendar.setTime(now);

			int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
			int nowMinute = calendar.get(Calendar.MINUTE);
			int nowSecond = calendar.get(Calendar.SECOND);

			// Input must match "yyyy-MM-dd HH:mm", so its seconds are always zero.
			Date date = dateTimeFormat.parse(dateTimeStr);

			calendar.setTime(date);

			// Days are compared by formatting and reparsing with dateFormat, which drops the time.
			Date dateOnly = dateFormat.parse(dateFormat.format(date));
			Date nowDateOnly = dateFormat.parse(dateFormat
					.format(new Date()));

			int diffHour = nowHour - calendar.get(Calendar.HOUR_OF_DAY);
			int diffMinute = nowMinute - calendar.get(Calendar.MINUTE);
			int diffSecond = nowSecond - calendar.get(Calendar.SECOND);
			// An earlier day shows "MM-dd HH:mm". For today, the first positive difference wins:
			// with now at 14:30:15, input 12:45 gives "2小时前" and input 14:20 gives "10分钟前".
			if (dateOnly.before(nowDateOnly)) {
				return monthDayTimeFormat.format(date);
			}

			if (diffHour > 0) {
				return diffHour + "小时前";
			}

			if (diffMinute > 0) {
				return diffMinute + "分钟前";
			}

			if (diffSecond > 0) {
				return diffSecond + "秒前";
			}

			// When no difference is positive, for example a later time, the input string is
			// returned unchanged.
			return dateTimeStr;

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "";
	}

}
