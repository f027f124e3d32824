/*
 * Measures and shortens strings by display columns: characters with a four-digit hex code count as
 * two columns and all others as one.
 */
package com.taltedex.calendar.birthday.utils;

public class StringUtils {

	public static int getDisplayWidth(String source) {
		int length = 0;

		// E.g. "ab中" measures 1 + 1 + 2 = 4.
		for (int i = 0; i < source.length(); i++) {
			int len = Integer.toHexString(source.charAt(i)).length();
			if (len == 4) {
				length = length + 2;
			} else {
				length = length + 1;
			}
		}
		return length;
	}

	public static String ellipsize(String source, int width) {
		StringBuffer sb = new StringBuffer();
		int length = 0;
		if (getDisplayWidth(source) > width) {
			for (int i = 0; i < source.length(); i++) {
				char ai = source.charAt(i);
				int len = Integer.toHexString(ai).length();
				if (len == 4) {
					length = length + 2;
				} else {
					length = length + 1;
				}
				// Characters are kept while the width stays within width - 1; a wide character
				// that overshoots becomes a space, e.g. "中文字" at width 4 gives "中 …".
				if (length < width - 1) {
					sb.append(source.charAt(i));
				}
				if (length == width - 1) {
					sb.append(source.charAt(i));
					break;
				}
				if (length > width - 1) {
					sb.append(" ");
					break;
				}
			}
			sb.append("…");
		} else {
			sb.append(source);
		}
		return sb.toString();
	}

}
