/*
 * Draws an image span centred vertically on the font's ascent-to-descent box instead of sitting on
 * the baseline.
 */
package com.taltedex.calendar.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class MyImageSpan extends ImageSpan {

    public MyImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {

        Paint.FontMetricsInt fm = paint.getFontMetricsInt();

        Drawable b = getDrawable();
        // The text centre is the midpoint of baseline plus ascent and baseline plus descent; with
        // y 100, ascent -30 and descent 8 it is 89, and a drawable 20 px high gets t 79.
        int t = (y + fm.descent + y + fm.ascent) / 2 -  b.getBounds().bottom / 2 ;

        canvas.save();
        canvas.translate(x, t);
        b.draw(canvas);
        canvas.restore();

    }

}
