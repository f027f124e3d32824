/*
 * Draws a text view over a filled rounded-rectangle background whose color and corner radius come
 * from setColorAndRadius. Each draw pass rebuilds the background bitmap at the measured size, so a
 * change shows on the pass that invalidate triggers.
 */
package com.taltedex.calendar.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class RoundTextView extends TextView {

    /**
     * Starts at 0, a fully transparent ARGB value, so no background shows until setColorAndRadius
     * supplies a color.
     */
    private int color = 0;

    private int radius = 18;


    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * 创建圆角背景
     */
    private void drawRoundBackground(int width, int height) {

        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(color);
        // The rectangle covers the whole bitmap, so the shape fills the measured bounds, with
        // radius used for both corner axes.
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius,
                paint);
        setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));

    }

    public void setColorAndRadius(int color, int radius) {
        this.color = color;
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawRoundBackground(getMeasuredWidth(), getMeasuredHeight());
    }
}
