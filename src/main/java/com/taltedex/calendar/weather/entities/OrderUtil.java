/*
 * Keeps each city's display position as a long in the "order" SharedPreferences file, keyed by
 * city id, and sorts WeatherSet lists by those values. New entries take one past the largest
 * stored value, and moveToFront shifts every entry up by one before giving the chosen key the old
 * smallest value. Every write commits synchronously, and values are read back as Long, so the file
 * must hold only long entries.
 */
package com.taltedex.calendar.weather.entities;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class OrderUtil {

	private static final String ORDER_PREFS = "order";

	public static final void clearOrders(Context context) {
		SharedPreferences p = context.getSharedPreferences(ORDER_PREFS, Context.MODE_PRIVATE);
		p.edit().clear().commit();
	}

	public static final Map<String, ?> getAllOrders(Context context) {
		SharedPreferences p = context.getSharedPreferences(ORDER_PREFS, Context.MODE_PRIVATE);
		return p.getAll();
	}

	/**
	 * Gives -1 when the key has no stored order.
	 */
	public static final long getOrder(Context context, String key) {
		SharedPreferences p = context.getSharedPreferences(ORDER_PREFS, Context.MODE_PRIVATE);
		return p.getLong(key, -1L);
	}

	public static void sortByOrder(Context context, List<WeatherSet> weatherSets) {
		final Map<String, ?> orders = getAllOrders(context);
		
		if (orders == null) 
			return;

		Collections.sort(weatherSets, new Comparator<WeatherSet>() {
			@Override
			public int compare(WeatherSet lhs, WeatherSet rhs) {
				// A null set, a null id or an id with no stored order counts as a tie, and
				// Collections.sort, being stable, keeps such sets in their input order.
				if (lhs == null 
						|| rhs == null 
						|| lhs.getCityId() == null
						|| rhs.getCityId() == null
						|| !orders.containsKey(lhs.getCityId()) 
						|| !orders.containsKey(rhs.getCityId())) 
					return 0;
				long orderLHS = (Long) orders.get(lhs.getCityId());
				long orderRHS = (Long) orders.get(rhs.getCityId());
				if (orderLHS - orderRHS < 0) 
					return -1;
				else if (orderLHS - orderRHS > 0)
					return 1;
				else
					return 0;
			}
		});

	}

	/**
	 * With no entries the result is 0; with orders {a: 0, b: 3} it is 4.
	 */
	public static long getNextOrder(Context context) {
		Map<String, ?> orders = getAllOrders(context);
		long lastOrder = -1;
		Set<? extends Entry<String, ?>> entrys = orders.entrySet();
		for (Entry<String, ?> e : entrys) {
			long v = (Long) e.getValue();
			if (v > lastOrder) 
				lastOrder = v;
		}
		return lastOrder + 1;
	}

	public static final void removeOrder(Context context, String key) {
		SharedPreferences p = context.getSharedPreferences(ORDER_PREFS, Context.MODE_PRIVATE);
		p.edit().remove(key).commit();
	}

	public static final void addOrder(Context context, String key, long order) {
		SharedPreferences p = context.getSharedPreferences(ORDER_PREFS, Context.MODE_PRIVATE);
		p.edit().putLong(key, order).commit();
	}

	/**
	 * E.g. {a: 0, b: 1, c: 2} with key c: a becomes 1, b becomes 2, c becomes 3, then c takes the
	 * old minimum 0. With no entries the key gets -1.
	 */
	public static void moveToFront(Context context, String key) {
		Map<String, ?> orders = getAllOrders(context);
		long minOrder = -1;
		Set<? extends Entry<String, ?>> entrys = orders.entrySet();
		for (Entry<String, ?> e : entrys) {
			long v = (Long) e.getValue();
			if (minOrder == -1) 
				minOrder = v;
			else if (minOrder > v) 
				minOrder = v;
			putOrder(context, e.getKey(), v + 1);
		}
		putOrder(context, key, minOrder);
	}

	public static final void putOrder(Context context, String key, long order) {
		SharedPreferences p = context.getSharedPreferences(ORDER_PREFS, Context.MODE_PRIVATE);
		p.edit().putLong(key, order).commit();
	}

}
