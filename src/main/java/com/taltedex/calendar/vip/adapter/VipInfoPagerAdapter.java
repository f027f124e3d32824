/*
 * Feeds a ViewPager with info banners that appear to loop forever by reporting a huge count and
 * mapping each position back onto the list. Each banner picks one of three layouts from its
 * `infoType` and routes taps to `onInfoClicked`. That method either opens a web page through
 * `WebViewActivity` or hands a local code to `openTargetPage`. `openTargetPage` starts the buy or
 * task screen for a logged-in user. Otherwise it records the wanted action in static fields of
 * `MyFragment` and starts login.
 */
package com.taltedex.calendar.vip.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.teltenex.accounts.activity.LoginActivity;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.utils.StringUtil;
import com.taltedex.calendar.R;
import com.taltedex.calendar.WebViewActivity;
import com.taltedex.calendar.fragment.MyFragment;
import com.taltedex.calendar.task.TaskActivity;
import com.taltedex.calendar.vip.BuyVipActivity;
import com.taltedex.calendar.vip.data.InfoData;

import java.util.ArrayList;
import java.util.List;

public class VipInfoPagerAdapter extends PagerAdapter {

    private List<InfoData> infoList;

    private Activity activity;

    private int pageOffset = 0;

    public VipInfoPagerAdapter(Activity activity, List<InfoData> infoList) {
        this.activity = activity;
        this.infoList = infoList;
        // A null list becomes an empty one, so `getCount` reports 0 and the pager never asks for
        // an item.
        if (this.infoList == null) {
            this.infoList = new ArrayList<>();
        }
    }

    // 有数据时返回极大值，实现无限循环轮播
    @Override
    public int getCount() {
        return (infoList == null || infoList.size() < 1) ? 0 : Integer.MAX_VALUE;
    }


    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Wraps the virtual position onto the real list, e.g. position 7 with 3 entries gives
        // index 1. This is only reached when the list is non-empty, because `getCount` is 0
        // otherwise.
        int index = position % infoList.size();
        InfoData info = infoList.get(index);
        View view;
        // Any type other than 1 or 2 falls into the plain text layout, where the whole page is
        // clickable. Type 2 is an image, and type 1 is text with its own button.
        if (info.infoType != 1 && info.infoType != 2) {
            view = LayoutInflater.from(activity).inflate(R.layout.view_pager_item_2, null);
            TextView textView = (TextView) view.findViewById(R.id.vip_text);
            textView.setText(info.textContent);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onInfoClicked(info);
                }
            });
        } else if (info.infoType == 2) {
            view = LayoutInflater.from(activity).inflate(R.layout.view_pager_item_3, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.vip_image);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onInfoClicked(info);
                }
            });
            Glide.with(activity)
                    .load(info.imageUrl)
                    .placeholder(R.drawable.vip_info_background)
                    .into(imageView);
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.view_pager_item_1, null);
            TextView textView = (TextView) view.findViewById(R.id.vip_text);
            textView.setText(info.textContent);
            TextView addText = (TextView) view.findViewById(R.id.vip_add);
            addText.setText(info.textBtn);
            addText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onInfoClicked(info);
                }
            });
        }
        // The pager expects the page to be added to the container here; `destroyItem` removes the
        // same view.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    private void onInfoClicked(InfoData info) {
        // clickType 1 opens `clickUrl` unless `localType` is "1" or "2", in which case the local
        // page wins. clickType 0 only opens local pages. Any other clickType ignores the tap.
        if (info.clickType == 1) {
            if (StringUtil.isEmpty(info.localType) || (!info.localType.equals("1") && !info.localType.equals("2"))) {
                if (!TextUtils.isEmpty(info.clickUrl)) {
                    if (info.shareEnabled) {
                        WebViewActivity.openShareUrl(activity, info.clickUrl, "", info.shareEnabled,
                                info.shareTitle, info.shareDesc, info.shareImg);
                    } else {
                        WebViewActivity.openUrlWithTitle(activity, info.clickUrl, "");
                    }
                    // The transition only runs when a URL was actually opened; an empty `clickUrl`
                    // makes the tap do nothing.
                    activity.overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                }
            } else {
                openTargetPage(info.localType);
            }
        } else if (info.clickType == 0) {
            if (!StringUtil.isEmpty(info.localType)) {
                openTargetPage(info.localType);
            }
        }
    }

    private void openTargetPage(String value) {
        // "1" leads to the VIP purchase screen with request code 11, and "2" leads to the task
        // screen.
        if (MyAccountManager.isLoggedIn(activity)) {
            if (value.equals("1")) {
                Intent intent = new Intent(activity, BuyVipActivity.class);
                activity.startActivityForResult(intent, 11);
            } else if (value.equals("2")) {
                activity.startActivity(new Intent(activity, TaskActivity.class));
            }
        } else {
            // The wanted action is stored in static fields of `MyFragment` before login. Login is
            // started for any value, including ones other than "1" or "2", which then record
            // nothing.
            if (value.equals("1")) {
                MyFragment.pendingBuyVip = true;
            } else if (value.equals("2")) {
                MyFragment.pendingAction = MyFragment.ACTION_TASK;
            }
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivityForResult(intent, 112);
        }
        // Runs after every branch, so the animation plays even when a logged-in user passes a
        // value that starts no screen.
        activity.overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
    }
}
