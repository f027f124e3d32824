/*
 * Shows a list of HuangliShichen entries passed in the intent and scrolls to the entry at the
 * "sel" index. onCreate reads both extras, and setupRecyclerView builds the adapter with the
 * selected index and then calls scrollToIndex. That method puts the target row at the top when it
 * is already visible and jumps to it otherwise.
 */
package com.taltedex.calendar.huangli;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.calendar.R;
import com.taltedex.calendar.huangli.adapter.ShiChenDetailAdapter;
import com.taltedex.calendar.huangli.data.HuangliShichen;
import com.taltedex.calendar.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;

// 时辰展示页面
public class ShiChenListActivity extends AppCompatActivity {


    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Replaced wholesale by the "shichens" extra in onCreate. A missing extra leaves it null when
     * it is handed to the adapter.
     */
    List<HuangliShichen> shichens = new ArrayList<>();
    ShiChenDetailAdapter adapter;
    /**
     * Defaults to 0 when the "sel" extra is absent. It is passed both to the adapter and to
     * scrollToIndex.
     */
    int selectedIndex = 0; // 默认index=0  其他情况接收传过来的参数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyUtils.setStatusBarColor(this, getResources().getColor(R.color.main_color));
        setContentView(R.layout.shichen_list_layout);

        ButterKnife.bind(this);

        shichens = (List<HuangliShichen>) getIntent().getSerializableExtra("shichens");
        selectedIndex = getIntent().getIntExtra("sel", 0);

        setupRecyclerView();
    }

    @OnClick(R.id.back_bt)
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.back_bt:
                finish();
                break;
        }
    }

    /**
     * Written together with pendingScroll when the target lies below the visible range; the shown
     * scroll listener does not read either field.
     */
    private int pendingPosition;

    private boolean pendingScroll = false;

    /**
     * Only ever 0 in the shown code, so scrollToIndex takes the smooth branch.
     */
    private int scrollMode = 0;

    private void scrollToIndex(final RecyclerView recyclerView,
                               int position) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            // Called from onCreate, no row is laid out yet, so both positions come back as
            // NO_POSITION (-1). Any index of 0 or more then falls through to the last branch and
            // uses scrollToPosition.
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            // 判断目标项是否在屏幕可视范围内
            if (position < firstVisibleItemPosition) {
                // Jumps without animation. LinearLayoutManager then shows the target at the top of
                // the list.
                recyclerView.scrollToPosition(position);
            } else if (position <= lastVisibleItemPosition) {
                // 在可视范围内，将目标项滚动到顶部
                int left = position - firstVisibleItemPosition;
                // left is the target's offset among attached children. For example, first 3 and
                // target 5 give child 2, and scrolling by its top puts it at the top.
                if (left >= 0 && left < recyclerView.getChildCount()) {
                    // 计算需要滚动的距离
                    View view = recyclerView.getChildAt(left);
                    int scrollDistance = view.getTop();
                    // 滚动到目标项
                    if (scrollMode == 0) {
                        recyclerView.smoothScrollBy(0, scrollDistance);
                    } else {
                        recyclerView.scrollBy(0, scrollDistance);
                    }

                }
            } else {
                // 目标项在可视范围之下，先滚动到目标项
                recyclerView.scrollToPosition(position);
                // Only records the target. The jump itself was already issued by scrollToPosition
                // above.
                pendingPosition = position; // 保存待滚动的位置
                pendingScroll = true; // 标记待滚动
            }
        }
    }

    public void setupRecyclerView() {
        // The adapter receives the selected index too, separate from the scroll performed below.
        adapter = new ShiChenDetailAdapter(this, selectedIndex, shichens);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Runs right after the adapter is set, before the first layout pass.
        scrollToIndex(mRecyclerView, selectedIndex);
    }


}
