/*
 * Shows one news category in a scrolling list that can be refreshed from both the top and the
 * bottom, fetching results one page number at a time. onCreateView builds the view tree, or reuses
 * it, and wires the refresh and scroll listeners. onActivityCreated then attaches the adapter,
 * reads the category id from the arguments, and fills the list either from the cache or from the
 * network. loadNews runs the fetch task and merges its results into the shared items list, which
 * the adapter displays. The merged list is written back to the cache after every successful load.
 */
package com.taltedex.calendar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.R;
import com.taltedex.calendar.adapter.NewsAdapter1;
import com.taltedex.calendar.entities.GetNewsDataTask;
import com.taltedex.calendar.entities.NewsItem;
import com.taltedex.calendar.manager.NewsManager;
import com.taltedex.calendar.view.AVLoadingIndicatorView;
import com.taltedex.calendar.view.swipe2refresh.SwipeRefreshLayout;
import com.taltedex.calendar.view.swipe2refresh.SwipeRefreshLayoutDirection;
import com.taltedex.calendar.weather.utils.NetworkControl;
import com.wang.avi.indicators.BallSpinFadeLoaderIndicator;

import java.util.ArrayList;
import java.util.List;

public class NewsItemFragment1 extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Kept after the first inflate so onCreateView can return the same tree when the fragment's
     * view is rebuilt.
     */
    View rootView;

    RecyclerView recyclerView;

    LinearLayoutManager layoutManager;

    NewsAdapter1 adapter;

    /**
     * The adapter holds this exact list instance, so every load mutates it in place with addAll
     * and clear instead of assigning a new list.
     */
    List<NewsItem> items = new ArrayList<>();

    /**
     * Scratch list used only to build the reordered list when new results go in front of the
     * existing ones.
     */
    List<NewsItem> tempItems = new ArrayList<>();

    AVLoadingIndicatorView loadingIndicator;

    ImageView backTopButton;

    LinearLayout emptyLayout;

    /**
     * Page number sent to fetchNews. It starts at 1, or at the number of pages a cache holds, each
     * refresh in onRefresh increments it before loading, and the retry click resets it to 1.
     */
    int page = 1;
    String typeId = "";

    /**
     * Becomes true once a refresh starts, which keeps loadNews from touching the full-screen
     * loading indicator. Only the retry click sets it back to false.
     */
    boolean loadingMore = false;

    SwipeRefreshLayout refreshLayout;

    /**
     * Depends on onCreateView having already set rootView and recyclerView.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Because the adapter shares items, later changes to that list appear only after
        // notifyDataSetChanged is called.
        adapter = new NewsAdapter1(getContext(), items);
        recyclerView.setAdapter(adapter);

        // The empty state stays hidden until a load fails while nothing is shown. Tapping it
        // reloads from page 1.
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.lay_content);
        emptyLayout.setVisibility(View.GONE);
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                loadingMore = false;
                loadNews(SwipeRefreshLayoutDirection.BOTTOM);
            }
        });

        if (getArguments() != null) {
            // The key must match the one newInstance writes. Without arguments, typeId keeps its
            // empty default.
            typeId = getArguments().getString("typeid");
        }

        List<NewsItem> cachedNews = NewsManager.getCachedNews(getContext(), typeId);
        // A non-empty cache skips the network on start. page becomes the number of 15-item pages
        // (the rows NewsManager.fetchNews asks for) that the cache holds, so the first refresh
        // requests the page after them.
        if (cachedNews != null && cachedNews.size() > 0) {
            page = (cachedNews.size() + 14) / 15;
            items.clear();
            items.addAll(cachedNews);
            adapter.notifyDataSetChanged();
        } else {
            loadNews(SwipeRefreshLayoutDirection.BOTTOM);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A view can have only one parent, so a reused rootView is detached from its old container
        // before it is returned.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }

        rootView = inflater.inflate(R.layout.news_item_layout, container, false);

        loadingIndicator = (AVLoadingIndicatorView) rootView.findViewById(R.id.loading);
        loadingIndicator.setIndicator(new BallSpinFadeLoaderIndicator());
        loadingIndicator.hide();

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresher);
        // Allowing both directions lets onRefresh receive either TOP or BOTTOM, and loadNews uses that
        // value to decide whether results are appended or prepended.
        refreshLayout.setDirection(SwipeRefreshLayoutDirection.BOTH);

        refreshLayout.setColorSchemeColors(getContext().getResources().getColor(R.color.main_color), getContext().getResources().getColor(R.color.main_color));
        refreshLayout.setOnRefreshListener(this);

        layoutManager = new LinearLayoutManager(getContext());

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        // The listener only toggles the back-to-top button; it does not trigger paging.
        recyclerView.addOnScrollListener(scrollListener);

        backTopButton = (ImageView) rootView.findViewById(R.id.back_top);
        backTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToPosition(recyclerView, 0);
            }
        });

        return rootView;
    }

    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {
        refreshLayout.setRefreshing(true);

        if (!NetworkControl.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), getActivity().getResources().getString(R.string.please_check_network_status), Toast.LENGTH_LONG).show();

            refreshLayout.setRefreshing(false);
            return;
        }

        loadingMore = true;

        page++;
        loadNews(direction);
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // This returns -1 when nothing is visible, so the button is hidden both for an empty
            // list and at position 0.
            int position = layoutManager.findFirstVisibleItemPosition();

            if (position > 0) {
                backTopButton.setVisibility(View.VISIBLE);
            } else {
                backTopButton.setVisibility(View.GONE);
            }
        }
    };


    /**
     * Picks a scroll method based on where the target sits relative to the visible children. With
     * children 5 to 12 visible and target 0, it smooth-scrolls to the position. With target 7, it
     * uses child index 2 and scrolls by that child's top offset, for example 300 px, so the item
     * lines up with the top. A target past 12 smooth-scrolls and records a pending target.
     */
    private void scrollToPosition(RecyclerView recyclerView, int position) {
        // 获取当前第一个可见的item的位置
        int firstItemPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        // 获取当前最后一个可见的item的位置
        int lastItemPosition = recyclerView.getChildLayoutPosition(
                recyclerView.getChildAt(recyclerView.getChildCount() - 1));

        if (position < firstItemPosition) {
            recyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItemPosition) {
            // 如果要滚动到的位置已经在屏幕内，可以直接滚动到该位置
            int targetIndex = position - firstItemPosition;
            if (targetIndex >= 0 && targetIndex < recyclerView.getChildCount()) {
                int top = recyclerView.getChildAt(targetIndex).getTop();
                recyclerView.smoothScrollBy(0, top);
            }
        } else {
            // 如果要滚动到的位置在屏幕外，先平滑滚动到该位置
            recyclerView.smoothScrollToPosition(position);
            // 记录要滚动的位置
            scrollTargetPosition = position;
            scrollPending = true;
        }

    }

    /**
     * Assigned only by scrollToPosition, and only when the target lies beyond the last visible
     * child.
     */
    private int scrollTargetPosition;
    private boolean scrollPending = false;

    /**
     * Stores the category id under the same "typeid" key that onActivityCreated reads.
     */
    public static NewsItemFragment1 newInstance(String typeId) {
        NewsItemFragment1 fragment = new NewsItemFragment1();
        Bundle args = new Bundle();
        args.putString("typeid", typeId);
        fragment.setArguments(args);
        return fragment;
    }

    private void loadNews(final SwipeRefreshLayoutDirection direction) {

        // Clears any previous empty state so it only reflects the outcome of this attempt.
        emptyLayout.setVisibility(View.GONE);

        if (!NetworkControl.isNetworkAvailable(getContext())) {

            // Without a network, the empty state appears only when nothing is displayed, so cached
            // or earlier items stay visible.
            if (items == null || items.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
            }

            Toast.makeText(getContext(), getActivity().getResources().getString(R.string.please_check_network_status), Toast.LENGTH_LONG).show();
            return;
        }

        // The indicator is touched here only on a first load into an empty list and never during a
        // refresh.
        if (!loadingMore) {
            if (items == null || items.size() == 0) {
                loadingIndicator.show();
            }
        }

        GetNewsDataTask task = new GetNewsDataTask(getContext(), false, new GetNewsDataTask.OnTaskListener() {
            @Override
            public void onLoadSucceeded(List<NewsItem> list) {

                // Both views are checked for null before use inside the callback.
                if (loadingIndicator != null)
                    loadingIndicator.hide();

                if (refreshLayout != null)
                    refreshLayout.setRefreshing(false);

                if (list != null) {
                    // BOTTOM appends results. Any other direction puts them in front by building
                    // list plus items in tempItems and copying that back into the same items
                    // instance. For example, items [A, B] with list [C, D] becomes [C, D, A, B].
                    if (direction == SwipeRefreshLayoutDirection.BOTTOM) {
                        items.addAll(list);
                    } else {
                        tempItems.clear();
                        tempItems.addAll(list);
                        tempItems.addAll(items);
                        items.clear();
                        items.addAll(tempItems);
                    }
                    adapter.notifyDataSetChanged();
                    // Saves the whole merged list, so the cache grows with every page loaded.
                    NewsManager.saveNews(getContext(), typeId, items);
                }
                // An empty list still notifies the adapter and saves, but also shows the no-data
                // message. A null list shows only the message.
                if ((list == null || list.size() == 0) && getActivity() != null) {
                    Toast.makeText(getContext(), getActivity().getResources().getString(R.string.no_data), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onLoadFailed() {

                if (loadingMore)
                    page--;

                if (getActivity() != null)
                    Toast.makeText(getContext(), getActivity().getResources().getString(R.string.please_check_network_status), Toast.LENGTH_LONG).show();

                if (loadingIndicator != null)
                    loadingIndicator.hide();
                if (refreshLayout != null)
                    refreshLayout.setRefreshing(false);

                // 数据为空,点击重试
                if (items == null || items.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Requests the current category and page. The result arrives through one of the two
        // callbacks above.
        task.execute(typeId, page);
    }

}
