/*
 * Animates fifty snow bitmaps over a full-screen view, ten in each of five lists that differ in
 * image and fall speed. The constructor reads the screen size and decodes the bitmaps before
 * createSnows, because each Snow takes its position from the first and its image from the second.
 * After start, a worker thread loops in run: it moves every Snow, posts a message to a main-looper
 * Handler whose invalidate leads to onDraw, then sleeps 15 ms. stop or the back key clears running
 * so the loop ends, and stop also drops pending redraws.
 */
package com.taltedex.calendar.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.taltedex.calendar.R;
import com.taltedex.calendar.weather.entities.Coordinate;
import com.taltedex.calendar.weather.utils.MyUtils;

import java.util.ArrayList;
import java.util.Random;

public class SnowView extends View implements Runnable {
	
	private final static int TOTAL_SNOW_COUNT = 10;
	
	private static Random random = new Random();
	
	Thread thread;
	
	Bitmap[] snowBitmaps = new Bitmap[5];
	
	private int width;
	
	private int height;
	
	/**
	 * Volatile because it is written on the UI thread and read by the worker loop.
	 */
	public volatile boolean running = true;
	
	private boolean started = true;

	private float screenWidth;
	
	private float screenHeight;

	private Coordinate[] coordinates = new Coordinate[80];
	
	private int step = 1;
	
	private int unit = 3;
	
	private int counter;
	
	private int offset = 0;

	private ArrayList<Snow> xxlSnows;
	
	private ArrayList<Snow> xlSnows;
	
	private ArrayList<Snow> mediumSnows;
	
	private ArrayList<Snow> smallSnows;
	
	private ArrayList<Snow> largeSnows;
	
	int alpha = 255;
	
	Paint paint;

	private Handler handler;
	
	public SnowView(Context context) {
		super(context);
		
		xxlSnows = new ArrayList<SnowView.Snow>();
		xlSnows = new ArrayList<SnowView.Snow>();
		mediumSnows = new ArrayList<SnowView.Snow>();
		smallSnows = new ArrayList<SnowView.Snow>();
		largeSnows = new ArrayList<SnowView.Snow>();

		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		
		setLayoutParams(layoutParams);
		
		readScreenSize(context);
		
		loadBitmaps();
		
		// 创建
		createSnows();
		// 填充样式
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);

		handler = new Handler(context.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				invalidate();
			}
		};
	}
	
	// 移动雪花
	private void moveSnow(Snow snow) {
		// 限制雪花运动范围
		if(snow.x > screenWidth || snow.y > screenHeight) {
			// The reset runs before the move, so a snow that crossed the right or bottom edge is
			// drawn once off-screen. For example, an xxl snow restarts at y 0 and ends this step
			// at y 7.
			snow.y = 0;
			snow.x = random.nextFloat() * screenWidth;
		}
		// 移动雪花
		snow.x += snow.drift;
		snow.y += snow.fallSpeed;
	}
	
	private void readScreenSize(Context context) {
		screenHeight = MyUtils.getScreenHeight(context);
		screenWidth = MyUtils.getScreenWidth(context);
	}
	
	public void loadBitmaps() {
		getContext().getResources();
		// 雪的图片
		snowBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.snowflake_l);
		snowBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.snowflake_s);
		// Medium and small snows decode the same drawable, so they differ only in fall speed, 3
		// versus 2.
		snowBitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.snowflake_s);
		snowBitmaps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.snowflake_xl);
		snowBitmaps[4] = BitmapFactory.decodeResource(getResources(), R.drawable.snowflake_xxl);
	}
	
	public void createSnows() {

		// onDraw and run read only the first TOTAL_SNOW_COUNT entries of each list, so snows added
		// by a second call are never moved or drawn.
		for (int i = 0; i < TOTAL_SNOW_COUNT; i++) {
			
			xxlSnows.add(new Snow(
					snowBitmaps[4],
					random.nextFloat() * screenWidth, // x
					random.nextFloat() * screenHeight, // y
					7.0F, // 下落速度
					1 - random.nextFloat() * 2)); // drift 飘动范围

			xlSnows.add(new Snow(
					snowBitmaps[3],
					random.nextFloat() * screenWidth,
					random.nextFloat() * screenHeight,
					5.0F, // 下落速度
					1 - random.nextFloat() * 2));

			mediumSnows.add(new Snow(
					snowBitmaps[2],
					random.nextFloat() * screenWidth,
					random.nextFloat() * screenHeight,
					3.0F, // 下落速度
					1 - random.nextFloat() * 2));

			smallSnows.add(new Snow(
					snowBitmaps[1],
					random.nextFloat() * screenWidth,
					random.nextFloat() * screenHeight,
					2.0F, // 下落速度
					1 - random.nextFloat() * 2)); // drift 飘动范围

			largeSnows.add(new Snow(
					snowBitmaps[0],
					random.nextFloat() * screenWidth,
					random.nextFloat() * screenHeight,
					2.0F, // 下落速度
					 1 - random.nextFloat() * 2));

		}
	}
	
	public void start() {
		
		running = true;
		// Each call starts a separate thread on the same running flag, so a single stop ends all
		// of them.
		new Thread(this).start();
		
	}
	
	public void stop() {
		
		running = false;
		
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		
	}
	
	@Override
    protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setAlpha(alpha);
		// Drawing goes index by index across the five lists, so sizes interleave and no size is
		// always drawn on top.
		for (int i = 0; i < TOTAL_SNOW_COUNT; i++) {
			Snow snow = xxlSnows.get(i);
			canvas.drawBitmap(snow.bitmap, snow.x, snow.y, paint);

			snow = xlSnows.get(i);
			canvas.drawBitmap(snow.bitmap, snow.x, snow.y, paint);

			snow = mediumSnows.get(i);
			canvas.drawBitmap(snow.bitmap, snow.x, snow.y, paint);

			snow = smallSnows.get(i);
			canvas.drawBitmap(snow.bitmap, snow.x, snow.y, paint);

			snow = largeSnows.get(i);
			canvas.drawBitmap(snow.bitmap, snow.x, snow.y, paint);
		}
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) { // 监听返回键
			running = false;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void run() {
		while (running) {
			try {
				// 移动
				for (int i = 0; i < TOTAL_SNOW_COUNT; i++) {
					moveSnow(xxlSnows.get(i));
					moveSnow(xlSnows.get(i));
					moveSnow(mediumSnows.get(i));
					moveSnow(smallSnows.get(i));
					moveSnow(largeSnows.get(i));
				}

				// invalidate must run on the main looper, so the worker only sends a message and
				// never touches the view directly.
				handler.sendMessage(handler.obtainMessage());
				Thread.sleep(15);

			} catch (InterruptedException e) {
						// An interrupt only prints its trace, and the loop goes on while running
						// is true.
						e.printStackTrace();
			}
		}
	}
	
	public void setAlpha(int alpha) {
        this.alpha = alpha;
    }
	
	/**
	 * An inner non-static class, so each Snow holds a reference to its SnowView. x and y are the
	 * top-left corner passed to drawBitmap.
	 */
	public class Snow {
		Bitmap bitmap;
		float x;// 坐标
		float y;
		float fallSpeed;// 速度
		float drift;// 飘动范围

		public Snow(Bitmap bitmap, float x, float y, float fallSpeed,
				float drift) {
			this.bitmap = bitmap;
			this.x = x;
			this.y = y;
			this.fallSpeed = fallSpeed;
			this.drift = drift;
		}
	}

}
