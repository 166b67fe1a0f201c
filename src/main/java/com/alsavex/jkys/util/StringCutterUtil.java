package com.alsavex.jkys.util;

/**
 * 字符串截取工具类
 */
public class StringCutterUtil {

	/**
	 * Keeps at most length characters; a longer text is cut there and ends with "...".
	 */
	public static String cutString(String str, int length) {
		if (str == null || str.length() <= length) {
			return str;
		}
		// The result can be length + 3 characters long, e.g. 35 for length 32. A negative length
		// makes substring throw.
		return str.substring(0, length) + "...";
	}
}
