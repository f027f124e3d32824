/*
 * Two callbacks a view holder implements: one for selection and one for clearing it.
 */
package com.taltedex.calendar.weather.entities;

public abstract interface ItemTouchHelperViewHolder {

    public abstract void onItemSelected();


    public abstract void onItemClear();
}
