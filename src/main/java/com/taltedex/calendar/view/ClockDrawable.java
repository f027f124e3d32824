/*
 * Draws a small analog clock face for a fixed time. The constructor turns the time into hour and
 * minute values. It derives the hand lengths and centre-ring size from the radius. draw moves the
 * origin to the clock centre and strokes a centre ring, two hands that start at the ring's edge,
 * and an outer circle. The intrinsic size is the diameter plus padding on each side.
 */
package com.taltedex.calendar.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ClockDrawable extends Drawable {

	private float hour;
	private float minute;
	private float radius;
	private Context context;
	private int color;
	private final int padding = 3;
	private float tailRadius;
	private float minuteHandLength;
	private float hourHandLength;

	public ClockDrawable(Context context,Date time,int color,float size) {
		// "hh" is 12-hour time, 01 to 12, so characters 0-2 are the hour and 3-5 the minutes. For
		// example "03:45" gives hour 3 and minute 45. Hour 12 makes a full turn, which points the
		// same way as 0.
		String currentTime = new SimpleDateFormat("hh:mm").format(time);
		hour = Integer.parseInt(currentTime.substring(0, 2));
		minute = Integer.parseInt(currentTime.substring(3, 5));
		this.context = context;
		this.color = color;
		this.radius = size;
		// Example with size 30: ring radius 5, minute hand 21, hour hand 15.
		tailRadius = size / 6;
		minuteHandLength = 0.7f * size;
		hourHandLength = 0.5f * size;
	}

	
	@Override  
    public void draw(Canvas canvas) {
		// Moving the origin to the centre lets the hands use plain sin/cos. The padding keeps the
		// outer stroke inside the bounds.
		canvas.translate(this.radius + padding, this.radius + padding);
		Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // Stroke widths scale with screen density; at density 2 this ring stroke is 0.8*2+0.5 =
        // 2.1 px.
        paint.setStrokeWidth(0.8f * context.getResources().getDisplayMetrics().density + 0.5f);
        canvas.drawCircle(0, 0, tailRadius, paint);
        paint.setStrokeWidth(1.1f * context.getResources().getDisplayMetrics().density + 0.5f);
        // The hour value is a fraction of a full turn. At 3:45 it is (3 + 45/60) / 12 = 0.3125,
        // which is 112.5 degrees. The x = sin, y = -cos form puts 0 degrees at the top and turns
        // clockwise, because canvas y grows downward.
        float hourAngle = (this.hour + this.minute / 60.f) / 12.f;
        double hourRadian = Math.toRadians( hourAngle * 360.f );
        canvas.drawLine((float)(tailRadius * Math.sin(hourRadian)),-(float)(tailRadius * Math.cos(hourRadian)), 
                (float)(hourHandLength * Math.sin(hourRadian)), -(float)(hourHandLength * Math.cos(hourRadian)), paint);
        // 45 minutes gives 270 degrees, so the minute hand points left.
        double minuteRadian = Math.toRadians( (float)this.minute / 60.f * 360.f );
        canvas.drawLine((float)(tailRadius * Math.sin(minuteRadian)),-(float)(tailRadius * Math.cos(minuteRadian)), 
                (float)(minuteHandLength * Math.sin(minuteRadian)), -(float)(minuteHandLength * Math.cos(minuteRadian)), paint);
        paint.setStrokeWidth(1.3f * context.getResources().getDisplayMetrics().density + 0.5f);
        canvas.drawCircle(0, 0, radius, paint);
    }

	@Override  
	public int getIntrinsicHeight() {
		// The int cast applies before doubling, so radius 10.5 gives (int)13.5 = 13, then 26.
		return (int)(this.radius + padding) * 2;
	}

	@Override
	public int getIntrinsicWidth() {
		return (int)(this.radius + padding) * 2;
	}

	@SuppressLint("WrongConstant")
	@Override
	public int getOpacity() {
		// 0 is PixelFormat.UNKNOWN; the lint check on the constant is suppressed.
		return 0;
	}

	/**
	 * Empty, so alpha and colour-filter changes do not affect the drawing.
	 */
	@Override
	public void setAlpha(int alpha) {
		
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		
	}
	
}
