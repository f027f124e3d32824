/*
 * Static helpers for view measuring and drawing: dp-to-pixel rounding, building printf-style
 * precision patterns, resolving a MeasureSpec against a default size, deriving text height from
 * font metrics, and reversing an array in place.
 */
package com.taltedex.calendar.weather.circleprogress.utils;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;

public class MiscUtil {

    /**
     * 转换为px
     *
     * @param context
     * @param dp
     * @return
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The int cast truncates toward zero, so adding 0.5 in the value's own direction rounds
        // half away from zero; e.g. dp 3 at density 1.5 gives 4.5 + 0.5 = 5, and dp -3 gives -4.5
        // - 0.5 = -5.
        return (int) (dp * scale + (dp >= 0 ? 1 : -1) * 0.5f);
    }

    /**
     * 格式化精度输出
     *
     * @param precision
     * @return
     */
    public static String precisionFormat(int precision) {
        // Produces a pattern for String.format rather than formatted text; e.g. precision 2 yields
        // "%.2f", which formats 3.14159 as "3.14".
        return "%." + precision + "f";
    }

    /**
     * 度量尺寸
     *
     * @param measureSpec
     * @param defaultSize
     * @return
     */
    public static int measureSize(int measureSpec, int defaultSize) {
        int mode = View.MeasureSpec.getMode(measureSpec);
        int size = View.MeasureSpec.getSize(measureSpec);
        // EXACTLY uses the parent's size as given, even when it is smaller or larger than
        // defaultSize.
        if (mode == View.MeasureSpec.EXACTLY) {
            return size;
        } else if (mode == View.MeasureSpec.AT_MOST) {
            // AT_MOST treats the parent size as a ceiling, e.g. default 300 with limit 200 gives
            // 200; UNSPECIFIED falls through to defaultSize.
            return Math.min(defaultSize, size);
        }
        return defaultSize;
    }

    /**
     * 获得绘制文字的高度
     *
     * @param paint
     * @return
     */
    public static float fontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative above the baseline and descent positive below it, so this is |ascent|
        // minus descent rather than their sum; e.g. ascent -30 and descent 8 give 22.
        return Math.abs(fm.ascent) - fm.descent;
    }

    /**
     * 反转数据
     *
     * @param a
     * @param <T>
     * @return
     */
    public static <T> T[] reverseArray(T[] a) {
        if (a == null) {
            return null;
        }
        int n = a.length;
        // Swaps pairs from both ends toward the middle, changing the caller's array and returning
        // that same array; with odd length the middle stays put, e.g. [a, b, c] becomes [c, b, a]
        // after one swap.
        for (int i = 0; i < n / 2; ++i) {
            T t = a[i];
            a[i] = a[n - i - 1];
            a[n - i - 1] = t;
        }
        return a;
    }
}
