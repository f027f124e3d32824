/*
 * Shows at most five recommended app entries, each with an icon, a name and a rectangular progress
 * bar, and turns a tap into a download-start or download-stop broadcast. Entries whose pinned flag
 * is set are filtered out at construction and again in removeDisabledItems. Download state is held
 * in three adapter fields (progressPosition, progress, pausedPosition) and in each item's enabled
 * flag, and each bind derives the bar's visibility from them. A tap on a row whose bar is visible
 * sends a stop broadcast. Otherwise startDownload installs an APK already on disk, or starts the
 * download service and broadcasts the URL.
 */
package com.taltedex.calendar.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.taltedex.calendar.BaseApplication;
import com.taltedex.calendar.R;
import com.taltedex.calendar.entities.RecommendBean;
import com.taltedex.calendar.services.DownLoadManagerService;
import com.taltedex.calendar.utils.ActivityUtil;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.view.RectProgressView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppSpreadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Adapter position of the row that is receiving progress updates; -1 means none.
     * setDownloadProgress sets it together with progress.
     */
    int progressPosition = -1;
    float progress;
    /**
     * Row whose bar is hidden as paused; -1 means none. An enabled item still forces its bar
     * visible on bind, which overrides this.
     */
    int pausedPosition = -1;

    private final Context context;
    /**
     * The constructor filters this list in place, so a list passed in by the caller also loses its
     * pinned entries.
     */
    List<RecommendBean> items;

    public AppSpreadAdapter(Context context, List<RecommendBean> items) {
        this.context = context;
        this.items = items;
        if (items == null) {
            this.items = new ArrayList<RecommendBean>();
        }
        // Removing through the iterator lets the list shrink while it is traversed without a
        // ConcurrentModificationException.
        Iterator<RecommendBean> iterator = this.items.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().pinned) {
                iterator.remove();
            }
        }
    }


    @Override
    public int getItemCount() {
        // Caps the visible rows at five; for example, eight items show only positions 0 to 4.
        return items.size() > 5 ? 5 : items.size();
    }

    public void setPausedPosition(int position) {
        this.pausedPosition = position;
        // Rebinds only this row, so only its bar is hidden.
        notifyItemChanged(position);
    }

    /**
     * Applies the constructor's pinned filter again to catch flags that changed since, then
     * rebinds every row because positions may have shifted.
     */
    public void removeDisabledItems() {

        Iterator<RecommendBean> iterator = items.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().pinned) {
                iterator.remove();
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Tells RecyclerView not to recycle this holder for another position while the flag stays
        // false.
        holder.setIsRecyclable(false);

        final RecyclerViewViewHolder viewHolder = (RecyclerViewViewHolder) holder;
        holder.itemView.setTag(position);

        RecommendBean item = items.get(position);

        // The item's title field is loaded into the icon image, and its icon field is shown as the
        // name text.
        Glide.with(context).load(item.title).into(viewHolder.iconView);

        viewHolder.nameView.setText(item.icon);

        viewHolder.hitView.setVisibility(View.GONE);

        // Bar state is resolved in three passes. The progressing row shows the current value, a
        // paused row is hidden, and an enabled item is forced visible again, showing the progress
        // value only if it is also the progressing row.
        if (progressPosition == position) {
            viewHolder.progressView.setVisibility(View.VISIBLE);
            viewHolder.progressView.setProgress(progress);
        } else {
            viewHolder.progressView.setProgress(0);
            viewHolder.progressView.setVisibility(View.GONE);
        }

        if (pausedPosition == position) {
            viewHolder.progressView.setProgress(0);
            viewHolder.progressView.setVisibility(View.GONE);
        }

        if (item.enabled) {
            viewHolder.progressView.setVisibility(View.VISIBLE);
            viewHolder.progressView.setProgress(progressPosition == position ? progress : 0);
        }

        // A new listener is created on every bind and replaces the holder's own click handler, so
        // tapped and tapCount start fresh whenever the row is rebound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            boolean tapped = false;
            int tapCount = 0;

            @Override
            public synchronized void onClick(View v) {

                // Bar visibility decides the action: a visible bar means a download is shown as
                // running, so the tap is a stop request.
                if (viewHolder.progressView.getVisibility() == View.VISIBLE) {

                    // after a stop request, the next few taps are ignored
                    if (tapped && tapCount <= 3) {
                        // Trace: after a stop, tapCount is 0. The next four taps raise it to 1, 2,
                        // 3 and 4, and the fifth fails tapCount <= 3, so it sends the stop
                        // broadcast again.
                        tapCount++;
                    } else {
                        tapped = true;
                        tapCount = 0;
                        Intent intent = new Intent("DouDouDownloadUrl.com.taltedex.calendar.remove");
                        // The stop broadcast carries the item's summary as the download URL, along
                        // with the adapter position.
                        intent.putExtra("downloadUrl", items.get(position).summary);
                        intent.putExtra("position", position);
                        context.sendBroadcast(intent);
                        Toast.makeText(context, context.getString(R.string.stop_download), Toast.LENGTH_SHORT).show();
                    }

                    // Clearing enabled on every such tap means the next bind no longer forces this
                    // row's bar visible.
                    items.get(position).enabled = false;

                } else {
                    // Starting resets the throttle, so the first tap after a new start sends a
                    // stop at once.
                    tapped = false;
                    tapCount = 0;
                    startDownload(viewHolder, position);
                }

            }
        });
    }

    /**
     * An empty path from getApkPathForUrl means no downloaded file exists for this URL, so a
     * download is requested; otherwise the file at that path is passed to installApk.
     */
    private void startDownload(final RecyclerViewViewHolder viewHolder, final int position) {
        String path = DownLoadManagerService.getApkPathForUrl(AppSpreadAdapter.this.context, items.get(position).summary);
        if (TextUtils.isEmpty(path)) {

            // The bar is shown at once so that the next tap on this row is treated as a stop.
            viewHolder.progressView.setVisibility(View.VISIBLE);

            // The service start and the sleep run on the shared pool so the UI thread is not
            // blocked for 700 ms.
            BaseApplication.threadPool.execute(new Runnable() {
                @Override
                public void run() {

                    if (!MyUtils.isServiceRunning(AppSpreadAdapter.this.context, DownLoadManagerService.class.getName())) {

                        // Android 8.0 (API 26) and later restrict starting services from the
                        // background, so startForegroundService is used on those versions.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            context.startForegroundService(new Intent(AppSpreadAdapter.this.context, DownLoadManagerService.class));
                        } else {
                            context.startService(new Intent(AppSpreadAdapter.this.context, DownLoadManagerService.class));
                        }
                        // give the service a moment to start before broadcasting
                        try {
                            Thread.sleep(700);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        BaseApplication.isLoadingAd = true;
                    }

                    // The start broadcast carries the URL from summary, a "new" marker and the
                    // item's order field as its position. The stop broadcast sends the adapter
                    // position instead.
                    Intent intent = new Intent("DouDouDownloadUrl.com.taltedex.calendar");
                    intent.putExtra("downloadUrl", items.get(position).summary);
                    intent.putExtra("new", "yes");
                    intent.putExtra("position", items.get(position).order);
                    context.sendBroadcast(intent);
                }
            });

            // Runs on the UI thread right after the task is queued, possibly before the background
            // task has sent its broadcast.
            Toast.makeText(AppSpreadAdapter.this.context, R.string.add_download, Toast.LENGTH_SHORT).show();

            // Setting enabled keeps the bar visible across rebinds until a stop tap clears it.
            items.get(position).enabled = true;

            // Reports an event to Baidu Mobile Stats, using the item's icon field as both the
            // event id and the label.
            StatService.onEvent(context, items.get(position).icon, items.get(position).icon);

        } else {
            MyUtils.installApk(context, path);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.app_spread_item_layout, parent, false);
        // Stores the view type on the row view.
        view.setTag(viewType);

        RecyclerViewViewHolder viewHolder = new RecyclerViewViewHolder(view);
        return viewHolder;
    }

    /**
     * Holds the row's four views. Its own click and long-click handlers do nothing, and
     * onBindViewHolder replaces the click handler.
     */
    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder
            implements
            View.OnClickListener,
            View.OnLongClickListener {

        public int position;
        public ImageView iconView;
        public TextView nameView;
        public ImageView hitView;
        public RectProgressView progressView;

        public RecyclerViewViewHolder(View itemView) {

            super(itemView);

            iconView = itemView.findViewById(R.id.icon);
            hitView = itemView.findViewById(R.id.hit);
            nameView = itemView.findViewById(R.id.name);
            progressView = itemView.findViewById(R.id.progress_view);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

        }

        @Override
        public void onClick(View v) {
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false leaves the long click unconsumed.
            return false;
        }
    }


    /**
     * Called as progress arrives. It rebinds every row rather than one, because the row that was
     * previously progressing must also be reset to a hidden bar.
     */
    public void setDownloadProgress(int itemPosition, float progress) {
        this.progressPosition = itemPosition;
        this.progress = progress;
        notifyDataSetChanged();
    }

}
