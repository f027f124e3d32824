/*
 * Extends the base entry for an expandable, clickable group: a label, a list of child entries,
 * visible, expanded and loaded flags, a size, an index, start and end times and a source. Its
 * detail text lives in detail2 through overridden accessors.
 */
package com.taltedex.calendar.InfoList;

import java.util.List;

public class InfoListItemGdt extends InfoListItemBase {

    String label;

    boolean clickable;

    boolean expanded;

    /**
     * Starts false and changes only through setLoaded; setting it does not fill children.
     */
    boolean loaded = false;

    List<InfoListItemBase> children;

    boolean visible;

    int size;

    int index;

    long startTime;

    long endTime;

    String source;

    String detail2;

    public boolean isClickable() {
        return clickable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * Stores the list reference as given, so later changes to that list show through getChildren.
     */
    public void setChildren(List<InfoListItemBase> children) {
        this.children = children;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Writes detail2 and leaves the inherited detail field untouched, so code in this package that
     * reads detail directly sees null, while getDetail returns detail2 even through a base
     * reference.
     */
    @Override
    public void setDetail(String detail2) {
        this.detail2 = detail2;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public String getDetail() {
        return detail2;
    }

    public String getLabel() {
        return label;
    }

    public List<InfoListItemBase> getChildren() {
        return children;
    }

    public int getSize() {
        return size;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getSource() {
        return source;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isLoaded() {
        return loaded;
    }

}
