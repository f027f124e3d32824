/*
 * Shows text that folds to a line limit, with a tappable bar beneath it that switches between the
 * limited and full views. setContent stores the text, records its line count in a posted runnable
 * and requests layout. onLayout then runs its check once per request: it either hides the bar when
 * the text fits or posts ToggleTask, which flips between the maxLineCount limit and no limit. A
 * click on the bar clears linesChecked and requests layout, so the same check posts ToggleTask
 * again.
 */
package com.taltedex.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltedex.calendar.R;

public class StretchyTextView extends LinearLayout implements View.OnClickListener {

    /**
     * Defaults to 100 lines; setMaxLineCount requests no layout, so a new value applies at the
     * next onLayout check.
     */
    private int maxLineCount = DEFAULT_LINE_LIMIT;

    private ImageView arrowView;
    private TextView contentView;
    private TextView bottomView;
    private RelativeLayout contentLayout;

    //动作变量
    private ToggleTask toggleTask;
    //默认行数上限
    private static final int DEFAULT_LINE_LIMIT = 100;
    //状态
    //是否触发过行数检测
    private boolean linesChecked=false;
    //触发检测时的实际行数
    private int lineCount;
    //展开状态变量
    private int toggleState;
    /**
     * STATE_HIDDEN means the text fits within the limit; ToggleTask does nothing in this state.
     */
    private static final int STATE_HIDDEN = 0;
    private static final int STATE_EXPANDED = 1;
    private static final int STATE_COLLAPSED = 2;


    public StretchyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_tv_stretchy, this);
        contentView = (TextView) view.findViewById(R.id.tv_stretchy_content);
        bottomView = (TextView) view.findViewById(R.id.tv_stretchy_bottom);
        arrowView = (ImageView) view.findViewById(R.id.iv_stretchy_bottom);
        contentLayout = (RelativeLayout) view.findViewById(R.id.ll_stretchy_content);
        contentLayout.setOnClickListener(this);

        // setBottomTextGravity works on contentLayout, so it must follow the findViewById lookups
        // above.
        setBottomTextGravity(Gravity.CENTER_HORIZONTAL);
        toggleTask=new ToggleTask();

    }

    @Override
    public void onClick(View v) {
        //重新触发行数检测
        linesChecked = false;
        // The new layout makes onLayout repeat its check; with text over the limit, that posts
        // ToggleTask and flips the state.
        this.requestLayout();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        //如果尚未检测行数
        if (!linesChecked) {

            //标记OnLayout检测是否执行过
            linesChecked = !linesChecked;

            Log.i("test","\u5f53\u524dlines:"+contentView.getLineCount());
            Log.i("test","\u5b9e\u9645\u884c\u6570:"+lineCount);

           //如果实际的行数或当前的行数大于行数上限
            if (lineCount > maxLineCount || contentView.getLineCount()> maxLineCount) {
                // Posting runs the toggle after this layout pass instead of changing maxLines in
                // the middle of it.
                post(toggleTask);
            } else {
                toggleState=STATE_HIDDEN;
                contentLayout.setVisibility(View.GONE);
                // The limit leaves room for every line of a text that passed the check: with
                // maxLineCount 3, a text of at most 3 lines gets a limit of 4.
                contentView.setMaxLines(maxLineCount+1);
            }


        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    public void setBottomTextGravity(int gravity) {
        contentLayout.setGravity(gravity);
    }


    public final void setContent(CharSequence text) {
        contentView.setText(text, TextView.BufferType.NORMAL);

        // Posting defers the read until after the current message, by which time the layout
        // requested below can have wrapped the new text.
        post(new Runnable() {
            @Override
            public void run() {
                lineCount = contentView.getLineCount();
                Log.i("test","\u83b7\u53d6\u5b9e\u9645\u884c\u6570:"+lineCount);
            }
        });
        // Each new text starts in STATE_COLLAPSED, so the first ToggleTask run applies the
        // maxLineCount limit and shows arrow_down.
        toggleState=STATE_COLLAPSED;
        linesChecked = false;
        requestLayout();
    }

    public void setContentTextColor(int color) {
        contentView.setTextColor(color);
    }

    public void setContentTextSize(float size) {
        contentView.setTextSize(size);
    }

    public void setMaxLineCount(int count) {
        this.maxLineCount = count;
    }

    class ToggleTask implements Runnable {

        ToggleTask(){}

        @Override
        public void run() {
            // STATE_COLLAPSED moves to STATE_EXPANDED by setting the limit, and STATE_EXPANDED
            // moves back by removing it, so repeated clicks alternate between the two.
            if (toggleState==STATE_COLLAPSED){
                contentView.setMaxLines(maxLineCount);
                contentLayout.setVisibility(VISIBLE);
                arrowView.setBackgroundResource(R.drawable.arrow_down);
                toggleState=STATE_EXPANDED;
            }else if (toggleState==STATE_EXPANDED){
                Log.i("test","\u9700\u8981\u6536\u8d77");

                // Integer.MAX_VALUE lifts the line limit, so the whole text shows, with arrow_up
                // on the bar.
                contentView.setMaxLines(Integer.MAX_VALUE);
                contentLayout.setVisibility(VISIBLE);
                arrowView.setBackgroundResource(R.drawable.arrow_up);
                toggleState=STATE_COLLAPSED;
            }


        }
    }

}
