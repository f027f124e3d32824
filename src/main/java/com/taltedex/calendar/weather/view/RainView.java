/*
 * Animates 20 raindrop bitmaps falling down a full-size view. The constructor sizes the limits
 * from the screen, decodes the drop image and scatters the drops along the top at random x with
 * random speeds. start() runs a thread that keeps queuing delayed redraw messages to a main-looper
 * handler, and each onDraw both moves every drop and draws it, so drops advance once per redraw
 * rather than once per thread tick. stop() clears running and removes queued messages.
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
import com.taltedex.calendar.weather.entities.Rain;
import com.taltedex.calendar.weather.utils.MyUtils;

import java.util.Random;

public class RainView extends View implements Runnable {

    Bitmap dropBitmap = null;;

    private final Paint paint = new Paint();

    private static final int RAIN_COUNT = 20;

    private Rain[] drops = new Rain[RAIN_COUNT];

    /**
     * Screen height minus 100; a drop at or below this goes back to the top.
     */
    int maxY = 0;

    /**
     * Screen width minus 50; also the exclusive bound for each random x, so it must be positive.
     */
    int maxX = 0;

    /**
     * Exclusive bound for random speed, so speeds run from 0 to 29.
     */
    int maxSpeed = 30;

    int imgAlpha = 255;

    /**
     * Volatile because the worker thread reads it while the UI thread changes it.
     */
    public volatile boolean running = true;

    private static final Random random = new Random();

    private Handler handler;

    public RainView(Context context) {
        super(context);
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initSize(context);
        initBitmap();
        initDrops();

        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // 更新界面
                invalidate();
            }
        };
    }

    public void initBitmap() {
        dropBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.raindrop_l);
    }

    public void initSize(Context context) {
        maxY = MyUtils.getScreenHeight(context) - 100;
        maxX = MyUtils.getScreenWidth(context) - 50;
    }

    public void initDrops() {
        for (int i = 0; i < RAIN_COUNT; i++) {
            // Every drop starts at y 0 with x in [0, maxX) and a speed in [0, maxSpeed).
            drops[i] = new Rain(random.nextInt(maxX), 0, random.nextInt(maxSpeed));
        }
    }

    // 开始动画
    public void start() {
        // 更新屏幕
        running = true;
        new Thread(this).start();
    }

    // 停止动画
    public void stop() {
        running = false;
        if (handler != null) {
            // Removes redraw messages still waiting out their 600 ms delay.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < RAIN_COUNT; i++) {

            // Drops past either limit restart at the top with a new random x.
            if (drops[i].position.x >= maxX || drops[i].position.y >= maxY) {
                drops[i].position.y = 0;
                drops[i].position.x = random.nextInt(maxX);
            }
            // Adding 8 keeps a speed-0 drop moving; speed 5 moves 13 px per redraw.
            drops[i].position.y += (drops[i].speed + 8);
            // Drawn 140 px above its position so a restarted drop enters from above the top edge.
            canvas.drawBitmap(dropBitmap, drops[i].position.x, drops[i].position.y - 140, paint);
        }
    }

    /**
     * 点击返回关闭线程
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            running = false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void run() {
        while (running) {
            // Queues a redraw every 30 ms, each delayed by 600 ms, so drawing starts about 600 ms
            // after start and messages already queued still fire after running turns false unless
            // stop removes them.
            handler.sendMessageDelayed(Message.obtain(), 600);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void setImgAlpha(int alpha) {
        this.imgAlpha = alpha;
    }

}
