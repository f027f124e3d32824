/*
 * Bundles readings under a heading: a list of MeasureItem values, two single items named first and
 * second, and a highlighted flag that starts false. Each MeasureItem keeps value, low, high and
 * unit as strings and an int type that starts at 0.
 */
package com.taltedex.calendar.InfoList;

import java.util.List;

public class InfoListItemMeasure extends InfoListItemBase {

    /**
     * items, first and second are separate references; setting the list does not fill first or
     * second, so each must be set on its own.
     */
    List<MeasureItem> items;

    MeasureItem first;

    MeasureItem second;

    String heading;

    boolean highlighted = false;

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public MeasureItem getFirst() {
        return first;
    }

    public MeasureItem getSecond() {
        return second;
    }

    public List<MeasureItem> getItems() {
        return items;
    }

    public String getHeading() {
        return heading;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setFirst(MeasureItem first) {
        this.first = first;
    }

    public void setSecond(MeasureItem second) {
        this.second = second;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setItems(List<MeasureItem> items) {
        this.items = items;
    }

    public static class MeasureItem {

        /**
         * Readings are kept as text, so comparing value with low or high needs parsing by the
         * caller; nothing here checks the format.
         */
        String value;

        String low;

        String high;

        String unit;

        int type = 0;

        public String getValue() {
            return value;
        }

        public String getLow() {
            return low;
        }

        public String getHigh() {
            return high;
        }

        public String getUnit() {
            return unit;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setLow(String low) {
            this.low = low;
        }

        public void setHigh(String high) {
            this.high = high;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }
    }

}
