/*
 * Entry with public fields whose natural order puts unpinned entries first and pinned entries
 * after them, each group by ascending order.
 */
package com.taltedex.calendar.entities;

import androidx.annotation.NonNull;

public class RecommendBean implements Comparable<RecommendBean> {

    public int order;
    public boolean enabled;
    public String title;
    public String summary;
    public String icon;
    public String link;
    public boolean pinned;

    public RecommendBean() {

    }

    @Override
    public int compareTo(@NonNull RecommendBean recommendBean) {

        if (pinned && !recommendBean.pinned) {
            return 1;
        }

        if (recommendBean.pinned && !pinned) {
            return -1;
        }

        // Reached only when both or neither are pinned; for example, orders 3 and 5 give -1.
        return Integer.compare(order, recommendBean.order);
    }
}
