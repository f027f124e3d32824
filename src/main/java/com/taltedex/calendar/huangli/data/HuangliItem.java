/*
 * Plain holders for almanac content. A HuangliItem carries a title, a content string and a list of
 * Info entries. Each Info has text, detail and four flags, all false until set. The classes only
 * store and return values.
 */
package com.taltedex.calendar.huangli.data;

import java.util.List;

public class HuangliItem {

    String title;
    String content;
    List<Info> infos;

    public List<Info> getInfos() {
        return infos;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setInfos(List<Info> infos) {
        this.infos = infos;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public static class Info {

        /**
         * text is the entry's label and detail its longer description. Both stay null unless set.
         */
        String text;
        String detail;
        boolean important = false;
        boolean highlighted = false;
        /**
         * yi and ji are independent flags. Nothing here stops both from being true at once.
         */
        boolean yi = false;
        boolean ji = false;

        public String getText() {
            return text;
        }

        public String getDetail() {
            return detail;
        }

        public boolean isHighlighted() {
            return highlighted;
        }

        public boolean isImportant() {
            return important;
        }

        public void setHighlighted(boolean highlighted) {
            this.highlighted = highlighted;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public void setImportant(boolean important) {
            this.important = important;
        }

        public boolean isYi() {
            return yi;
        }

        public void setYi(boolean yi) {
            this.yi = yi;
        }

        public boolean isJi() {
            return ji;
        }

        public void setJi(boolean ji) {
            this.ji = ji;
        }

    }

}
