/*
 * An ImageSpan that draws its drawable centered vertically between the font's ascent and descent,
 * rather than on the baseline.
 */
package com.taltedex.calendar.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class VerticalAlignImageSpan extends ImageSpan {


    public VerticalAlignImageSpan(Drawable b) {
        super(b);
    }

    public VerticalAlignImageSpan(Drawable d, int verticalAlignment) {
        super(d, verticalAlignment);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        //重新绘制居中
        Drawable b = getDrawable();
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The text center is the average of y+ascent and y+descent, minus the drawable's bounds
        // center: y 40, ascent -30, descent 8 and bounds 0..20 give 29 - 10 = 19.
        float new_y = (fm.ascent + y + y + fm.descent) / 2 - (b.getBounds().bottom + b.getBounds().top) / 2;

        canvas.save();
        canvas.translate(x, (int) new_y);
        b.draw(canvas);
        canvas.restore();
    }

}
