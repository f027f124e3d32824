/*
 * Relays content changes to a Handler: each onChange, whatever selfChange is, posts a message with
 * what code 3 and a text object. The same handler goes to the ContentObserver constructor, so
 * callbacks run on its thread.
 */
package com.taltedex.calendar.syscalendar.entities;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

public class CalendarObserver extends ContentObserver {

	private Context context;

	private Handler handler;

	public CalendarObserver(Context context, Handler handler) {
		super(handler);
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		handler.obtainMessage(3, "events have chage").sendToTarget();
	}

}
