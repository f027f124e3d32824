/*
 * Text view that rules a line one pixel above the bottom of each text line, then keeps drawing
 * lines at line-height steps down to the view's height, with the text drawn over them last.
 */
package com.taltedex.calendar.birthday.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class LinedTextView extends AppCompatTextView {

	private Rect lineBounds = new Rect();
	private Paint linePaint = new Paint();

	public static int lineSpacing = 8;

	public LinedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(Color.parseColor("#ffffff"));

	}

	@Override
	protected void onDraw(Canvas canvas) {

		int line_count = getLineCount();
		Rect bounds = lineBounds;// 每一行的边界

		int baseline = 0;

		for (int i = 0; i < line_count; i++) {
			this.getLineBounds(i, bounds);
			// Subtracting 1 keeps the stroke inside the line's own bounds.
			baseline = bounds.bottom - 1;
			canvas.drawLine(bounds.left, baseline, bounds.right, baseline,
					linePaint);
		}
		int mHeight = getHeight();
		baseline = baseline + getLineHeight();
		// The <= test still draws a line that lands exactly at the view's height.
		while (baseline <= mHeight) {
			canvas.drawLine(bounds.left, baseline, bounds.right, baseline,
					linePaint);
			baseline = baseline + getLineHeight();
		}

		super.onDraw(canvas);

	}
}
