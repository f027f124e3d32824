/*
 * Static string helpers for splitting on several delimiters, trimming and removing characters,
 * replacing substrings, full-width and half-width conversion, simple URL parsing, and a small text
 * format for lists and maps. serializeList and serializeMap put a type letter, "L" or "M", in
 * front of each encoded collection and separate items with "#" and "|". deserializeList and
 * deserializeMap read that letter to decide whether a piece is nested. splitByChars turns each
 * character into a one-character delimiter for splitByStrings, while removeSpaces and
 * removeBackslashes are both built on removeChar.
 */
package com.taltedex.calendar.weather.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class StringUtil {
    /**
     * The private constructor keeps the class from being instantiated, since it holds only static
     * methods.
     */
    private StringUtil() {
    }

    /**
     * Finds every occurrence of each delimiter, sorts the matches by position and cuts the text
     * between them, so the result always has one more element than there are matches. For example
     * "a,b;c" with {",", ";"} gives matches at 1 and 3 and returns ["a", "b", "c"]. Adjacent
     * delimiters produce "" elements.
     */
    public static String[] splitByStrings(String text, String[] delimiters) {
        Vector positions = new Vector(10);
        Vector matched = new Vector(10);
        // fails early on a null text
        text.length();

        for (int i = 0; i < delimiters.length; ++i) {
            String delimiter = delimiters[i];

            // The search resumes after the end of each match, so matches of one delimiter never
            // overlap: "aaa" searched for "aa" yields only index 0.
            for (int index = text.indexOf(delimiter); index >= 0; index = text.indexOf(delimiter, index + delimiter.length())) {
                positions.addElement(new Integer(index));
                matched.addElement(delimiter);
            }
        }

        int count = positions.size();

        // sort the match positions ascending, keeping each delimiter with its position
        for (int i = 0; i < count; ++i) {
            int current = ((Integer) positions.elementAt(i)).intValue();

            for (int j = i + 1; j < count; ++j) {
                if (((Integer) positions.elementAt(j)).intValue() < current) {
                    Object swap = positions.elementAt(i);
                    positions.setElementAt(positions.elementAt(j), i);
                    positions.setElementAt(swap, j);
                    Object swapDelimiter = matched.elementAt(i);
                    matched.setElementAt(matched.elementAt(j), i);
                    matched.setElementAt(swapDelimiter, j);
                    current = ((Integer) positions.elementAt(i)).intValue();
                }
            }
        }

        String[] parts = new String[count + 1];
        // With no match the whole text is the only element.
        if (count == 0) {
            parts[0] = text;
            return parts;
        } else {
            parts[0] = text.substring(0, ((Integer) positions.elementAt(0)).intValue());

            int i;
            for (i = 1; i < count; ++i) {
                String previous = (String) matched.elementAt(i - 1);
                // Each piece begins just past the previous match, which is its position plus its
                // own delimiter's length.
                int start = ((Integer) positions.elementAt(i - 1)).intValue() + previous.length();
                int end = ((Integer) positions.elementAt(i)).intValue();
                parts[i] = text.substring(start, end);
            }

            String last = (String) matched.elementAt(i - 1);
            int tailStart = ((Integer) positions.elementAt(i - 1)).intValue() + last.length();
            // A delimiter at the very end of the text yields a trailing "" element.
            if (tailStart < text.length()) {
                parts[i] = text.substring(tailStart);
            } else {
                parts[i] = "";
            }

            return parts;
        }
    }

    /**
     * Strips leading and trailing runs of ch and keeps inner ones: ("--a-b--", '-') gives "a-b".
     * Null stays null, and input made only of ch gives "".
     */
    public static String trimChar(String text, char ch) {
        if (text == null) {
            return null;
        } else if (text.length() == 0) {
            return "";
        } else {
            int start = 0;
            int end = text.length() - 1;

            while (text.charAt(start) == ch) {
                if (++start > end) {
                    return "";
                }
            }

            while (text.charAt(end) == ch) {
                if (--end < start) {
                    return "";
                }
            }

            return text.substring(start, end + 1);
        }
    }

    public static String[] splitByChars(String text, String chars) {
        String[] delimiters = new String[chars.length()];

        for (int i = 0; i < chars.length(); ++i) {
            // Each character becomes its own one-character delimiter, so "," and ";" split
            // independently.
            delimiters[i] = new String("" + chars.charAt(i));
        }

        return splitByStrings(text, delimiters);
    }

    public static String replaceChar(String text, char oldChar, char newChar) {
        // text must not be null, because StringBuffer rejects it.
        StringBuffer buffer = new StringBuffer(text);

        for (int i = 0; i < buffer.length(); ++i) {
            if (buffer.charAt(i) == oldChar) {
                buffer.setCharAt(i, newChar);
            }
        }

        return buffer.toString();
    }

    public static String[] vectorToArray(Vector vector) {
        if (vector == null) {
            return null;
        } else {
            String[] result = new String[vector.size()];

            for (int i = 0; i < vector.size(); ++i) {
                result[i] = (String) vector.elementAt(i);
            }

            return result;
        }
    }

    public static String removeSpaces(String text) {
        return removeChar(text, ' ');
    }

    public static String joinStrings(String[] parts, String separator) {
        // parts needs at least one element: the first is written without a separator, so {"a","b"}
        // with "-" gives "a-b", and an empty array throws.
        StringBuffer buffer = new StringBuffer(parts[0]);
        int length = parts.length;

        for (int i = 1; i < length; ++i) {
            buffer.append(separator);
            buffer.append(parts[i]);
        }

        return buffer.toString();
    }

    /**
     * Copies the text between matches and appends the replacement in place of each match, then
     * searches again after the match, so replacement text is never rescanned: "a.b.c" with "." and
     * "-" gives "a-b-c".
     */
    public static String replaceAllOccurrences(String text, String target, String replacement) {
        StringBuffer buffer = new StringBuffer();
        int index = text.indexOf(target);
        int last = 0;

        while (index != -1) {
            buffer.append(text.substring(last, index));
            buffer.append(replacement);
            // A match that ends exactly at the end of the text stops the loop with last set to the
            // length, so nothing trails after the final replacement.
            if (target.length() + index < text.length()) {
                last = target.length() + index;
                index = text.indexOf(target, index + target.length());
            } else {
                last = text.length();
                index = -1;
            }
        }

        if (last < text.length()) {
            buffer.append(text.substring(last));
        }

        return buffer.toString();
    }

    public static boolean equalsIgnoreCase(String first, String second) {
        // Two nulls are equal and one null is unequal; otherwise both sides are lower-cased and
        // compared.
        if (first == null && second == null) {
            return true;
        } else {
            return first == null || second == null ? false : first.toLowerCase().equals(second.toLowerCase());
        }
    }

    public static Vector arrayToVector(Object[] items) {
        Vector vector = new Vector(items.length);

        for (int i = 0; i < items.length; ++i) {
            vector.addElement(items[i]);
        }

        return vector;
    }

    public static String removeChar(String text, char ch) {
        if (text == null) {
            return null;
        } else {
            StringBuffer buffer = new StringBuffer();
            buffer.append(text);

            // Walks backwards so that deleting a character never shifts an index still to be
            // visited.
            for (int i = buffer.length() - 1; i >= 0; --i) {
                if (ch == buffer.charAt(i)) {
                    buffer.deleteCharAt(i);
                }
            }

            return buffer.toString();
        }
    }

    public static String removeBackslashes(String text) {
        return removeChar(text, '\\');
    }

    /**
     * Writes "L", then each non-null element followed by "#", encoding nested lists and maps
     * inline. ["a","b"] gives "La#b#", and a null or empty list gives "L".
     */
    public static String serializeList(List<?> list) {
        StringBuffer buffer = new StringBuffer();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); ++i) {
                if (list.get(i) != null && list.get(i) != "") {
                    if (list.get(i) instanceof List) {
                        buffer.append(serializeList((List) list.get(i)));
                        buffer.append("#");
                    } else if (list.get(i) instanceof Map) {
                        buffer.append(serializeMap((Map) list.get(i)));
                        buffer.append("#");
                    } else {
                        buffer.append(list.get(i));
                        buffer.append("#");
                    }
                }
            }
        }

        return "L" + buffer.toString();
    }

    /**
     * Writes "M", then for each entry either "key=value|" or, for a nested list or map,
     * "key#<encoded>|". {k=v} gives "Mk=v|". Null keys are skipped, a scalar value must not be
     * null, and entries follow the map's own iteration order.
     */
    public static String serializeMap(Map<?, ?> map) {
        StringBuffer buffer = new StringBuffer();

        for (Object key : map.keySet()) {
            if (key == null) {
                continue;
            }

            Object value = map.get(key);
            if (value instanceof List) {
                buffer.append(key.toString() + "#" + serializeList((List) value));
                buffer.append("|");
            } else if (value instanceof Map) {
                buffer.append(key.toString() + "#" + serializeMap((Map) value));
                buffer.append("|");
            } else {
                buffer.append(key.toString() + "=" + value.toString());
                buffer.append("|");
            }
        }

        return "M" + buffer.toString();
    }

    public static List<Object> deserializeList(String text) {
        if (text == null || text.equals("")) {
            return null;
        }

        // Drops the leading type letter before splitting into items.
        String body = text.substring(1);
        List<Object> result = new ArrayList<>();
        // String.split drops trailing empty strings, so "La#b#" gives body "a#b#" and the items
        // ["a","b"].
        String[] parts = body.split("#");

        for (int i = 0; i < parts.length; ++i) {
            String part = parts[i];
            if (part.length() == 0) {
                continue;
            }
            // A piece starting with 'M' or 'L' is parsed again as a nested map or list; any other
            // piece is kept as a string.
            if (part.charAt(0) == 'M') {
                result.add(deserializeMap(part));
            } else if (part.charAt(0) == 'L') {
                result.add(deserializeList(part));
            } else {
                result.add(part);
            }
        }

        return result;
    }

    public static boolean endsWithIgnoreCase(String text, String suffix) {
        // Both sides are lower-cased first; a null argument throws.
        return text.toLowerCase().endsWith(suffix.toLowerCase());
    }

    public static String getScheme(String url) {
        int index = url.indexOf("://");
        return index > 0 ? url.substring(0, index) : null;
    }

    /**
     * Drops the type letter, splits on "|", then splits each entry on "=". An entry "key#<encoded>"
     * with no "=" before the "#" is read as a nested list or map; other entries without "=" are
     * skipped, and only the first two pieces are used. "Mk=v|" gives {k=v}.
     */
    public static Map<String, Object> deserializeMap(String text) {
        if (text == null || text.equals("")) {
            return null;
        }

        String body = text.substring(1);
        Map<String, Object> result = new HashMap<>();
        String[] entries = body.split("\\|");

        for (int i = 0; i < entries.length; ++i) {
            String entry = entries[i];
            String[] pair = entry.split("=");
            String[] nested = entry.split("#(?=[ML])", 2);
            if (nested.length > 1 && nested[0].indexOf('=') < 0) {
                pair = nested;
            }
            if (pair.length > 1) {
                String key = pair[0];
                String value = pair[1];
                // Only a "key#<encoded>" entry holds a nested value; a "key=value" value that
                // starts with M or L, such as a city name, stays text.
                if (pair == nested && value.charAt(0) == 'M') {
                    result.put(key, deserializeMap(value));
                } else if (pair == nested && value.charAt(0) == 'L') {
                    result.put(key, deserializeList(value));
                } else {
                    result.put(key, value);
                }
            }
        }

        return result;
    }

    public static String getBaseUrl(String url) {
        int prefixLength;
        if (url.startsWith("https://")) {
            prefixLength = 8;
        } else if (url.startsWith("http://")) {
            prefixLength = 7;
        } else {
            prefixLength = 0;
        }

        int slash = url.substring(prefixLength).indexOf(47);
        return slash >= 0 ? url.substring(0, slash + prefixLength) : url;
    }

    public static String getHostFromUrl(String url, String scheme) {
        String prefix = scheme + "://";
        if (url.startsWith(prefix)) {
            url = url.substring(prefix.length(), url.length());
        }

        int index = url.indexOf(58);
        if (index >= 0) {
            url = url.substring(0, index);
        }

        index = url.indexOf(47);
        return index >= 0 ? url.substring(0, index) : url;
    }

    /**
     * Returns the index just after the first '\n', or -1 if there is none: "ab\ncd" gives 3.
     */
    public static int indexOfLineBreak(String text) {
        int index = 0;

        do {
            index = text.indexOf("\n", index);
            if (index == -1) {
                return index;
            }

            while (text.charAt(index) == '\r') {
                ++index;
            }
        } while (text.charAt(index) != '\n');

        return ++index;
    }

    public static String formatCommaSeparated(String text) {
        // Splits on commas and puts each piece on its own line ending in "\r\n". Every line but
        // the last keeps its comma, and every line after the first is tab-indented: "a,b" gives
        // "a,\r\n\tb\r\n".
        String[] parts = splitByChars(text, ",");
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < parts.length; ++i) {
            String line = parts[i] + (i != parts.length - 1 ? "," : "");
            buffer.append((i == 0 ? "" : "\t") + line + "\r\n");
        }

        return buffer.toString();
    }

    /**
     * Maps the ideographic space U+3000 (12288) to a plain space and shifts U+FF01–U+FF5E down by
     * 0xFEE0 into ASCII '!'–'~', so full-width '１' becomes '1'. Blank input, including the literal
     * "null", is returned unchanged.
     */
    public static String toHalfWidth(String text) {
        if (isBlankString(text)) {
            return text;
        }

        char[] chars = text.toCharArray();

        for (int i = 0; i < chars.length; ++i) {
            if (chars[i] == 12288) {
                chars[i] = 32;
            } else if (chars[i] >= '！' && chars[i] <= '～') {
                chars[i] -= 'ﻠ';
            }
        }

        return new String(chars);
    }

    public static boolean isTrueString(String text) {
        // Only a case-insensitive "true" counts; null and "" give false.
        return text == null || text.equals("") ? false : equalsIgnoreCase(text, "true");
    }

    /**
     * The inverse of toHalfWidth: a space becomes U+3000, and '!'–'~' move up by 0xFEE0 into the
     * full-width block.
     */
    public static String toFullWidth(String text) {
        if (isBlankString(text)) {
            return text;
        }

        char[] chars = text.toCharArray();

        for (int i = 0; i < chars.length; ++i) {
            if (chars[i] == ' ') {
                chars[i] = 12288;
            } else if (chars[i] >= '!' && chars[i] <= '~') {
                chars[i] += 'ﻠ';
            }
        }

        return new String(chars);
    }

    /**
     * Null or "" only; unlike isBlankString, spaces and the word "null" are content here.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isBlank(String text) {
        return isBlankString(text);
    }

    public static boolean isBlankString(String text) {
        if (text == null) {
            return true;
        }

        // Null, whitespace-only text and the literal word "null" after trimming all count as
        // blank.
        return text.trim().equals("") || text.trim().equals("null");
    }

    public static boolean isHttpUrl(String url) {
        String scheme = getScheme(url);
        if (scheme == null) {
            return false;
        }

        return scheme.equals("http") || scheme.equals("https");
    }

    public static String removePortFromUrl(String url, String scheme) {
        int start = 0;
        if (url.startsWith(scheme + "://")) {
            start = scheme.length() + 3;
        }

        int colon = url.indexOf(58, start);
        if (colon >= 0) {
            int slash = url.indexOf(47, colon);
            url = slash >= 0 ? url.substring(0, colon) + url.substring(slash) : url.substring(0, colon);
        }

        return url;
    }
}
