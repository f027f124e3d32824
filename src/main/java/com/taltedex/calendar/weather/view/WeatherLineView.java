/*
 * Draws one column of a two-series temperature chart: a dot and a label for the current high and
 * low, plus half-segments toward the neighbouring values, so views placed side by side form
 * continuous lines. Each array is read as previous, current and next at indices 0 to 2. valueToY
 * turns a temperature into a height within the range set by setTemperatureRange, and onDraw
 * subtracts that height from a baseline that leaves room for a label. initPaints must run before
 * measuring or drawing, since both read fontMetrics.
 */
package com.taltedex.calendar.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class WeatherLineView extends View {

	private static final int DEFAULT_WIDTH_DP = 80;
	private static final int DEFAULT_HEIGHT_DP = 80;
	// 文字设置
	private int textSize = 25;
	private int textColor = Color.BLACK;
	private TextPaint textPaint;
	private Paint.FontMetrics fontMetrics;
	// 折线设置
	private int lineWidth = 2;
	private Paint dotPaint;
	private Paint lowLinePaint;
	private Paint highLinePaint;
	private int dotRadius = 6;
	// 温度数据
	private int minTemp;
	private int maxTemp;
	private float[] highTemps;
	private float[] lowTemps;
	// 温度文字和折线间隔
	private int padding = 6;

	private float scale;
	Context context;

	/**
	 * The shorter constructors delegate to the three-argument one, which already sets context and
	 * the paints.
	 */
	public WeatherLineView(Context context) {
		this(context, null);
		this.context = context;
	}

	public WeatherLineView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
	}

	public WeatherLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		readAttributes(context, attrs, defStyle);

		initPaints();
	}

	private void initPaints() {

		// 文字设置
		scale = getContext().getResources().getDisplayMetrics().density;
		// These replace the field defaults with density-scaled sizes; density 2 gives a 2 px line,
		// 6 px dots and 26 px text. padding stays at 6 raw pixels.
		lineWidth = (int) (1 * scale);
		dotRadius = (int) (3 * scale);
		textSize = (int) (13 * scale);

		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(textSize);
		textPaint.setColor(Color.parseColor("#ffffff"));

		fontMetrics = textPaint.getFontMetrics();

		// 点设置
		dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dotPaint.setStyle(Paint.Style.FILL);
		dotPaint.setStrokeWidth(lineWidth);
		dotPaint.setColor(Color.parseColor("#ffffff"));

		// 折线设置
		highLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		highLinePaint.setStyle(Paint.Style.STROKE);
		highLinePaint.setStrokeWidth(lineWidth);
		highLinePaint.setColor(Color.parseColor("#fece00"));

		lowLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		lowLinePaint.setStyle(Paint.Style.STROKE);
		lowLinePaint.setStrokeWidth(lineWidth);
		lowLinePaint.setColor(Color.parseColor("#7dcbef"));

	}

	private float valueToY(float value) {

		int range = maxTemp - minTemp;
		int textHeight = (int) (fontMetrics.bottom - fontMetrics.top);
		// The plot height keeps room for a label and padding above and below. With height 200 and
		// text height 20, h = 200 - 40 - 12 = 148, so in a range of 10 to 30 the value 20 maps to
		// 74.
		int h = getHeight() - textHeight * 2 - padding * 2;

		// If minTemp equals maxTemp, this divides by zero in float arithmetic, giving infinity or
		// NaN rather than an exception.
		return h * (value - minTemp) / range;
	}

	/**
	 * The arrays are kept by reference and need at least three entries, because onDraw reads
	 * indices 0 to 2.
	 */
	public void setTemperatures(float[] highTemps, float[] lowTemps) {
		this.highTemps = highTemps;
		this.lowTemps = lowTemps;
		invalidate();
	}

	public void setTemperatureRange(int minTemp, int maxTemp) {
		this.minTemp = minTemp;
		this.maxTemp = maxTemp;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (highTemps == null || lowTemps == null) return;
		int textHeight = (int) (fontMetrics.bottom - fontMetrics.top);
		// 高温
		{
			// 中心点
			float y2 = getHeight() - textHeight - padding;// 最小坐标 高度
			float y3 = y2 - valueToY(highTemps[1]);
			String str = ((int) highTemps[1]) + "°";
			// fontMetrics.top is negative, so subtracting it puts the label's top at the dot, and
			// padding pushes the label further below it.
			canvas.drawText(str, (int) (getWidth() / 2 - textPaint
					.measureText(str) / 2f),
					(int) (y3 - fontMetrics.top) + padding, textPaint);
			// 左
			if (highTemps[0] != 100) {
				// An entry equal to 100 skips its half-segment.
				float y1 = y2 - valueToY(highTemps[0]);
				canvas.drawLine(0, y1, getWidth() / 2, y3, lowLinePaint);
			}
			// 右
			if (highTemps[2] != 100) {
				float y1 = y2 - valueToY(highTemps[2]);
				canvas.drawLine(getWidth() / 2, y3, getWidth(), y1, lowLinePaint);
			}
			// 当前点
			canvas.drawCircle(getWidth() / 2, y3, dotRadius, dotPaint);
		}
		// 低温
		{
			// 中心点
			float y2 = getHeight() - textHeight - padding;// 最小坐标 高度
			float y3 = y2 - valueToY(lowTemps[1]);
			String str = ((int) lowTemps[1]) + "°";
			// Subtracting fontMetrics.bottom places the low label's bottom padding above its dot.
			canvas.drawText(str, (int) (getWidth() / 2 - textPaint
					.measureText(str) / 2f),
					(int) (y3 - fontMetrics.bottom) - padding, textPaint);
			if (lowTemps[0] != 100) {
				// 左
				float y1 = y2 - valueToY(lowTemps[0]);
				canvas.drawLine(0, y1, getWidth() / 2, y3, highLinePaint);
			}
			// 右
			if (lowTemps[2] != 100) {
				float y1 = y2 - valueToY(lowTemps[2]);
				canvas.drawLine(getWidth() / 2, y3, getWidth(), y1, highLinePaint);
			}
			// 当前点
			canvas.drawCircle(getWidth() / 2, y3, dotRadius, dotPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int width = measureDimension(widthMode, widthSize, 0);
		int height = measureDimension(heightMode, heightSize, 1);
		setMeasuredDimension(width, height);
	}

	// 测量
	private int measureDimension(int mode, int size, int direction) {

		int result = size;
		// EXACTLY keeps the given size and AT_MOST caps the default at it. Any other mode uses the
		// default, which for height adds two label heights and two paddings to 80 dp.
		if (mode == MeasureSpec.EXACTLY) {
			result = size;
		} else {
			int textHeight = (int) (fontMetrics.bottom - fontMetrics.top);
			int defaultSize = direction == 0 ? dpToPx(getContext(),
					DEFAULT_WIDTH_DP)
					+ getPaddingLeft() + getPaddingRight() : dpToPx(
					getContext(), DEFAULT_HEIGHT_DP) + getPaddingTop()
					+ getPaddingBottom() + (textHeight * 2) + padding * 2;
			if (mode == MeasureSpec.AT_MOST) {
				result = Math.min(defaultSize, size);
			} else {
				result = defaultSize;
			}
		}
		return result;

	}

	/**
	 * The result is truncated to int, so a positive fraction of a pixel is dropped.
	 */
	public static int dpToPx(Context context, float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, context.getResources().getDisplayMetrics());
	}

	private void readAttributes(Context context, AttributeSet attrs,
			int defStyle) {
	}

}
