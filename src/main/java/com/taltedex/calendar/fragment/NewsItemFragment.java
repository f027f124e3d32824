/*
 * Shows one category's news as a list that grows page by page. onCreateView builds the views once,
 * then fills newsList from NewsManager's cache or starts loadNews for the first page. Pulling from
 * the bottom makes onRefresh advance page and call loadNews, which runs a GetNewsDataTask for
 * category and page. The task's listener appends the results (or prepends them for another
 * direction), saves the whole list back to the cache, and on failure undoes the page advance. page
 * and pullRefresh are shared between these steps, and a tappable retry layout is shown when
 * loadNews finds no network or the task fails while the list is empty.
 */
package com.taltedex.calendar.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.R;
import com.taltedex.calendar.adapter.NewsAdapter;
import com.taltedex.calendar.entities.GetNewsDataTask;
import com.taltedex.calendar.entities.NewsItem;
import com.taltedex.calendar.manager.NewsManager;
import com.taltedex.calendar.view.AVLoadingIndicatorView;
import com.taltedex.calendar.view.swipe2refresh.SwipeRefreshLayout;
import com.taltedex.calendar.view.swipe2refresh.SwipeRefreshLayoutDirection;
import com.taltedex.calendar.weather.utils.NetworkControl;
import com.taltedex.calendar.weather.view.ViewPagerFragment;
import com.wang.avi.indicators.BallSpinFadeLoaderIndicator;

import java.util.ArrayList;
import java.util.List;

public class NewsItemFragment extends ViewPagerFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Kept after the first inflate so the views and the loaded list survive the view being
     * recreated.
     */
    View contentView;

    // 加载动画
    AVLoadingIndicatorView loadingIndicator;

    SwipeRefreshLayout refresher;
    RecyclerView recyclerView;
    NewsAdapter newsAdapter;

    /**
     * The page last requested. It starts at 1, is set from the cache size, is increased by each
     * pull, and is decreased again if that pull's load fails.
     */
    int page = 1;
    String category = "";
    LinearLayout contentLayout;

    /**
     * Becomes true once a pull starts a load and is reset only by tapping the retry layout; after
     * that, the center indicator stays hidden and failed loads decrement page.
     */
    boolean pullRefresh = false;

    List<NewsItem> newsList = new ArrayList<NewsItem>();
    /**
     * Scratch copy of newsList, used when new items are placed in front of the old ones.
     */
    List<NewsItem> cachedList = new ArrayList<NewsItem>();

    public NewsItemFragment() {
    }

    /**
     * Lint is suppressed because this argument is lost if the system recreates the fragment
     * through the empty constructor, which leaves category empty.
     */
    @SuppressLint("ValidFragment")
    public NewsItemFragment(String category) {
        this.category = category;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
            return contentView;
        }
        contentView = inflater.inflate(R.layout.news_item_layout, container, false);

        loadingIndicator = contentView.findViewById(R.id.loading);
        loadingIndicator.setIndicator(new BallSpinFadeLoaderIndicator());
        loadingIndicator.hide();

        // 下刷新
        refresher = contentView.findViewById(R.id.refresher);
        // Pull-to-refresh is set on the bottom edge, the direction loadNews treats as loading more
        // items to append.
        refresher.setDirection(SwipeRefreshLayoutDirection.BOTTOM);
        refresher.setColorSchemeColors(getContext().getResources().getColor(R.color.main_color)
                , getContext().getResources().getColor(R.color.main_color));
        refresher.setOnRefreshListener(this);

        newsAdapter = new NewsAdapter(getContext(), newsList);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
                // With items present, the height is three times the first item's measured height,
                // so a 200 px item gives a 600 px list, and the width is the full size of the
                // width spec; an empty list falls back to the default measuring.
                if (getChildCount() > 0) {
                    View v = recycler.getViewForPosition(0);

                    measureChild(v, widthSpec, heightSpec);
                    int measuredWidth = View.MeasureSpec.getSize(widthSpec);
                    int measuredHeight = v.getMeasuredHeight() * 3;

                    setMeasuredDimension(measuredWidth, measuredHeight);
                } else
                    super.onMeasure(recycler, state, widthSpec, heightSpec);
            }
        });

        recyclerView.setAdapter(newsAdapter);

        contentLayout = (LinearLayout) contentView.findViewById(R.id.lay_content);

        contentLayout.setVisibility(View.GONE);
        // Retry restarts from page 1 as a non-pull load, so the loading indicator shows while the
        // list is empty.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                page = 1;
                pullRefresh = false;
                loadNews(SwipeRefreshLayoutDirection.BOTTOM);
            }
        });

        List<NewsItem> list = NewsManager.getCachedNews(getContext(), category);
        if (list != null && list.size() > 0) {
            // The next refresh asks for the page after the 15-item pages the cache holds.
            page = (list.size() + 14) / 15;
            newsList.addAll(list);
            newsAdapter.notifyDataSetChanged();
        } else {
            // With nothing cached, the first page is fetched at once.
            loadNews(SwipeRefreshLayoutDirection.BOTTOM);
        }

        return contentView;
    }

    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {

        refresher.setRefreshing(true);

        // Checked here before page is advanced, so an offline pull leaves page unchanged.
        if (!NetworkControl.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(),
                    getActivity().getResources().getString(R.string.please_check_network_status),
                    Toast.LENGTH_LONG).show();
            refresher.setRefreshing(false);
            return;
        }

        pullRefresh = true;
        page++;

        loadNews(direction);
    }

    private void loadNews(final SwipeRefreshLayoutDirection direction) {

        // The retry layout is hidden at every attempt and shown again only when the list is still
        // empty and the load cannot go on.
        contentLayout.setVisibility(View.GONE);

        if (!NetworkControl.isNetworkAvailable(getContext())) {
            if (newsList == null || newsList.size() == 0) {
                contentLayout.setVisibility(View.VISIBLE);
            }
            Toast.makeText(getContext(),
                    getActivity().getResources().getString(R.string.please_check_network_status),
                    Toast.LENGTH_LONG).show();
            return;
        }

        // The center indicator is only for a first, non-pull load; a pull already shows the
        // refresher's spinner.
        if (!pullRefresh) {
            if (newsList == null || newsList.size() == 0) {
                loadingIndicator.show();
            }
        }

        GetNewsDataTask task = new GetNewsDataTask(getContext(), false, new GetNewsDataTask.OnTaskListener() {
            @Override
            public void onLoadFailed() {

                if (pullRefresh) {
                    // Undo the page++ from onRefresh so the next pull asks for the same page
                    // again.
                    page--;
                }

                // getActivity() returns null once the fragment is detached, and the toast text
                // needs it.
                if (getActivity() != null) {
                    Toast.makeText(getContext(),
                            getActivity().getResources().getString(R.string.please_check_network_status),
                            Toast.LENGTH_LONG).show();
                }

                if (loadingIndicator != null) {
                    loadingIndicator.hide();
                }

                if (refresher != null) {
                    refresher.setRefreshing(false);
                }

                if (newsList == null || newsList.size() == 0) {
                    contentLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadSucceeded(List<NewsItem> list) {

                if (loadingIndicator != null) {
                    loadingIndicator.hide();
                }

                if (refresher != null) {
                    refresher.setRefreshing(false);
                }

                if (list != null) {

                    // BOTTOM appends the new page; any other direction puts the new items before
                    // the existing ones by way of cachedList.
                    if (direction == SwipeRefreshLayoutDirection.BOTTOM) {
                        newsList.addAll(list);
                    } else {
                        cachedList.clear();
                        cachedList.addAll(newsList);
                        newsList.clear();
                        newsList.addAll(list);
                        newsList.addAll(cachedList);
                    }

                    newsAdapter.notifyDataSetChanged();

                    if (getContext() != null) {
                        // The whole list is cached, not just the new page, and the next
                        // onCreateView derives page from its size.
                        NewsManager.saveNews(getContext(), category, newsList);
                    }
                }

                // An empty or null result only shows a no-data toast; page is not rolled back in
                // this case.
                if ((list == null || list.size() == 0) && getActivity() != null) {
                    Toast.makeText(getContext(),
                            getActivity().getResources().getString(R.string.no_data),
                            Toast.LENGTH_LONG).show();
                }
            }
        });


        // page is read at this point, after any increment made by onRefresh.
        task.execute(category, page);
    }
}
