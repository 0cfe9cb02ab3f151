package app.util;

import android.util.Log;

/**
 * 用于输出调试日志
 */
public class DebugLog {
	
	/** 调试与否 */
	private static boolean debugEnabled = false;
	
	/**
	 * 打印错误调试信息
	 * @param message 信息
	 */
	public static void e(String message) {
		// Logs only while debugEnabled is true, always under the tag "OkHttp".
		if(debugEnabled)
			Log.e("OkHttp", message);
	}
}
