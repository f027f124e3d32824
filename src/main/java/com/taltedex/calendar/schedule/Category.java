/*
 * Turns a JSON reply into a list of Category records, each holding an id, a title and a picture
 * string, with plain getters and setters for the three fields; parseList is the one method that
 * builds them from text.
 */
package com.taltedex.calendar.schedule;

import com.taltedex.calendar.weather.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Category {

	int id;

	String title;

	String pic;

	/**
	 * Returns null for empty input, for a state other than "ok", or on any JSON error such as a
	 * missing "category" array; otherwise it returns one Category per array entry, with absent
	 * keys left at 0 or null. For example, {"state":"ok","category":[{"id":3,"title":"Work"}]}
	 * gives one Category with id 3, title "Work" and pic null.
	 */
	public static List<Category> parseList(String respond) {
		if (StringUtil.isEmpty(respond)) {
			return null;
		}

		try {
			JSONObject jsonObj = new JSONObject(respond);
			if (jsonObj.has("state") && jsonObj.getString("state").equals("ok")) {
				List<Category> list = new ArrayList<Category>();
				JSONArray jsonArray = jsonObj.getJSONArray("category");
				if(jsonArray == null) {
					return null;
				}
				int size = jsonArray.length();
				for(int i = 0; i < size; i++) {
					Category category = new Category();
					JSONObject obj = jsonArray.getJSONObject(i);
					if(obj.has("id")) {
						category.setId(obj.getInt("id"));;
					}
					if(obj.has("title")) {
						category.setTitle(obj.getString("title"));;
					}
					if(obj.has("pic")) {
						category.setPic(obj.getString("pic"));
					}
					list.add(category);
				}
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	public int getId() {
		return id;
	}

	public String getPic() {
		return pic;
	}

	public String getTitle() {
		return title;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return "Category [id=" + id + ", title=" + title + ", pic=" + pic + "]";
	}

	
}
