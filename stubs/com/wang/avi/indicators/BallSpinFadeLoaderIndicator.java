// Stand-in for the AVLoadingIndicatorView library's spinning ring of fading balls.
package com.wang.avi.indicators;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.wang.avi.Indicator;

/**
 * Eight balls on a ring; each in turn grows to full size and opacity, then shrinks and fades.
 */
public class BallSpinFadeLoaderIndicator extends Indicator {

    private static final int BALLS = 8;

    @Override
    protected void draw(Canvas canvas, Paint paint, float progress) {
        Rect bounds = getBounds();
        float size = Math.min(bounds.width(), bounds.height());
        float ballRadius = size / 10;
        float ringRadius = size / 2 - ballRadius;
        int alpha = paint.getAlpha();
        for (int i = 0; i < BALLS; i++) {
            // 0 for the ball at the head of the spin, growing towards 1 behind it
            float age = (progress * BALLS - i + BALLS) % BALLS / BALLS;
            float scale = 1 - 0.6f * age;
            double angle = 2 * Math.PI * i / BALLS;
            float x = bounds.exactCenterX() + (float) (ringRadius * Math.cos(angle));
            float y = bounds.exactCenterY() + (float) (ringRadius * Math.sin(angle));
            paint.setAlpha(Math.round(alpha * (1 - 0.7f * age)));
            canvas.drawCircle(x, y, ballRadius * scale, paint);
        }
        paint.setAlpha(alpha);
    }
}
