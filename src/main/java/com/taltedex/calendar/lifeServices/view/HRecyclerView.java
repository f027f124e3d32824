/*
 * Builds a table whose first column stays in place while the other columns scroll sideways
 * together, with a grey header row above a RecyclerView that takes the remaining height.
 * setHeaderListData builds the header and records the column count. setAdapter passes the current
 * offset to the adapter. When a drag is horizontal, onInterceptTouchEvent claims it and
 * onTouchEvent turns each move into a pixel delta for scrollColumns. scrollColumns clamps one
 * shared scrollX and applies it to the header's moving part and to every move layout the adapter
 * reports, which keeps the header and the rows aligned. Set the headers before scrolling, because
 * the column count limits the scroll range.
 */
package com.taltedex.calendar.lifeServices.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.lifeServices.adapter.CommonAdapter;

/**
 * 可左右滑动的行情表：第一列（名称）固定，其余列和表头一起横向滑动，上下滑动由内部的 RecyclerView 处理。
 * 每一行的可滑动部分是布局中的 id_move_layout，列宽与表头相同：第一列 FIRST_WIDTH_DP，其余每列 COLUMN_WIDTH_DP。
 */
public class HRecyclerView extends LinearLayout {

    /**
     * Both widths are in dp and are converted by dp(); row layouts need the same widths to line up
     * under the header cells.
     */
    public static final int FIRST_WIDTH_DP = 100;
    public static final int COLUMN_WIDTH_DP = 80;

    private LinearLayout headerLayout;
    private LinearLayout headerMoveLayout;
    private RecyclerView recyclerView;
    private CommonAdapter<?> adapter;

    private int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    /**
     * Current horizontal offset in pixels, shared by the header and all rows; scrollColumns keeps
     * it between 0 and the computed maximum.
     */
    private int scrollX;
    /**
     * Includes the fixed first column; it stays 0 until headers are set, and while it is 0 the
     * maximum offset is 0.
     */
    private int columnCount;

    public HRecyclerView(Context context) {
        this(context, null);
    }

    public HRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(HORIZONTAL);
        headerLayout.setBackgroundColor(Color.parseColor("#f2f2f2"));
        // The header is fixed at 40dp, and the RecyclerView added below it gets weight 1 with zero
        // height, so the list fills the rest.
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, dp(40)));
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /**
     * 表头，第一项是固定列
     */
    public void setHeaderListData(String[] headers) {
        headerLayout.removeAllViews();
        // A null or empty array only clears the header row and sets the count to 0.
        columnCount = headers == null ? 0 : headers.length;
        if (columnCount == 0) {
            return;
        }
        headerLayout.addView(createHeaderText(headers[0]), new LayoutParams(dp(FIRST_WIDTH_DP), LayoutParams.MATCH_PARENT));
        headerMoveLayout = new LinearLayout(getContext());
        headerMoveLayout.setOrientation(HORIZONTAL);
        for (int i = 1; i < headers.length; i++) {
            headerMoveLayout.addView(createHeaderText(headers[i]), new LayoutParams(dp(COLUMN_WIDTH_DP), LayoutParams.MATCH_PARENT));
        }
        // The moving part takes the remaining width with weight 1 and is scrolled to the saved
        // offset, so a rebuilt header keeps its position.
        headerLayout.addView(headerMoveLayout, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        headerMoveLayout.scrollTo(scrollX, 0);
    }

    public void setAdapter(CommonAdapter<?> adapter) {
        this.adapter = adapter;
        // The adapter receives the current offset before it is attached to the list.
        adapter.setScrollX(scrollX);
        recyclerView.setAdapter(adapter);
    }

    private TextView createHeaderText(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(14);
        textView.setTextColor(Color.parseColor("#333333"));
        return textView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastX = downX;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // 横向滑动由这里处理，纵向交给列表
                if (dx > touchSlop && dx > dy) {
                    lastX = ev.getX();
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on down keeps the following move events coming to this view when
                // no child consumed the touch.
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left gives lastX - x > 0, which increases the offset and reveals
                // later columns.
                scrollColumns((int) (lastX - event.getX()));
                lastX = event.getX();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 可滑动的列一起移动 dx，不超出表格的左右边界
     */
    public void scrollColumns(int dx) {
        // Example at density 2 with a width of 720px and 6 columns: visible = 720 - 200 = 520,
        // content = 5 * 160 = 800, so max = 280; if the columns fit, max is 0.
        int visible = getWidth() - dp(FIRST_WIDTH_DP);
        int max = Math.max(0, (columnCount - 1) * dp(COLUMN_WIDTH_DP) - visible);
        scrollX = Math.max(0, Math.min(max, scrollX + dx));
        if (headerMoveLayout != null) {
            headerMoveLayout.scrollTo(scrollX, 0);
        }
        if (adapter != null) {
            adapter.setScrollX(scrollX);
            for (View moveLayout : adapter.getMoveLayouts()) {
                moveLayout.scrollTo(scrollX, 0);
            }
        }
    }

    /**
     * Rounds to the nearest pixel, so 100dp at density 1.5 gives 150.5, which becomes 150.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
