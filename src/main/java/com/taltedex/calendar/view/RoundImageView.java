/*
 * Clips the whole view area, padding included, to a rounded rectangle before the normal image
 * drawing runs. The background is drawn before onDraw, so it is not clipped.
 */
package com.taltedex.calendar.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image with rounded corners.
 */
@SuppressLint("AppCompatCustomView")
public class RoundImageView extends ImageView {

    private static final int RADIUS_DP = 4;

    private final float radius;
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    /**
     * Only the XML constructor exists, so the view can be inflated from a layout but not created
     * with just a Context.
     */
    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = RADIUS_DP * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is reused across draws and rebuilt each time from the current size, so a resize
        // needs no extra handling.
        clipPath.reset();
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
