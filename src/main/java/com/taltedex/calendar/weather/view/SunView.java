/*
 * Draws a sun bitmap at twice its size, centred near the top-right of the screen, that spins
 * slowly and pulses in opacity. The constructor builds a Matrix that scales the bitmap and moves
 * it into place. Each onDraw adds rotation to that same matrix and steps alpha by one. A worker
 * thread posts a redraw to a main-looper Handler every 15 ms until worker no longer refers to it.
 */
package com.taltedex.calendar.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.taltedex.calendar.R;
import com.taltedex.calendar.weather.utils.MyUtils;

public class SunView extends View implements Runnable {
	
	private volatile Thread worker;
	
	protected Context context;
	
	protected Matrix matrix;
	
	Bitmap sunBitmap;
	
	boolean fadingIn;
	
	boolean visible;
	
	int alpha;
	
	Paint paint;
	
	RectF sourceRect;
	
	RectF destRect;
	
	int screenWidth;
	
	int screenHeight;
	
	float sunX;
	
	float sunY;

	Handler handler;
	
	int bitmapWidth;
	
	int bitmapHeight;
	
	protected SunView(Context context) {
        super(context);
        this.fadingIn = true;
        
        matrix = new Matrix();
        sourceRect = new RectF();
        destRect = new RectF();
        paint = new Paint();
        paint.setAntiAlias(true);
        this.sunBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sun_icon5);
        
		screenWidth = MyUtils.getScreenWidth(context);
		screenHeight = MyUtils.getScreenHeight(context);
        
        sunX = screenWidth * 0.905f;
		sunY = screenHeight * 0.15f;
		
		sourceRect.set(0, 0, sunBitmap.getWidth(), sunBitmap.getHeight());
		matrix.reset();
		float sx = 2.0f;
        float sy = 2.0f;
        matrix.setScale(sx, sy);
        // destRect gives the scaled size the translate needs for centring. For example, a 100x100
        // bitmap becomes 200x200 and is shifted by (sunX - 100, sunY - 100).
        matrix.mapRect(destRect, sourceRect);
        matrix.postTranslate(sunX - destRect.width() / 2,sunY - destRect.height() / 2);

        handler = new Handler(context.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				invalidate();
			}
		};
        
        bitmapWidth = sunBitmap.getWidth();
        bitmapHeight = sunBitmap.getHeight();
	}
	
	public void start() {
		worker = new Thread(this);
		worker.start();
		
	}
	
	public void stop() {
		
		worker = null;
		
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		
	}
	
	@Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        matrix.mapRect(destRect, sourceRect);
        // postRotate compounds onto the stored matrix, so one full turn takes 900 draws. destRect
        // is mapped first so the pivot stays at the bitmap's centre.
        matrix.postRotate(0.4f,
        		destRect.centerX(),
        		destRect.centerY());
        if (fadingIn) {
            alpha++;
        } else {
            alpha--;
        }
        if (alpha >= 255) {
            fadingIn = false;
            alpha = 255;
        }
        // alpha starts at 0, so the first draw gives 1, which is clamped to 120. After that alpha
        // ramps from 120 to 255 and back, one step per draw.
        if (alpha <= 120) {
            fadingIn = true;
            alpha = 120;
        }
        paint.setAlpha(alpha);
        canvas.drawBitmap(sunBitmap, matrix, paint);
    }

	@Override
	public void run() {
		// The loop ends once worker no longer refers to this thread, either because stop cleared
		// it or because start replaced it, after any sleep in progress.
		while (Thread.currentThread() == worker) {
			handler.sendMessage(handler.obtainMessage());
			try {
				Thread.sleep(15);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
