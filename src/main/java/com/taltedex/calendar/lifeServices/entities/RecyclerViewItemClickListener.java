/*
 * A callback that receives the TaxData of a tapped list row.
 */
package com.taltedex.calendar.lifeServices.entities;

public interface RecyclerViewItemClickListener {
    public void onItemClick(TaxData data);
}
