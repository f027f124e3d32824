/*
 * Animates cloud or fog bitmaps drifting from left to right across a full-size view. The
 * constructor picks bitmaps and start offsets in dp from the day and fog flags, and initClouds
 * turns them into Cloudy positions in pixels. startAnimation starts a background thread running
 * run(), which moves every cloud right by speed every 50 ms and sends a message to a main-looper
 * handler that invalidates the view. onDraw wraps any cloud past screenWidth back to its start and
 * draws it. The cloud x values are written by the worker thread and read and reset by onDraw on
 * the main thread.
 */
package com.taltedex.calendar.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.taltedex.calendar.R;
import com.taltedex.calendar.weather.utils.MyUtils;

public class CloudyView extends View implements Runnable {

    private Cloudy firstCloud;

    private Cloudy secondCloud;

    private Cloudy thirdCloud;

    private Cloudy fourthCloud;

    private Bitmap thirdBitmap;

    private Bitmap firstBitmap;
    private Bitmap secondBitmap;
    /**
     * Holds the thread that may animate; run() loops only while this equals the current thread, so
     * nulling or replacing it ends an older thread at its next check.
     */
    private volatile Thread worker;

    private Handler handler;

    Paint paint;

    private int bgHeight;

    private int spareE;

    private int spareH;

    /**
     * Pixels added to each cloud's x per tick; at one tick per 50 ms, 1 gives about 20 px per
     * second.
     */
    private int speed = 1;

    private int frameStep = 1;

    boolean fog = false;

    /**
     * Opacity from 0 to 255, applied to the paint at the start of every onDraw.
     */
    int alpha = 255;

    /**
     * Scales the dp offsets to pixels; at density 2, startX1 of -120 puts the first cloud at -240
     * px.
     */
    private float density = this.getContext().getResources().getDisplayMetrics().density;

    int screenWidth;

    int firstImageRes;

    int secondImageRes;

    float startX1;

    float startX2;

    float startY1;

    float startY2;

    int thirdImageRes;

    float startX3;

    float startY3;

    public void stopAnimation() {
        // Clearing worker makes the running loop fail its identity check and exit after its
        // current sleep.
        worker = null;
        if (handler != null) {
            // Drops any redraw messages the worker already queued.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public CloudyView(Context context, boolean day, boolean fog) {
        super(context);
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.screenWidth = MyUtils.getScreenWidth(context);
        this.fog = fog;

        // Fog mode uses only two bitmaps and never creates the third and fourth clouds, so every
        // later use of them is guarded by !fog.
        if (fog) {
            this.firstImageRes = R.drawable.cloudy_fog1;
            this.secondImageRes = R.drawable.cloudy_fog2;
            this.startX1 = -200;
            this.startX2 = -280;
            this.startY1 = 20;
            this.startY2 = 220;
        } else {

            // 云朵图片
            if (day) {
                this.firstImageRes = R.drawable.cloud1;
                this.secondImageRes = R.drawable.cloud2;
                this.thirdImageRes = R.drawable.cloud3;
            } else {
                this.firstImageRes = R.drawable.night_cloud1;
                this.secondImageRes = R.drawable.night_cloud2;
                this.thirdImageRes = R.drawable.night_cloud3;
            }
            // Decoded only outside fog mode; the third and fourth clouds share this one bitmap.
            this.thirdBitmap = BitmapFactory.decodeResource(this.getResources(), thirdImageRes);
            this.startX1 = -120;
            this.startX2 = -280;
            this.startY1 = 20;
            this.startY2 = 100;
            this.startX3 = 50;
            this.startY3 = 150;
        }

        this.firstBitmap = BitmapFactory.decodeResource(this.getResources(), firstImageRes);
        this.secondBitmap = BitmapFactory.decodeResource(this.getResources(), secondImageRes);

        initClouds();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        // Bound to the main looper so invalidate runs on the UI thread even though messages come
        // from the worker thread.
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // 更新界面
                CloudyView.this.invalidate();
            }
        };
    }


    /**
     * Converts the dp start values to pixels with density; must run after the bitmaps are decoded,
     * since each Cloudy keeps the bitmap it is given.
     */
    public void initClouds() {
        this.firstCloud = new Cloudy(firstBitmap, startX1 * density, startY1 * density);
        this.secondCloud = new Cloudy(secondBitmap, startX2 * density, startY2 * density);
        if (!fog) {
            // The third and fourth clouds start at fixed -160 and -200 dp on x, matching the
            // values onDraw resets them to.
            this.thirdCloud = new Cloudy(thirdBitmap, -160 * density, startX3 * density);
            this.fourthCloud = new Cloudy(thirdBitmap, -200 * density, startY3 * density);
        }
    }

    public void startAnimation() {

        // Stopping first hands worker to the new thread, so the previous thread leaves its loop
        // instead of moving the clouds too.
        stopAnimation();

        Thread thread = new Thread(this);
        worker = thread;
        thread.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setAlpha(alpha);

        // A cloud whose left edge reaches screenWidth is fully off the right side, so it jumps
        // back to its negative start and re-enters from the left; at density 2 with screenWidth
        // 1080, x 1080 becomes -240.
        if (firstCloud.x >= screenWidth) {
            firstCloud.x = startX1 * density;
        }

        if (secondCloud.x >= screenWidth) {
            secondCloud.x = startX2 * density;
        }

        canvas.drawBitmap(firstCloud.bitmap, firstCloud.x, firstCloud.y, paint);
        canvas.drawBitmap(secondCloud.bitmap, secondCloud.x, secondCloud.y, paint);

        if (!fog) {
            if (thirdCloud.x >= screenWidth) {
                thirdCloud.x = -160 * density;
            }

            if (fourthCloud.x >= screenWidth) {
                fourthCloud.x = -200 * density;
            }

            canvas.drawBitmap(thirdCloud.bitmap, thirdCloud.x, thirdCloud.y, paint);
            canvas.drawBitmap(fourthCloud.bitmap, fourthCloud.x, fourthCloud.y, paint);
        }
    }

    @Override
    public void run() {
        // Exits once stopAnimation or startAnimation changes worker, which is checked once per
        // tick.
        while (worker == Thread.currentThread()) {
            firstCloud.x += speed;
            secondCloud.x += speed;
            if (!fog) {
                thirdCloud.x += speed;
                fourthCloud.x += speed;
            }
            // 发送消息更新界面
            Message msg = handler.obtainMessage();
            // 发送消息
            handler.sendMessage(msg);

            try {
                // The 50 ms sleep sets the frame rate to about 20 redraws per second.
                Thread.sleep(50);// 动画间隔
            } catch (InterruptedException e) {
                // An interrupt only cuts the sleep short; the loop keeps running while worker
                // still names this thread.
                e.printStackTrace();
            }
        }
    }


    public void setAlpha(int alpha) {
        // Takes effect at the next redraw; no invalidate is triggered here.
        this.alpha = alpha;
    }

    /**
     * 用来表示背景中的云朵
     */

    public class Cloudy {

        Bitmap bitmap;

        float x;

        float y;

        /**
         * x and y are in pixels; onDraw draws the bitmap with its top-left corner there.
         */
        public Cloudy(Bitmap bitmap, float x, float y) {
            this.bitmap = bitmap;
            this.x = x;
            this.y = y;
        }

    }

}
