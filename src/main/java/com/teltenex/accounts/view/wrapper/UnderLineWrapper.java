/*
 * Draws a gradient underline as a verification code field's decoration and asks for no border.
 * drawWrapper puts a two-colour linear gradient shader on the caller's paint and draws one
 * horizontal line along the bottom of the bounds.
 */
package com.teltenex.accounts.view.wrapper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class UnderLineWrapper implements VerifyCodeWrapper {

    Context context;

    public UnderLineWrapper(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldDrawBorder() {
        return false;
    }

    @Override
    public void drawWrapper(Canvas canvas, Paint mPaint, RectF mBoundsRect, RectF mCurrent, int currentVisibleIndex) {
        Shader mShader = new LinearGradient(0, 0, 100, 100, Color.parseColor("#986df5"),
                Color.parseColor("#3e9dff"), Shader.TileMode.MIRROR);
        mPaint.setShader(mShader);

        // The line starts one cell width left of the current cell and ends at its right edge; with
        // left 50 and width 40 it runs from x 10 to x 90.
        float sx = mCurrent.left - mCurrent.width();
        float y = mBoundsRect.bottom;
        float ex = mCurrent.right;
        canvas.drawLine(sx, y, ex, y, mPaint);
    }
}
