/*
 * Draws a bitmap stretched over the view and, on top of it, a blurred copy whose opacity follows
 * the blur level, with both moved up by the top offset. setBlurredImg stores the image and builds
 * the blurred copy right away on the calling thread. setBlurredLevel and setBlurredTop only change
 * a field and redraw, so they are cheap to call on every scroll step.
 */
package com.taltedex.calendar.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 天气背景：原图之上叠加模糊图，模糊程度(0~100)控制模糊图的透明度，顶部偏移随列表滚动上移
 */
public class BlurredView extends View {

    // 模糊时先缩小的倍数
    private static final int BLUR_SCALE = 8;

    private Bitmap originBitmap;
    private Bitmap mBlurredBitmap;
    private int blurredLevel;
    private int blurredTop;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect srcRect = new Rect();
    private final Rect dstRect = new Rect();

    public BlurredView(Context context) {
        super(context);
    }

    public BlurredView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurredImg(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        originBitmap = bitmap;
        mBlurredBitmap = blur(bitmap);
        invalidate();
    }

    /**
     * 缩小后多次均值模糊再放大回原尺寸
     */
    static Bitmap blur(Bitmap bitmap) {
        // Shrinking first lets each 3x3 box cover eight source pixels per side and cuts the work:
        // an 800x600 image becomes 100x75. The max(1, ...) keeps images under 8 px wide or tall
        // from becoming zero-sized.
        int w = Math.max(1, bitmap.getWidth() / BLUR_SCALE);
        int h = Math.max(1, bitmap.getHeight() / BLUR_SCALE);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            pixels = boxBlur(pixels, w, h);
        }
        Bitmap blurred = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        // Scaling back to the source size lets onDraw use one source rectangle for both bitmaps.
        return Bitmap.createScaledBitmap(blurred, bitmap.getWidth(), bitmap.getHeight(), true);
    }

    private static int[] boxBlur(int[] src, int w, int h) {
        int[] out = new int[src.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        int px = x + dx, py = y + dy;
                        // Neighbours outside the image are skipped and n counts only the ones
                        // used, so a corner averages 4 pixels and an edge pixel 6 instead of 9.
                        if (px < 0 || py < 0 || px >= w || py >= h) {
                            continue;
                        }
                        int c = src[py * w + px];
                        // The unsigned shift keeps an alpha above 127 from turning negative.
                        a += c >>> 24;
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                        n++;
                    }
                }
                out[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }

    /**
     * @param level 0 不模糊 ~ 100 完全模糊
     */
    public void setBlurredLevel(int level) {
        blurredLevel = Math.max(0, Math.min(100, level));
        invalidate();
    }

    /**
     * 背景图向上偏移的距离
     */
    public void setBlurredTop(int top) {
        blurredTop = top;
        invalidate();
    }

    public Bitmap getmBlurredBitmap() {
        return mBlurredBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (originBitmap == null) {
            return;
        }
        // The destination keeps the view's size and moves up by blurredTop. With top 100 the image
        // spans -100 to height-100, so its first 100 px fall above the view.
        dstRect.set(0, -blurredTop, getWidth(), getHeight() - blurredTop);
        srcRect.set(0, 0, originBitmap.getWidth(), originBitmap.getHeight());
        // The Paint is shared, so the alpha left by the blurred layer on the last draw must be
        // reset before drawing the sharp image.
        paint.setAlpha(255);
        canvas.drawBitmap(originBitmap, srcRect, dstRect, paint);
        if (mBlurredBitmap != null && blurredLevel > 0) {
            // The level maps linearly to alpha: level 50 gives 50*255/100 = 127, and level 100
            // gives 255, which fully covers the sharp image.
            paint.setAlpha(blurredLevel * 255 / 100);
            canvas.drawBitmap(mBlurredBitmap, srcRect, dstRect, paint);
        }
    }
}
