/*
 * Draws a square centred in the view as a rounded block with a round hole cut through it. Inside
 * the hole, a pie sector covers the part of the circle that progress has not reached yet.
 * onMeasure derives the square, hole radius and sector bounds from the smaller side, and onDraw
 * composes them. setProgress only stores the value and redraws.
 */
package com.taltedex.calendar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.taltedex.calendar.R;

public class RectProgressView extends View{

    private float centerX;
    private float centerY;
    private float radius;

    private float sweepAngle;

    private RectF progressBounds;
    private RectF arcRect;
    private PorterDuffXfermode xfermode;

    private Paint paint;
    private float progress;

    public RectProgressView(Context context) {
        this(context,null);
    }

    public RectProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RectProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context,attrs);
    }

    private void initPaint(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RectProgressView);
        // Progress and colour come from the first two styleable attributes; sweepAngle here only
        // mirrors progress, since onDraw recomputes it.
        progress = a.getFloat(0,0);
        int progressColor = a.getColor(1, 0xee888888);
        a.recycle();

        sweepAngle = 360 * progress;
        progressBounds = new RectF();
        arcRect = new RectF();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(progressColor);

        // XOR clears pixels covered by both source and destination, which is how the circle
        // punches a hole in the block.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.XOR);
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before the first measure the bounds are empty, so nothing is drawn.
        if (null == progressBounds || progressBounds.isEmpty()){
            return;
        }

        //创建
        canvas.saveLayer(progressBounds,null,Canvas.ALL_SAVE_FLAG);
        //绘制底部圆角矩形框
        canvas.drawRoundRect(progressBounds,getHeight()/8f,getHeight()/8f,paint);
        // The mode applies only inside the layer saved over progressBounds, so the circle clears
        // the block and nothing behind the view. Corners use one eighth of the view height, not of
        // the square.
        paint.setXfermode(xfermode);
        //绘制圆，和底部重叠区域使用paint设置成XOR混合模式 挖空
        canvas.drawCircle(centerX,centerY,radius,paint);
        //完成混合
        paint.setXfermode(null);
        canvas.restore();
        // The sector starts sweepAngle degrees clockwise from twelve o'clock and covers the rest
        // of the circle. Example: progress 0.25 gives a sector from three o'clock round to twelve,
        // leaving the first quarter open.
        sweepAngle = 360 * progress;
        //绘制表示进度的弧
        canvas.drawArc(arcRect,-90 + sweepAngle, 360 - sweepAngle,true,paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        if (measuredWidth <= 0 || measuredHeight <= 0 ){
            return;
        }
        // The square's side is the smaller dimension. Example: 200 by 100 gives a block from 50 to
        // 150 across, a hole radius of 40, and sector bounds from 70,20 to 130,80.
        if (measuredWidth > measuredHeight){
            progressBounds.set((measuredWidth - measuredHeight)/ 2f,0,(measuredWidth + measuredHeight)/2f,measuredHeight);
            radius = 0.4f * measuredHeight;
            arcRect.set(measuredWidth/2f - measuredHeight * 0.3f,measuredHeight/2f - measuredHeight * 0.3f,
                    measuredWidth/2f + measuredHeight * 0.3f,measuredHeight/2f + measuredHeight * 0.3f);
        }else{
            progressBounds.set(0,(measuredHeight - measuredWidth)/ 2f,measuredWidth,(measuredWidth + measuredHeight)/2f);
            radius = 0.4f * measuredWidth;
            arcRect.set(measuredWidth/2f - measuredWidth * 0.3f,measuredHeight/2f - measuredWidth * 0.3f,
                    measuredWidth/2f + measuredWidth * 0.3f,measuredHeight/2f + measuredWidth * 0.3f);
        }

        // The circle and sector share the view centre, which is also the centre of the square.
        centerX = measuredWidth/2f;
        centerY = measuredHeight/2f;
    }

    public void setProgress(float progress){
        // Stored without clamping and used by onDraw on the next redraw.
        this.progress = progress;
        invalidate();
    }

}
