/*
 * Overlay that scrolls IBarrageItems across four rows, advancing one frame per onDraw. Each frame,
 * launch gives every free row the next waiting item, then each running item moves and is either
 * dropped once out, re-queued if it was added for looping, or drawn. Frames repeat every 16 ms
 * while anything is running or waiting and the view is showing; new items only start when a draw
 * pass runs.
 */
package com.taltedex.calendar.weather.barrage;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 弹幕层：弹幕按行从右向左滚动，每行前一条完全进入后下一条才出发
 */
public class BarrageView extends View {

    private static final int ROW_COUNT = 4;
    private static final long FRAME_DELAY = 16;

    // 等待出发的弹幕
    private final LinkedList<IBarrageItem> waiting = new LinkedList<>();
    // 正在滚动的弹幕
    private final List<IBarrageItem> running = new ArrayList<>();
    // 每行最后出发的一条
    private final IBarrageItem[] rowTails = new IBarrageItem[ROW_COUNT];
    // 循环播放的列表（移出后重新排队）
    private final List<IBarrageItem> loopItems = new ArrayList<>();
    private boolean showing = false;

    public BarrageView(Context context) {
        super(context);
        // Starts hidden, so nothing animates until show is called.
        setVisibility(GONE);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void addBarrage(IBarrageItem item) {
        // 自己发送的弹幕优先出发
        waiting.addFirst(item);
        // Restarts the frame loop in case it stopped because both lists were empty.
        invalidate();
    }

    public void addBarrages(List<IBarrageItem> items, boolean loop) {
        waiting.addAll(items);
        // loopItems only records which items repeat; the same objects sit in waiting and go back
        // to its end each time they leave.
        if (loop) {
            loopItems.addAll(items);
        }
        invalidate();
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        showing = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void hide() {
        showing = false;
        setVisibility(GONE);
    }

    private void launch() {
        for (int row = 0; row < ROW_COUNT && !waiting.isEmpty(); row++) {
            IBarrageItem tail = rowTails[row];
            // A row is free when it has no tail, its last item has fully entered, or that item is
            // already out; at most one item starts per row per frame.
            if (tail == null || tail.isEntered() || tail.isOut()) {
                IBarrageItem item = waiting.removeFirst();
                // Row pitch is 1.6 times the item height or an eighth of the view height,
                // whichever is larger; e.g. 40 px items in an 800 px view give max(64, 100) = 100,
                // so row 2 sits at y = 200 + 12 = 212.
                float rowHeight = Math.max(item.getHeight() * 1.6f, getHeight() / (float) ROW_COUNT / 2);
                item.reset(row * rowHeight + item.getHeight() * 0.3f);
                rowTails[row] = item;
                running.add(item);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showing) {
            return;
        }
        launch();
        // Iterating backwards lets running.remove(i) drop an item without skipping the next one.
        for (int i = running.size() - 1; i >= 0; i--) {
            IBarrageItem item = running.get(i);
            item.move();
            if (item.isOut()) {
                running.remove(i);
                // Items from addBarrage, or added with loop false, are simply discarded.
                if (loopItems.contains(item)) {
                    waiting.addLast(item);
                }
            } else {
                item.draw(canvas);
            }
        }
        // Once both lists are empty the loop stops; adding items calls invalidate to restart it.
        if (!running.isEmpty() || !waiting.isEmpty()) {
            postInvalidateDelayed(FRAME_DELAY);
        }
    }
}
