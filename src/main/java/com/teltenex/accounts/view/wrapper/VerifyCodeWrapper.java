/*
 * Declares the hooks a verification code view calls to ask whether to draw a border and to draw
 * its decoration.
 */
package com.teltenex.accounts.view.wrapper;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * 验证码背景构造器
 * 在每个条目后,或第一个条目的前,绘制下划线或者背景
 *
 */
public interface VerifyCodeWrapper {

  boolean shouldDrawBorder();

  void drawWrapper(Canvas canvas, Paint mPaint, RectF mBoundsRect, RectF mCurrent, int currentVisibleIndex);
}
