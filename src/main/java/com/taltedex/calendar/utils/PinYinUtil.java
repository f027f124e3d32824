/*
 * Converts Chinese text to pinyin with pinyin4j, and every method passes each character through
 * getPinyinOptions. That method returns the readings of a character in the basic CJK ideograph
 * block, or a one-element array holding the character itself for anything else.
 * getPinyinCombinations expands characters with several readings breadth-first into every
 * full-spelling combination and every initial-letter combination. toPinyin and toPinyinInitials
 * take only the first reading of each character.
 */
package com.taltedex.calendar.utils;

import java.util.Arrays;
import java.util.LinkedList;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinYinUtil {
    /**
     * Get the pinyin combination of Chinese characters
     *
     * @param arg the Chinese characters to convert
     * @return Chinese character spell all combinations
     */
    public static LinkedList<String> getPinyinCombinations(String arg) {

        // result collects full spellings and characters collects initial-letter strings; both work
        // as FIFO queues that grow by one character per pass.
        LinkedList<String> result = new LinkedList<String>();
        LinkedList<String> characters = new LinkedList<String>();
        // Null or empty input yields an empty list, not a list holding one empty prefix.
        if (null == arg || 0 == arg.length()) {
            return result;
        }

        // Seeding both queues with an empty prefix gives the first pass something to extend.
        result.add("");
        characters.add("");
        // First, according to the pinyin of Chinese characters, "permutation combination" is implemented
        for (int i = 0; i < arg.length(); i++) {

            // The size is captured before polling, so only prefixes from the previous pass are
            // extended; new entries added at the tail wait for the next character. For example,
            // readings {a, b} followed by {c} give a, b and then ac, bc.
            int size = result.size();

            String[] options = PinYinUtil.getPinyinOptions(arg.charAt(i));
            // Sorting puts equal readings next to each other so the check below can drop
            // duplicates with one comparison.
            Arrays.sort(options);
            while (0 != size--) {
                String previous = result.poll();
                if (null == options) {
                    result.addLast(previous);
                } else {
                    for (int j = 0; j < options.length; j++) {
                        // Skips a reading identical to the one before it, so a repeated reading
                        // does not double the combinations.
                        if (j > 0 && options[j].equals(options[j - 1])) {
                            continue;
                        }
                        result.addLast(previous + options[j]);
                    }
                }
            }

            // The first letter of pinyin, "pinyin combination" method
            size = characters.size();

            while (0 != size--) {
                String previous = characters.poll();
                if (null == options) {
                    characters.addLast(previous);
                } else {
                    for (int j = 0; j < options.length; j++) {
                        // Readings that share a first letter collapse to one initial; for example,
                        // two readings both starting with z add only one branch ending in z.
                        if (j > 0 && options[j].charAt(0) == options[j - 1].charAt(0)) {
                            continue;
                        }
                        characters.addLast(previous + options[j].charAt(0));
                    }
                }
            }
        }

        // Full spellings come first, then initials, and the two lists can repeat each other: input
        // "ab" has no pinyin lookups, so the result is ["ab", "ab"].
        result.addAll(characters);

        return result;
    }


    /**
     * Returns the Pinyin of the Chinese string
     *
     * @param arg the specified Chinese string
     * @return 对于中文字符串的拼音
     */
    public static String toPinyin(String arg) {
        if (null == arg || 0 == arg.length()) {
            return "";
        }
        StringBuffer pinyin = new StringBuffer();
        for (int i = 0; i < arg.length(); i++) {
            // Only the first reading is used, so a character with several readings always gets the
            // same spelling; non-Chinese characters pass through unchanged.
            pinyin.append(PinYinUtil.getPinyinOptions(arg.charAt(i))[0]);
        }
        return pinyin.toString();
    }

    /**
     * Returns the Pinyin initials of the Chinese string
     *
     * @param arg the specified Chinese string
     * @return Spelling initial letter of Chinese string
     */
    public static String toPinyinInitials(String arg) {
        if (null == arg || 0 == arg.length()) {
            return "";
        }
        StringBuffer pinyin = new StringBuffer();
        for (int i = 0; i < arg.length(); i++) {
            // Takes the first letter of the first reading; a non-Chinese character is copied as
            // is.
            pinyin.append(PinYinUtil.getPinyinOptions(arg.charAt(i))[0].charAt(0));
        }
        return pinyin.toString();
    }

    /**
     * Returns the Pinyin of a Chinese character
     *
     * @param c the specified Chinese character
     * @return The Pinyin of the Chinese character
     */
    public static String[] getPinyinOptions(char c) {
        // A new format object is built on every call.
        HanyuPinyinOutputFormat HanyuPinyinFormat = new HanyuPinyinOutputFormat();
        HanyuPinyinFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        HanyuPinyinFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        HanyuPinyinFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
        try {
            // Only characters in U+4E00 to U+9FA5 are looked up; every other character, including
            // digits and Latin letters, comes back as itself.
            if (Character.toString(c).matches("[\\u4E00-\\u9FA5]+")) {
                String[] options = PinyinHelper.toHanyuPinyinStringArray(c, HanyuPinyinFormat);
                // 错误处理,有些字查不到拼音
                if (null == options) {
                    return new String[]{c + "",};
                }
                return options;
            } else {
                return new String[]{c + "",};
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // A rejected format combination also falls back to the character itself, so callers
            // always receive at least one element.
            return new String[]{c + "",};
        }
    }


}
