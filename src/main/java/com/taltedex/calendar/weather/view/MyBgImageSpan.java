/*
 * Draws an image span as a background sized from its text and then draws that text in white,
 * centred over it. textY and textHeight are static, so every instance shares them, and textHeight
 * is measured once from the first text drawn and then reused.
 */
package com.taltedex.calendar.weather.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class MyBgImageSpan extends ImageSpan {

    static float textY;

    /**
     * Zero means not yet measured; once set it is never updated for other text.
     */
    static float textHeight;

    private int textSize = 38;

    public MyBgImageSpan(Drawable d) {
        super(d);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {

        String str = text.subSequence(start, end).toString();

        Rect rect = new Rect();

        paint.setTextSize(textSize);

        paint.getTextBounds(str, 0, str.length(), rect);

        int height = rect.height();
        int width = rect.width();

        // The background is 1.3 times the text width (40 px of text gives 52 px) and spans from
        // 2.5 times the line top down to the line bottom.
        getDrawable().setBounds(0, (int) (top * 2.5), (int) (width * 1.3), bottom);

        super.draw(canvas, str, start, end, x, top, y, bottom, paint);

        paint.setColor(Color.WHITE);
        paint.setTypeface(Typeface.create("normal", Typeface.NORMAL));
        Rect bgRect = getDrawable().getBounds();

        // Centres the text horizontally on the background; the halves use integer division.
        float left = x + bgRect.width() / 2 - rect.width() / 2;

        if (textHeight == 0) {
            textHeight = rect.height();
        }
        // The baseline sits half the text height below the background's vertical centre, raised by
        // 2 px.
        textY = bgRect.top + bgRect.height() / 2 + textHeight / 2 - 2;

        canvas.drawText(str, left, textY, paint);
    }

}
