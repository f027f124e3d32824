/*
 * Numeric EditText that draws its own cells: for each of the six positions a VerifyCodeWrapper
 * draws the cell decoration, and a typed digit is centred in its cell. onDraw never calls
 * super.onDraw, so EditText's own text drawing is fully replaced; the cursor is hidden and the
 * background is transparent. A TextWatcher redraws after each change and reports the text to the
 * OnCodeFinishListener, adding onComplete when the length reaches six.
 */
package com.teltenex.accounts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.teltenex.accounts.view.wrapper.UnderLineWrapper;
import com.teltenex.accounts.view.wrapper.VerifyCodeWrapper;

/**
 * 短信验证码输入框：每位数字画在一个格子里，格子下画线（UnderLineWrapper），输满后回调
 */
public class VerifyCodeView extends EditText {
    /**
     * One constant drives the input filter, the number of drawn cells and the length that counts
     * as complete.
     */
    private static final int CODE_LENGTH = 6;

    public interface OnCodeFinishListener {
        /**
         * 输入内容变化
         */
        void onTextChanged(View view, String content);

        /**
         * 输满验证码
         */
        void onComplete(View view, String content);
    }

    private OnCodeFinishListener onCodeFinishListener;
    private VerifyCodeWrapper wrapper;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF boundsRect = new RectF();
    private final RectF currentRect = new RectF();

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wrapper = new UnderLineWrapper(context);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter blocks input beyond six characters, so the watcher never sees a longer
        // code.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        setCursorVisible(false);
        setBackgroundColor(Color.TRANSPARENT);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // A 3 dp line width turned into pixels; for example, a density of 2.0 gives 6 px.
        linePaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A redraw is needed on every change, because onDraw renders the text itself.
                invalidate();
                // With no listener set, a change only triggers the redraw.
                if (onCodeFinishListener == null) {
                    return;
                }
                String code = s.toString();
                onCodeFinishListener.onTextChanged(VerifyCodeView.this, code);
                // Fires each time the text reaches six characters, so deleting and retyping the
                // last digit calls onComplete again.
                if (code.length() == CODE_LENGTH) {
                    onCodeFinishListener.onComplete(VerifyCodeView.this, code);
                }
            }
        });
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        this.onCodeFinishListener = listener;
    }

    /**
     * 重新输入：清空并获取焦点
     */
    public void resetCode() {
        // clearCode's empty setText runs the watcher, so the listener receives "" before focus is
        // requested.
        clearCode();
        requestFocus();
    }

    public void clearCode() {
        setText("");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // For example, a content width of 600 px gives cells of 100 px.
        float cell = width / (float) CODE_LENGTH;
        boundsRect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
        textPaint.setTextSize(getTextSize());
        String code = getText() == null ? "" : getText().toString();
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // The ascent is negative, so subtracting half of ascent plus descent puts the middle of
        // the glyphs on the box centre.
        float baseline = boundsRect.centerY() - (metrics.ascent + metrics.descent) / 2;
        for (int i = 0; i < CODE_LENGTH; i++) {
            float left = boundsRect.left + i * cell;
            // UnderLineWrapper从(left - width)画到right，取格子右半边使线条覆盖格子的0.1~0.9
            currentRect.set(left + cell * 0.5f, boundsRect.top, left + cell * 0.9f, boundsRect.bottom);
            // Every cell gets its decoration whether or not it is filled; digits are drawn only
            // for filled positions.
            wrapper.drawWrapper(canvas, linePaint, boundsRect, currentRect, i);
            if (i < code.length()) {
                // Each digit is centred at left + cell / 2, for example x 250 for cell 2 with 100
                // px cells and no padding.
                canvas.drawText(code.substring(i, i + 1), left + cell / 2, baseline, textPaint);
            }
        }
    }
}
