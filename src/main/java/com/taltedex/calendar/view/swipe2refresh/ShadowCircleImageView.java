/*
 * Gives a circular image view a solid colored circle background with a drop shadow. On API 21 and
 * later it uses a plain oval and platform elevation. On older versions it uses an inner oval shape
 * that draws a radial-gradient ring behind the filled circle, and the paint also gets a shadow
 * layer. In that fallback, padding and an enlarged measured size reserve room for the ring. The
 * view also forwards its own animation start and end callbacks to one optional listener.
 */
package com.taltedex.calendar.view.swipe2refresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

@SuppressLint("AppCompatCustomView")
class ShadowCircleImageView extends ImageView {

    /**
     * At most one listener is kept, and each set replaces the previous one; while it is null, the
     * animation callbacks only reach the superclass.
     */
    private Animation.AnimationListener animationListener;

    /**
     * Shadow width in pixels, fixed in the constructor; the fallback path uses it for the gradient
     * ring, the padding and the extra measured size.
     */
    private int shadowRadius;
    private static final int SHADOW_COLOR = 0x1E000000;
    private static final int CENTER_SHADOW_COLOR = 0x3D000000;
    private static final float SHADOW_RADIUS_DP = 3.5f;
    private static final float SHADOW_OFFSET_X = 0;
    private static final float SHADOW_OFFSET_Y = 1.75f;
    private static final int ELEVATION_DP = 4;

    /**
     * The radius is in dp and converted with the screen density, with truncation. With radius 20
     * and density 2.5, the diameter is 100 px, shadowRadius is (int) 8.75 = 8 and dy is (int)
     * 4.375 = 4.
     */
    public ShadowCircleImageView(Context context, int color, float radius) {
        super(context);

        float density = getContext().getResources().getDisplayMetrics().density;
        int diameter = (int) (radius * density * 2);

        int dy = (int) (SHADOW_OFFSET_Y * density);
        int dx = (int) (SHADOW_OFFSET_X * density);
        shadowRadius = (int) (density * SHADOW_RADIUS_DP);

        ShapeDrawable circle;
        if (hasElevationSupport()) {
            circle = new ShapeDrawable(new OvalShape());
            ViewCompat.setElevation(this, ELEVATION_DP * density);
        } else {
            OvalShape oval = new ShadowOval(shadowRadius, diameter);
            circle = new ShapeDrawable(oval);
            // A software layer is needed because shadow layers on non-text drawing are not
            // rendered under hardware acceleration on these older versions.
            ViewCompat.setLayerType(this, ViewCompat.LAYER_TYPE_SOFTWARE, circle.getPaint());
            circle.getPaint().setShadowLayer(shadowRadius, dx, dy, SHADOW_COLOR);

            // This pairs with onMeasure, which adds shadowRadius on every side, so the content
            // keeps its size inside the enlarged view.
            int padding = shadowRadius;
            // 不让阴影挤压内容
            setPadding(padding, padding, padding, padding);
        }

        // The fill color is set after both branches, so either shape gets it.
        circle.getPaint().setColor(color);
        setBackgroundDrawable(circle);
    }

    private boolean hasElevationSupport() {
        return Build.VERSION.SDK_INT >= 21;
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        animationListener = listener;
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        if (animationListener != null) {
            animationListener.onAnimationEnd(getAnimation());
        }
    }

    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
        if (animationListener != null) {
            animationListener.onAnimationStart(getAnimation());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // In the fallback path, 2 * shadowRadius is added to each dimension: a 100 px circle with
        // shadowRadius 8 measures 116 px.
        if (!hasElevationSupport()) {
            setMeasuredDimension(getMeasuredWidth() + shadowRadius * 2,
                    getMeasuredHeight() + shadowRadius * 2);
        }
    }

    /**
     * The argument is treated as a color resource id, not a color value. If the background is not
     * a ShapeDrawable, the call does nothing.
     */
    @Override
    @SuppressLint("ResourceType")
    public void setBackgroundColor(int colorRes) {
        if (getBackground() instanceof ShapeDrawable) {
            final Resources res = getResources();
            ((ShapeDrawable) getBackground()).getPaint().setColor(
                    res.getColor(colorRes));
        }
    }

    /**
     * The gradient is built once for the given diameter and shadow radius, and it fades from
     * CENTER_SHADOW_COLOR to transparent.
     */
    private class ShadowOval extends OvalShape {

        private int shadowRadius;
        private RadialGradient gradient;
        private Paint shadowPaint;
        private int diameter;

        public ShadowOval(int shadowRadius, int diameter) {
            super();
            shadowPaint = new Paint();
            this.shadowRadius = shadowRadius;
            this.diameter = diameter;
            gradient = new RadialGradient(this.diameter / 2, this.diameter / 2,
                    this.shadowRadius, new int[] { CENTER_SHADOW_COLOR, 0x00000000 }, null,
                    Shader.TileMode.CLAMP);
            shadowPaint.setShader(gradient);
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            final int viewWidth = ShadowCircleImageView.this.getWidth();
            final int viewHeight = ShadowCircleImageView.this.getHeight();
            // These use integer division before the conversion to float, so a width of 117 gives a
            // cx of 58.
            final float cx = viewWidth / 2;
            final float cy = viewHeight / 2;
            // The ring is drawn first so that the filled circle, drawn with the drawable's own
            // paint, covers its inner part.
            canvas.drawCircle(cx, cy, (diameter / 2) + shadowRadius,
                    shadowPaint);
            canvas.drawCircle(cx, cy, (diameter / 2), paint);
        }
    }
}
