/*
 * Loads one page of news items off the UI thread and reports the outcome to a listener. The
 * constructor configures the ProgressedThread progress dialog. doInBackground pauses one second,
 * then reads a menu id and page number from params and asks NewsManager for the list.
 * onPostExecute sends a non-null list to onLoadSucceeded and null to onLoadFailed, then calls
 * super.
 */
package com.taltedex.calendar.entities;

import android.content.Context;

import com.taltedex.calendar.R;
import com.taltedex.calendar.manager.NewsManager;
import com.taltedex.calendar.weather.utils.ProgressedThread;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取新闻
 */
public class GetNewsDataTask extends ProgressedThread<Object, Void, List<NewsItem>> {

	OnTaskListener listener;

	private Context context;

	public GetNewsDataTask(Context context,
						   boolean showDialog,
						   OnTaskListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		setMessageRes(R.string.get_xingzuo_date_waiting);
		setShowDialog(showDialog);
	}

	@Override
	protected final void onPreExecute() {

		super.onPreExecute();
	}

	@Override
	protected final List<NewsItem> doInBackground(Object... params) {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		List<NewsItem> newsItemList = new ArrayList<>();
		try {
			// params must hold a String at index 0 and an Integer at index 1; a wrong type, a
			// short array or an exception from fetchNews is caught below and yields null, which
			// the listener sees as a failure.
			String menuId = (String) params[0];
			Integer pageNo = (Integer) params[1];
			return NewsManager.fetchNews(menuId, pageNo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected final void onPostExecute(List<NewsItem> result) {

		if (result != null) {
			if (listener != null) {
				listener.onLoadSucceeded(result);
			}
		} else {
			if (listener != null) {
				listener.onLoadFailed();
			}
		}
		super.onPostExecute(result);
	}


	/**
	 * 事件传递接口
	 */
	public interface OnTaskListener {
		void onLoadSucceeded(List<NewsItem> newsList);

		void onLoadFailed();
	}
}
