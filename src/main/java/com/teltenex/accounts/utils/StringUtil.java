/*
 * Static string helpers for three jobs: splitting and reformatting delimited text, a recursive
 * serializer that writes nested lists and maps as '#', '|' and '=' separated text tagged 'L' or
 * 'M' and reads it back, and URL slicing by scheme, host, base and port. The list and map
 * serializers call each other by element type, and the readers dispatch on each piece's first
 * character. formatCommaList reaches splitByAny through splitToChars, and the width converters use
 * isBlank.
 */
package com.teltenex.accounts.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class StringUtil {
	// #,|,= 用于List和Map的序列化和反序列化，\t,\r\n 用于格式化逗号列表
	private static final String listSeparator = "#";
	private static final String entrySeparator = "|";
	private static final String keyValueSeparator = "=";
	private static final String tabSeparator = "\t";
	private static final String lineSeparator = "\r\n";

	private StringUtil() {
	}

	/**
	 * Splits source at every occurrence of any delimiter and returns one more field than there are
	 * matches, so adjacent or trailing delimiters give empty strings: "a,,b" with "," gives [a,
	 * "", b], and "a," gives [a, ""]. Input with no match comes back as a one-element array.
	 */
	private static String[] splitByAny(String source, String delimitersStr[]) {
		Vector<Integer> indexes = new Vector<Integer>(10);
		Vector<String> delimitersVector = new Vector<String>(10);
		int sourceLength = source.length();
		int index;

		for (int i = 0; i < delimitersStr.length; i++) {
			String delimiter = delimitersStr[i];
			Integer integer;
			// Each search resumes after the current match, so one occurrence of a delimiter is
			// never recorded twice.
			for (index = source.indexOf(delimiter); index >= 0; index = source
					.indexOf(delimiter, index
							+ delimiter.length())) {
				integer = new Integer(index);
				indexes.addElement(integer);
				delimitersVector.addElement(delimiter);
			}
		}

		// 排序
		int m = 0;
		int maxm = 0;
		int size = indexes.size();

		// With a single delimiter the positions were gathered in ascending order, so no later
		// value is smaller than the one at m and nothing is swapped.
		for (; m < size; m = maxm) {
			int j = indexes.elementAt(m).intValue();
			maxm = m + 1;
			for (int k = m + 1; k < size; k++) {
				if (indexes.elementAt(k).intValue() < j) {
					Integer obj = indexes.elementAt(m);
					indexes.setElementAt(indexes.elementAt(k), m);
					indexes.setElementAt(obj, k);
				}
			}
		}

		// 分割
		String result[] = new String[size + 1];
		if (size == 0) {
			result[0] = source;
			return result;
		}

		int startIndex = 0;
		int startIndexPlusLen;
		index = indexes.elementAt(0).intValue();
		result[0] = source.substring(0, index);

		int i2;
		for (i2 = 1; i2 < size; i2++) {
			startIndex = indexes.elementAt(i2 - 1).intValue();
			String delimiter = delimitersVector.elementAt(i2 - 1);
			startIndexPlusLen = startIndex + delimiter.length();
			index = indexes.elementAt(i2).intValue();
			result[i2] = source.substring(startIndexPlusLen, index);
		}

		// After the loop i2 equals size, so this reads the last match; the text after it becomes
		// the final field, or "" when the delimiter ends the string.
		startIndex = indexes.elementAt(i2 - 1).intValue();
		String delimiter = delimitersVector.elementAt(i2 - 1);
		startIndexPlusLen = startIndex + delimiter.length();

		result[i2] = startIndexPlusLen < source.length() ? source
				.substring(startIndexPlusLen) : "";
		return result;
	}

	/**
	 * Strips leading and trailing ch but keeps inner ones: "--ab-" with '-' moves start to 2 and
	 * end to 3, then returns substring(2, 4) = "ab". A string made only of ch pushes start past
	 * end and returns "".
	 */
	public static String trimChar(String str, char ch) {
		if (str == null)
			return null;
		if (str.length() == 0)
			return "";
		int start = 0;
		int end = str.length() - 1;
		while (str.charAt(start) == ch)
			if (++start > end)
				return "";
		while (str.charAt(end) == ch)
			if (--end < start)
				return "";
		end++;
		return str.substring(start, end);
	}

	/**
	 * Appends each non-null element and a '#' after an 'L' tag, recursing into nested lists and
	 * maps, so [x, [y]] becomes "Lx#Ly##"; a null or empty list gives just "L".
	 */
	private static String serializeList(List<?> list) {
		StringBuilder listString = new StringBuilder();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i) != null && list.get(i) != "") {// 空条目和空字符串条目直接抛弃
					if (list.get(i) instanceof List<?>) {
						listString.append(serializeList((List<?>) list.get(i)));
						listString.append(listSeparator);
					} else if (list.get(i) instanceof Map<?, ?>) {
						listString.append(serializeMap((Map<?, ?>) list.get(i)));
						listString.append(listSeparator);
					} else {
						listString.append(list.get(i));
						listString.append(listSeparator);
					}
				}
			}
		}
		return "L" + listString.toString();// L开头的表示实际存储的是列表类型
	}

	/**
	 * Writes each entry as key=value plus '|' after an 'M' tag, so {k=v} becomes "Mk=v|"; a nested
	 * list or map value is joined to its key with '#' instead of '='. Null keys are skipped, and
	 * entry order follows the map's key iteration.
	 */
	private static String serializeMap(Map<?, ?> map) {
		StringBuilder mapString = new StringBuilder();
		Set<?> set = map.keySet();
		Iterator<?> iterator = set.iterator();
		while (iterator.hasNext()) {
			Object key = iterator.next();
			if (key == null)
				continue;
			Object value = map.get(key);
			if (value instanceof List<?>) {
				mapString.append(key.toString() + listSeparator
						+ serializeList((List<?>) value));
				mapString.append(entrySeparator);
			} else if (value instanceof Map<?, ?>) {
				mapString.append(key.toString() + listSeparator
						+ serializeMap((Map<?, ?>) value));
				mapString.append(entrySeparator);
			} else {
				mapString.append(key.toString() + keyValueSeparator
						+ value.toString());
				mapString.append(entrySeparator);
			}
		}
		return "M" + mapString.toString();// M开头的表示实际存储的是Map类型
	}
	// 只负责去除头部的列表标识，直接解析，不管尾部和实际内容
	private static List<Object> deserializeList(String listString) {
		if (listString == null || listString.equals(""))
			return null;
		// 去除列表标头
		listString = listString.substring(1);

		List<Object> list = new ArrayList<Object>();
		String lines[] = listString.split(listSeparator);
		for (int i = 0; i < lines.length; i++) {
			if (lines[i].charAt(0) == 'M') {
				list.add(deserializeMap(lines[i]));
			} else if (lines[i].charAt(0) == 'L') {
				list.add(deserializeList(lines[i]));
			} else {
				list.add(lines[i]);
			}
		}
		return list;
	}
	// 只负责去除头部的Map标识，直接解析，不管尾部和实际内容
	private static Map<String, Object> deserializeMap(String mapString) {
		if (mapString == null || mapString.equals(""))
			return null;
		// 去除Map标头
		mapString = mapString.substring(1);

		Map<String, Object> map = new HashMap<String, Object>();
		// The backslash is needed because split takes a regular expression, where a bare '|' means
		// alternation.
		String entries[] = mapString.split("\\" + entrySeparator);

		for (int i = 0; i < entries.length; i++) {
			String keyValue[] = entries[i].split(keyValueSeparator);
			if (keyValue.length < 1)
				continue;
			String key = keyValue[0];
			String value = keyValue[1];
			if (value.charAt(0) == 'M') {
				map.put(key, deserializeMap(value));
			} else if (value.charAt(0) == 'L') {
				map.put(key, deserializeList(value));
			} else {
				map.put(key, value);
			}
		}
		return map;
	}

	public static boolean endsWithIgnoreCase(String str, String suffix) {
		return str.toLowerCase().endsWith(suffix.toLowerCase());
	}

	private static boolean isEqualIgnoreCase(String str1, String str2) {
		if (str1 == null && str2 == null)
			return true;
		if (str1 != null && str2 != null) {
			return str1.toLowerCase().equals(str2.toLowerCase());
		}

		return false;
	}

	// 提取基础路径
	public static String extractBaseUrl(String url) {
		int prefixLength = 0;
		if (url.startsWith("https://"))
			prefixLength = "https://".length();
		else if (url.startsWith("http://"))
			prefixLength = "http://".length();

		int index = url.substring(prefixLength).indexOf('/');
		if (index >= 0) {
			url = url.substring(0, index + prefixLength);
		}
		return url;
	}

	public static String extractHost(String url, String scheme) {
		String schemePrefix = scheme + "://";
		if (url.startsWith(schemePrefix)) {
			url = url.substring(schemePrefix.length(), url.length());
		}

		int index = url.indexOf(':');
		if (index >= 0) {
			url = url.substring(0, index);
		}
		index = url.indexOf('/');
		if (index >= 0) {
			url = url.substring(0, index);
		}
		return url;
	}

	// 返回第一个换行符之后的位置，没有换行符时返回-1
	public static int indexAfterNewline(String str) {
		int insertionPoint = 0;
		// indexOf only returns a position holding '\n', so the '\r' loop does not advance and the
		// do-while ends after one pass; "ab\r\ncd" gives 4.
		do {
			insertionPoint = str.indexOf("\n", insertionPoint);
			if (insertionPoint == -1)
				return insertionPoint;
			while (str.charAt(insertionPoint) == '\r')
				++insertionPoint;
		} while (str.charAt(insertionPoint) != '\n');
		++insertionPoint;
		return insertionPoint;
	}

	/**
	 * Puts each element on its own CRLF-ended line, tab-indenting all but the first and keeping
	 * the comma on all but the last: "a,b,c" gives "a,\r\n\tb,\r\n\tc\r\n".
	 */
	public static String formatCommaList(String list) {
		String elements[] = splitToChars(list, ",");
		StringBuilder newList = new StringBuilder();
		for (int i = 0; i < elements.length; i++) {
			String line = elements[i] + (i == elements.length - 1 ? "" : ",");
			newList.append((i == 0 ? new StringBuilder()
					: (new StringBuilder()).append(tabSeparator))
					.append(line).append(lineSeparator).toString());
		}

		return newList.toString();
	}

	/**
	 * Maps U+3000 to ' ' and U+FF01..U+FF5E down by 0xFEE0 to ASCII '!'..'~', so U+FF21 becomes
	 * 'A'. Blank input, including the text "null", is returned as is.
	 */
	public static String toHalfWidth(String str) {
		if (isBlank(str))
			return str;
		char array[] = str.toCharArray();
		for (int i = 0; i < array.length; i++)
			if (array[i] == '\u3000')
				array[i] = ' ';
			else if (array[i] >= '\uFF01' && array[i] <= '\uFF5E')
				array[i] -= '\uFEE0';
			else
				array[i] = array[i];

		return new String(array);
	}

	/**
	 * Case-insensitive match against "true" without trimming, so " true" gives false.
	 */
	public static boolean isTrue(String str) { 
		if (str == null || str.equals("")) return false;
		return isEqualIgnoreCase(str, "true");
	}
	private static String extractScheme(String url) {
		int i = url.indexOf("://");
		if (i > 0)
			return url.substring(0, i);
		else
			return null;
	}

	/**
	 * Each element is cast to String, so a non-String element throws ClassCastException.
	 */
	public static String[] toStringArray(Vector vector) {
		if (vector == null)
			return null;
		String result[] = new String[vector.size()];
		for (int i = 0; i < vector.size(); i++)
			result[i] = (String) vector.elementAt(i);

		return result;
	}

	public static Vector toVector(Object array[]) {
		Vector vector = new Vector(array.length);
		int j = array.length;
		for (int i = 0; i < j; i++) {
			vector.addElement(array[i]);
		}

		return vector;
	}

	/**
	 * Mirror of toHalfWidth: ' ' becomes U+3000, and '!'..'~' move up by 0xFEE0.
	 */
	public static String toFullWidth(String str) {
		if (isBlank(str))
			return str;
		char array[] = str.toCharArray();
		for (int i = 0; i < array.length; i++)
			if (array[i] == ' ')
				array[i] = '\u3000';
			else if (array[i] >= '!' && array[i] <= '~')
				array[i] += '\uFEE0';
			else
				array[i] = array[i];

		return new String(array);
	}

	// null 或 "" 才算空；isBlank 另把空白和 "null" 也算作空
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isBlank(String str) {
		if (str == null)
			return true;
		return str.trim().equals("") || str.trim().equals("null");
	}

	public static boolean isHttpUrl(String url) {
		String scheme = extractScheme(url);
		if (scheme == null)
			return false;
		return scheme.equals("http") || scheme.equals("https");
	}

	/**
	 * Starts from strings[0] and puts sep before each later element: {"a","b"} with "," gives
	 * "a,b". An empty array throws ArrayIndexOutOfBoundsException.
	 */
	public static String join(String strings[], String sep) {
		StringBuilder buf = new StringBuilder(strings[0]);
		int i = 1;
		for (int len = strings.length; i < len; i++) {
			buf.append(sep);
			buf.append(strings[i]);
		}

		return buf.toString();
	}

	public static String removeBackslashes(String str) { // ///\ 中的 \需要用\\来表示
		return removeChar(str, '\\');
	}

	public static String removeSpaces(String str) {
		return removeChar(str, ' ');
	}

	/**
	 * Walks from the end, so each deletion shifts only characters that were already checked and no
	 * index is skipped.
	 */
	private static String removeChar(String str, char ch) {
		if (str == null)
			return null;
		StringBuilder filtered = new StringBuilder();
		filtered.append(str);
		for (int index = filtered.length() - 1; index >= 0; index--)
			if (ch == filtered.charAt(index))
				filtered.deleteCharAt(index);

		return filtered.toString();
	}

	public static String removePort(String url, String scheme) {
		int offset = 0;
		String schemePrefix = scheme + "://";
		if (url.startsWith(schemePrefix))
			offset = scheme.length() + "://".length();
		int index = url.indexOf(':', offset);
		if (index >= 0) {
			int firstSlash = url.indexOf('/', index);
			if (firstSlash >= 0)
				url = url.substring(0, index) + url.substring(firstSlash);
			else
				url = url.substring(0, index);
		}
		return url;
	}

	public static String replaceChar(String str, char ch1, char ch2) {
		StringBuilder buf = new StringBuilder(str);
		for (int i = 0; i < buf.length(); i++)
			if (buf.charAt(i) == ch1)
				buf.setCharAt(i, ch2);

		return buf.toString();
	}

	/**
	 * Replaces each literal, non-overlapping match from left to right: "a.b.c" with "." and "-"
	 * gives "a-b-c". A match at the very end sets lastMatch to the length, so no tail is appended.
	 */
	public static String replaceAll(String str, String substr, String replacement) {
		StringBuilder buf = new StringBuilder();
		int nextMatch = 0;
		int lastMatch = 0;
		do {
			nextMatch = str.indexOf(substr, nextMatch);
			if (nextMatch == -1) {
				break;
			}
			buf.append(str.substring(lastMatch, nextMatch));
			buf.append(replacement);
			if (substr.length() + nextMatch < str.length()) {
				lastMatch = nextMatch + substr.length();
				nextMatch = lastMatch;
			} else {
				lastMatch = str.length();
				break;
			}
		} while (true);
		if (lastMatch < str.length())
			buf.append(str.substring(lastMatch));
		return buf.toString();
	}

	private static String[] splitToChars(String source, String separators) {
		String delimiters[] = new String[separators.length()];
		for (int i = 0; i < separators.length(); i++)
			delimiters[i] = new String(String.valueOf(separators.charAt(i)));

		return splitByAny(source, delimiters);
	}

}
