/*
 * Wraps a list of NewsTitleItem titles with an expanded flag that starts false, and declares a
 * nested NewsItem holding a title and URL.
 */
package com.taltedex.calendar.InfoList;

import com.taltedex.calendar.entities.NewsTitleItem;

import java.util.List;

public class InfoListItemNews extends InfoListItemBase {

    /**
     * getTitles returns the stored list itself, and it is null until setTitles runs.
     */
    List<NewsTitleItem> titles;

    boolean expanded = false;

    public List<NewsTitleItem> getTitles() {
        return titles;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setTitles(List<NewsTitleItem> titles) {
        this.titles = titles;
    }

    /**
     * NewsItem is a separate type from the NewsTitleItem entries that titles holds.
     */
    public static class NewsItem {

        String title;

        String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
