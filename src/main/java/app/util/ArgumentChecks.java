package app.util;

/**
 * 参数检查
 */
public class ArgumentChecks {
	
	/**
	 * 抛出参数非法的错误
	 * @param format 信息格式
	 * @param args 格式参数
	 */
	public static void illegalArgument(String format, Object... args) {
		// Never returns normally; a malformed format throws IllegalFormatException instead of
		// IllegalArgumentException.
		throw new IllegalArgumentException(String.format(format, args));
	}
}
