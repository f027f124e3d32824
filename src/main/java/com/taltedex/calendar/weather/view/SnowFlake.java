/*
 * Animates one falling snow sprite whose heading wanders slowly, drawn with a bitmap shared by
 * every instance. create picks a random start point, heading and step values and reloads that
 * shared bitmap. Each draw call first runs update, so drawing is also one animation step. When a
 * move leaves the bounds that isVisible checks, respawn puts the flake just above the top edge at
 * a random x with a fresh heading.
 */
package com.taltedex.calendar.weather.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.taltedex.calendar.R;
import com.taltedex.calendar.weather.entities.RandomGenerator;
import com.taltedex.calendar.weather.utils.UIUtils;

public class SnowFlake {
	
	private static final float SWAY_SCALE = 0.1F;
	
	private static final float SWAY_OFFSET = 0.05F;
	
	private static final float HALF_PI = 1.5707964F;
	
	private static final float ANGLE_RANGE = 25.0F;
	
	private static final float ANGLE_DIVISOR = 10000.0F;
	
	private static final float MIN_RADIUS = 2.0F;
	
	private static final float MAX_RADIUS = 4.0F;
	
	private static final float MIN_SPEED = 3.0F;
	
	private static final float MAX_SPEED = 10.0F;
	
	private float angle;
	
	private final float size;
	
	private final float drift;
	
	private final Point position;
	
	private final Paint paint;
	
	private final RandomGenerator random;

	/**
	 * Static and reassigned by every create call, so all flakes draw whichever bitmap was decoded
	 * last.
	 */
	static Bitmap snowBitmap;
	
	private SnowFlake(RandomGenerator initialRandom, Point initialPosition,
            float initialAngle, float initialDrift, float initialSize,
            Paint p) {
        random = initialRandom;
        position = initialPosition;
        drift = initialDrift;
        size = initialSize;
        paint = p;
        angle = initialAngle;
    }
	
    public static SnowFlake create(int canvasWidth, int canvasHeight, Paint paint) {
        RandomGenerator random = new RandomGenerator();
        int x = random.nextInt(canvasWidth);
        int y = random.nextInt(canvasHeight);
        Point position = new Point(x, y);
        // The heading stays near pi/2, where sin is 1 and cos is 0, so with y growing downward on
        // a Canvas the flake mostly falls straight down.
        float angle = (HALF_PI + SWAY_SCALE
                * (random.scaledFloat(ANGLE_RANGE) / ANGLE_RANGE)) - SWAY_OFFSET;
        float drift = random.nextFloatInRange(MIN_RADIUS, MAX_RADIUS);
        float size = random.nextFloatInRange(MIN_SPEED, MAX_SPEED);
        snowBitmap = BitmapFactory.decodeResource(
                UIUtils.getResources(), R.drawable.snow_icon);
        return new SnowFlake(random, position, angle, drift, size, paint);
	}
	
	/**
	 * The bounds allow for the flake's size: respawn sets y to (int)(-size - 1), e.g. size 4.5
	 * gives -5.5 truncated to -5, which still passes y >= -5.5.
	 */
	private boolean isVisible(int canvasWidth, int canvasHeight) {
        int x = this.position.x;
        int y = this.position.y;
        return x > (this.size - 5) && x + this.size <= canvasWidth
        		&& y >= -this.size - 1.0f && y - this.size < canvasHeight;
	}
	
    private void update(int canvasWidth, int canvasHeight) {
        double newX = this.position.x + this.drift * Math.cos(this.angle);
        double newY = this.position.y + this.drift * Math.sin(this.angle);
        // A random walk on the heading: a draw within [-25, 25] divided by 10000 turns it by at
        // most 0.0025 radians per step.
        this.angle += this.random.nextFloatInRange(
                -ANGLE_RANGE, ANGLE_RANGE) / ANGLE_DIVISOR;
        this.position.set((int) newX, (int) newY);
        if (!isVisible(canvasWidth, canvasHeight)) {
            this.respawn(canvasWidth);
        }
    }
    
    private void respawn(int canvasWidth) {
        this.position.x = random.nextInt(canvasWidth);
		this.position.y = (int) (-size - 1.0F);
		this.angle = (HALF_PI + SWAY_SCALE
				* (random.scaledFloat(ANGLE_RANGE) / ANGLE_RANGE)) - SWAY_OFFSET;
	}
    
    public void draw(Canvas aCanvas) {
		update(aCanvas.getWidth(), aCanvas.getHeight());
		aCanvas.drawBitmap(snowBitmap, position.x, position.y, paint);
	}
    
    /**
     * This changes the Paint passed to create, so any other holder of that Paint object sees the
     * new alpha too.
     */
    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }
    
}
