/*
 * Shows every life service in a four-column grid: a recently used section first, then one section
 * per category, each headed by a full-width title row. The items and the category order come from
 * the launching intent. The recent ids come from preferences, stored as the text form of a list.
 * Item taps go to LifeItemUtils along with the recent id list, and leaving through the back button
 * or back key writes that list back to preferences.
 */
package com.taltedex.calendar.lifeServices;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltenex.accounts.utils.StringUtil;
import com.taltedex.calendar.R;
import com.taltedex.calendar.lifeServices.adapter.LifeServicesListAdapter;
import com.taltedex.calendar.lifeServices.entities.LifeServicesItem;
import com.taltedex.calendar.lifeServices.preferences.LifeServicePreferences;
import com.taltedex.calendar.lifeServices.utils.LifeItemUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MoreLifeActivity extends Activity {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    LifeServicesListAdapter adapter;

    List<LifeServicesItem> lifeServicesItems = new ArrayList<LifeServicesItem>();
    LifeServicePreferences preferences;
    /**
     * Rows handed to the adapter. Title rows are items whose appType is title_type and whose name
     * is the heading.
     */
    List<LifeServicesItem> displayList = new ArrayList<LifeServicesItem>();
    /**
     * Scratch list reused for each category. addAll copies its items into displayList, so clearing
     * it later does not remove them there.
     */
    List<LifeServicesItem> typeItems = new ArrayList<LifeServicesItem>();
    /**
     * Recent ids in stored order. The same list is passed to LifeItemUtils on each tap, and it is
     * what saveRecentLifeIds persists.
     */
    ArrayList<String> lifeIds = new ArrayList<String>();

    List<String> typeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_more_layout);
        ButterKnife.bind(this);
        // typeList must be present, because it is dereferenced just below.
        lifeServicesItems = (List<LifeServicesItem>) getIntent().getSerializableExtra("lifeServicesItems");
        typeList = (List<String>)getIntent().getSerializableExtra("typeList");

        Log.d("lifelog","typeList==="+typeList.toString());

        buildDisplayList();
    }

    /* 构造显示列表 */
    private void buildDisplayList() {

        displayList.clear();
        preferences = new LifeServicePreferences(this);
        if(!StringUtil.isBlank(preferences.getOrder())){
            // The order is stored in a list's text form, so the brackets are stripped, the rest is
            // split on commas and spaces are trimmed: "[3, 7]" gives 3 and 7.
            String  lifids1 = preferences.getOrder().replace("[","").replace("]","");
            String[] lifeids=lifids1.split(",");
            for(int i=0;i<lifeids.length;i++){
                lifeIds.add(lifeids[i].trim());
            }
            Log.d("lifelog","lifeIds=="+ lifeIds);
        }

        //最近使用
        if (lifeIds != null && lifeIds.size() > 0) {
            // The recently used header is added whenever ids were stored, even if none of them
            // match a received item.
            LifeServicesItem lifeServicesItem1 = new LifeServicesItem();
            lifeServicesItem1.setItemName("最近使用");
            lifeServicesItem1.setAppType("title_type");
            displayList.add(lifeServicesItem1);
            List<LifeServicesItem> thItems = new ArrayList<LifeServicesItem>();
            // Keeps stored order, takes the first item with each id and drops ids with no match.
            // Reversing then puts the last stored id first, so [a, b, c] becomes c, b, a.
            for (int i = 0; i < lifeIds.size(); i++) {
                for (int j = 0; j < lifeServicesItems.size(); j++) {
                    LifeServicesItem lifeServicesItem = lifeServicesItems.get(j);
                    if(lifeServicesItem.getItemId().equals(lifeIds.get(i))) {
                        thItems.add(lifeServicesItem);
                        break;
                    }
                }
            }
            Collections.reverse(thItems);
            // At most eight recent items are shown: the ones that come last in stored order.
            if(thItems.size() >8){
               List subList =  thItems.subList(0,8);
               displayList.addAll(subList);
            }else{
                displayList.addAll(thItems);
            }
        }

        //正常
        if (lifeServicesItems != null && lifeServicesItems.size() > 0) {
            // Sections follow typeList order. A category with no items gets no header, and items
            // whose appType is not in typeList are not shown. Recent items appear here again under
            // their own category.
            for (int i = 0; i < typeList.size(); i++) {
                typeItems.clear();
                for (int j = 0; j < lifeServicesItems.size(); j++) {
                    LifeServicesItem lifeServicesItem = lifeServicesItems.get(j);
                    if (typeList.get(i).equals(lifeServicesItem.getAppType())) {
                        typeItems.add(lifeServicesItem);
                    }
                }
                if (typeItems.size() > 0) {
                    LifeServicesItem lifeServicesItem = new LifeServicesItem();
                    lifeServicesItem.setItemName(typeList.get(i));
                    lifeServicesItem.setAppType("title_type");
                    displayList.add(lifeServicesItem);
                    displayList.addAll(typeItems);
                }
            }
        }

        adapter = new LifeServicesListAdapter(this, displayList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        //对GridLayoutManager进行设置
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Title rows fill all four columns and items take one, so each section starts on a
                // new grid row. Every row needs a non-null appType.
                return displayList.get(position).getAppType().equals("title_type") ? 4 : 1;
            }
        });
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setHasFixedSize(true); //使recyclerView保持固定的大小,RecyclerView的宽高设置没有变化,item的增删也不会导致布局的重新计算
        mRecyclerView.setAdapter(adapter);
        adapter.setOnRecyclerViewListener(new LifeServicesListAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(int position, LifeServicesItem lifeServicesItem) {
                // Only items with a non-null id are forwarded to LifeItemUtils.
                if (lifeServicesItem != null
                        && lifeIds != null) {
                    String lifeid = lifeServicesItem.getItemId();
                    if (lifeid != null) {
                        LifeItemUtils.handleItemClick(MoreLifeActivity.this, lifeServicesItem, lifeIds,lifeServicesItems,typeList);
                    }
                }
            }
        });
    }

    /* 保存最近使用中的生活信息 */
    private void saveRecentLifeIds() {

        // An empty list is never written, so an earlier stored order survives. toString yields the
        // "[a, b]" form that buildDisplayList parses.
        if (lifeIds != null && lifeIds.size() > 0) {
            String lifids = lifeIds.toString();
            preferences.setOrder(lifids);
        }
    }

    @OnClick(R.id.back_bt)
    public void onClick(View view) {
        if (view.getId() == R.id.back_bt) {
            saveRecentLifeIds();
            finish();
        }
    }

    /* 返回按键 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back saves the recent ids, finishes and consumes the key; other keys keep their default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveRecentLifeIds();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
