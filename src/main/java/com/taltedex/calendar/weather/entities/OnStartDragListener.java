package com.taltedex.calendar.weather.entities;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {

	/**
	 * Called when a view is requesting a start of a drag.
	 *
	 * @param viewHolder The holder of the view to drag.
	 */
	void onStartDrag(RecyclerView.ViewHolder viewHolder);
	
}
