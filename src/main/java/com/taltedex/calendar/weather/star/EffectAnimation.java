/*
 * Animates a scene of particles on a View, using a background thread that advances the scene and
 * asks the main thread to redraw about every 30 ms. When onDraw finds no scene it calls initScene,
 * which builds one through a subclass factory and starts the drawLoop thread. Each tick, advance
 * updates the scene and grows a reveal radius, and onDraw clips drawing to that circle until the
 * radius passes half the larger side. start clears the scene so the next onDraw rebuilds it, and
 * stop, start and detaching all end the loop through the running flag.
 */
package com.taltedex.calendar.weather.star;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.taltedex.calendar.R;

@SuppressLint("NewApi")
public abstract class EffectAnimation extends View {

    protected EffectScence scene;

    /**
     * Set by the UI thread and read by the drawLoop thread, so it is volatile and the loop sees
     * the change on its next check.
     */
    private volatile boolean running = false; // 是否正在运行
    private int color = Color.WHITE; // 颜色
    private boolean randomColor = false; // 随机颜色
    private boolean clipCircle = false; // 剪切圆形
    private int radius = 0; // 半径
    private int halfSize = 0; // 宽高较大者的一半
    /**
     * Only used as the divisor of the radius step in advance, not as a timer.
     */
    private int duration = 2 * 1000; // ms
    int alpha = 0xff;

    private int sceneType; // 星星数量

    Paint paint;

    private Thread thread;

    public EffectAnimation(Context context) {
        super(context);
    }

    public EffectAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Only this constructor reads the XML attributes and switches to a software layer, while
        // the other two keep the field defaults.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.EffectAnimation);
        sceneType = a.getInt(R.styleable.EffectAnimation_effectCount, 0);
        color = a.getColor(R.styleable.EffectAnimation_effectColor, Color.WHITE);
        randomColor = a.getBoolean(R.styleable.EffectAnimation_randomColor,
                false);
        clipCircle = a.getBoolean(R.styleable.EffectAnimation_clipCircle,
                false);
        a.recycle();
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public EffectAnimation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initScene() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        running = false;

        // A count of 0, from a missing attribute or from start(0, ...), falls back to 20 items.
        if (sceneType == 0) {
            sceneType = 20;
        }

        if (this.getWidth() < this.getHeight()) {
            halfSize = this.getHeight();
        } else {
            halfSize = this.getWidth();
        }

        // For a 1080 by 1920 view this gives 960, the radius at which clipping is turned off.
        halfSize = halfSize / 2;
        radius = 0;

        // Because this runs inside onDraw, the view has already been laid out when the scene is
        // built.
        scene = createSceneWithFlag(sceneType, color, randomColor);
        thread = new Thread(drawLoop);
        thread.start();
    }

    protected abstract EffectScence createScene(int count);

    protected abstract EffectScence createSceneWithSize(int count, int color);

    protected abstract EffectScence createSceneWithFlag(int count, int color,
                                                        boolean randomColor);

    private void advance() {
        // Copies scene to a local because start can set it to null on the UI thread between the
        // check and the call.
        EffectScence current = scene;
        if (current != null) {
            current.update();
        }

        // The step per tick is an integer, so halfSize 960 and duration 2000 give 30*960/2000 = 14
        // px, and the circle passes 960 after about 69 ticks, close to 2 s at 30 ms per tick.
        radius += 30 * halfSize / duration;

        if (radius > halfSize) {
            clipCircle = false;
        }
    }

    /**
     * 以给定的数量和颜色重新开始动画（场景在下一次 onDraw 时创建）
     */
    public void start(int count, int color, boolean randomColor) {
        // Clearing the flag and interrupting ends the old loop even while it sleeps, and nulling
        // scene makes the next onDraw rebuild it with the new settings.
        running = false;
        if (thread != null) {
            thread.interrupt();
        }
        this.sceneType = count;
        this.color = color;
        this.randomColor = randomColor;
        scene = null;
        invalidate();
    }

    public void stop() {
        running = false;
        stopAnimation();
    }

    /**
     * Only drops queued redraw messages, and the worker thread stops when it next reads running.
     */
    public void stopAnimation() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private Runnable drawLoop = new Runnable() {

        @Override
        public void run() {
            running = true;
            // 在循环内执行绘画
            while (running && !Thread.currentThread().isInterrupted()) {
                long t1 = System.currentTimeMillis();
                advance();

                // invalidate has to run on the UI thread, so the worker posts a message instead of
                // calling it.
                handler.sendEmptyMessage(0);
                // If a tick took 12 ms the thread sleeps 18 ms, and a tick of 30 ms or more starts
                // the next one at once.
                long t2 = System.currentTimeMillis() - t1;

                // 每帧至少 30 毫秒
                if (t2 < 30) {
                    try {
                        Thread.sleep(30 - t2);
                    } catch (InterruptedException e) {
                        // An interrupt during the sleep, as sent by start, ends the loop.
                        break;
                    }
                }
            }
        }

    };

    /**
     * Field initializers run after the View constructor, so getContext is already set here, and
     * messages are handled on the main looper.
     */
    private Handler handler = new Handler(getContext().getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            invalidate();
        }

    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        running = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (scene != null) {
            // Clipping to the growing circle reveals the scene outward from the view center.
            if (clipCircle) {
                Path path = new Path();
                path.addCircle(getWidth() / 2, getHeight() / 2, radius,
                        Path.Direction.CCW);

                canvas.save();
                canvas.clipPath(path);
                scene.draw(canvas);
                canvas.restore();
            } else {
                scene.draw(canvas);
            }
        } else {
            // The frame that builds the scene draws nothing.
            initScene();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;

    }
}
