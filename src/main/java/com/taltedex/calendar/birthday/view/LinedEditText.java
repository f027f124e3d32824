/*
 * Edit box that rules a line under every text line, adds one more below the last, and keeps adding
 * lines at line-height steps down to the view's bottom.
 */
package com.taltedex.calendar.birthday.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class LinedEditText extends AppCompatEditText {

	private int minLines = 0;

	private Rect lineBounds;
	private Paint linePaint;
	private static final float LINE_SPACING = 1.5f;

	public LinedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLineSpacing(0, LINE_SPACING);

		lineBounds = new Rect();
		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(0x7f84b5de);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		int lineCount = getLineCount();
		Rect r = lineBounds;
		Paint p = linePaint;
		int baseline = 0;
		// Each rule sits lineHeight / 4.5 above the line's bottom, e.g. 10 px for a line height of
		// 45.
		float lineSapceMargin = getLineHeight() / 1.5f * 0.5f / 3 * 2;

		for (int i = 0; i < lineCount; i++) {
			getLineBounds(i, r);
			baseline = r.bottom;
			canvas.drawLine(r.left, baseline - lineSapceMargin, r.right,
					baseline - lineSapceMargin, p);
		}

		// The extra rule and the filler rules reuse the left and right edges that the last text
		// line left in r.
		baseline += getLineHeight();
		// 文字下方至少再画一条线
		canvas.drawLine(r.left, baseline - lineSapceMargin, r.right,
				baseline - lineSapceMargin, p);

		int height = getHeight();

		baseline += getLineHeight();

		while (baseline < height) {
			canvas.drawLine(r.left, baseline - lineSapceMargin, r.right,
					baseline - lineSapceMargin, p);
			baseline += getLineHeight();
		}

		// Drawing the text last paints it over the rules.
		super.onDraw(canvas);

		if (minLines > baseline / getLineHeight()) {
			setMinLines(minLines);
		}
	}

	/**
	 * 设置横线画笔的颜色
	 */
	public void setLineColor(int color) {

		linePaint.setColor(color);
		invalidate();
	}
}
