/*
 * A custom dislike dialog for the ad SDK that lists the feedback words passed in and reports the
 * one the user taps. The constructor flattens nested words into one list, and onCreate attaches
 * FilterWordAdapter to the layout's list view. A tap dismisses the dialog and then calls the
 * listener registered with setOnDislikeItemClick.
 */
package com.taltedex.calendar.adconfig;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;
import com.taltedex.calendar.R;

import java.util.ArrayList;
import java.util.List;

public class DislikeDialog extends TTDislikeDialogAbstract {

    final List<FilterWord> filterWords;
    private OnDislikeItemClick itemClickListener;

    public DislikeDialog(@NonNull Context context, List<FilterWord> filterWords) {
        super(context);
        this.filterWords = flattenFilterWords(filterWords);
    }

    /**
     * Recursively replaces each word that has second-level options with those options, so only
     * leaf words are listed. A null list yields an empty list.
     */
    private List<FilterWord> flattenFilterWords(List<FilterWord> list) {
        List<FilterWord> result = new ArrayList<>();
        if (list != null) {
            for (FilterWord item : list) {

                if (item.hasSecondOptions()) {
                    result.addAll(flattenFilterWords(item.getOptions()));
                } else {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * Can be set before or after the dialog is shown. The click handler reads it at tap time and
     * skips the callback while it is null.
     */
    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        this.itemClickListener = onDislikeItemClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TTDislikeListView mListView = findViewById(R.id.lv_dislike_custom);
        mListView.setAdapter(new FilterWordAdapter());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int idx, long id) {
                //回调外部监听点击item
                dismiss();
                // If the item lookup or cast throws, the listener is still called, with null.
                if (itemClickListener != null) {
                    FilterWord f = null;
                    try {
                        f = (FilterWord) adapterView.getAdapter().getItem(idx);
                    } catch (Throwable e) {

                    }
                    itemClickListener.onDislike(f);
                }
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_dislike_custom;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }

    /**
     * Must match the id of the list view in the layout from getLayoutId, which onCreate also looks
     * up.
     */
    @Override
    public int[] getTTDislikeListViewIds() {
        return new int[]{R.id.lv_dislike_custom};
    }

    class FilterWordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return filterWords == null ? 0 : filterWords.size();
        }

        @Override
        public Object getItem(int i) {
            return filterWords == null ? null : filterWords.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Creates a new TextView on every call and ignores the recycled view. The padding is 40
         * pixels on each side, not dp.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            FilterWord filterWord = (FilterWord) getItem(i);
            TextView textView = new TextView(getContext());
            textView.setPadding(40, 40, 40, 40);
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.CENTER);
            textView.setText(filterWord.getName());
            return textView;
        }
    }


    //dislike item点击事件
    public interface OnDislikeItemClick {
        void onDislike(FilterWord f);
    }
}
