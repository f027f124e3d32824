/*
 * Converts a schedule's repeat settings between three forms: the Schedule entity, BaseRepeatObject
 * and a JSON string. fromSchedule and copyToSchedule are mirror field mappings that keep repeat
 * data in Schedule's general-purpose fields, so a change to one mapping must be made in the other.
 * toJson and fromJson share the key names, and both use 0 to mean that no stop time is set.
 */
package com.taltedex.calendar.scheduledata;

import com.taltedex.calendar.scheduledata.entities.Schedule;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseRepeatManager {
	public static String toJson(BaseRepeatObject object) {
		JSONObject jsonObject = new JSONObject();

		try {
			// getStartTime rebuilds a Date from stored millis, so an unset start is written as 0.
			jsonObject.put("start_time", object.getStartTime().getTime());
			jsonObject.put("duration", object.getDuration());
			jsonObject.put("timezone", object.getTimezone());
			jsonObject.put("repeat_type", object.getRepeatType());
			jsonObject.put("repeat_finished", object.isRepeatFinished());
			// A missing stop time is written as 0, which fromJson turns back into null.
			if (object.getRepeatStopTime() != null) {
				jsonObject.put("repeat_stop_time", object.getRepeatStopTime().getTime());
			} else {
				jsonObject.put("repeat_stop_time", 0);
			}
			jsonObject.put("repeat_count", object.getRepeatCount());
			jsonObject.put("repeat_frequency", object.getRepeatFrequency());
			// org.json drops a key whose value is null, so null string fields are left out here;
			// the has() checks in fromJson restore them as null.
			jsonObject.put("repeat_month", object.getRepeatMonth());
			jsonObject.put("repeat_monthday", object.getRepeatMonthDay());
			jsonObject.put("repeat_day", object.getRepeatDay());
			jsonObject.put("repeat_weekno", object.getRepeatWeekNumber());
			jsonObject.put("repeat_yearday", object.getRepeatYearDay());

		} catch (JSONException je) {
			je.printStackTrace();
		}
		return jsonObject.toString();
	}

	public static BaseRepeatObject fromSchedule(Schedule scheduleData) {//scheduleData对应BaseRepeatObject 流程  排查时检查映射
		BaseRepeatObject object = new BaseRepeatObject();

		// Schedule's alias names: kind is the repeat type, count the duration, visible the finished
		// flag, priority the repeat count; name, label, key, tag and place are month, month day, day,
		// week number and year day.
		object.setRepeatType(scheduleData.getKind());
		object.setStartTime(scheduleData.getStartTime());
		object.setDuration(scheduleData.getCount());
		object.setTimezone(scheduleData.getTimeZone());
		object.setRepeatFinished(scheduleData.isVisible());
		object.setRepeatStopTime(scheduleData.getRepeatStopTime());
		object.setRepeatCount(scheduleData.getPriority());
		object.setRepeatFrequency(scheduleData.getRepeatFrequency());
		object.setRepeatMonth(scheduleData.getName());
		object.setRepeatMonthDay(scheduleData.getLabel());
		object.setRepeatDay(scheduleData.getKey());
		object.setRepeatWeekNumber(scheduleData.getTag());
		object.setRepeatYearDay(scheduleData.getPlace());

		return object;
	}

	public static BaseRepeatObject fromJson(String value) {
		BaseRepeatObject object = new BaseRepeatObject();

		try {
			JSONObject jsonObject = new JSONObject(value);
			// These keys are required; if one is missing, getX throws, later fields keep their
			// defaults and the partly filled object is still returned.
			object.setStartTime(new Date(jsonObject.getLong("start_time")));
			object.setDuration(jsonObject.getInt("duration"));
			object.setTimezone(jsonObject.getString("timezone"));
			object.setRepeatType(jsonObject.getInt("repeat_type"));
			object.setRepeatFinished(jsonObject.getBoolean("repeat_finished"));

			if (jsonObject.getLong("repeat_stop_time") != 0) {
				object.setRepeatStopTime(new Date(jsonObject
						.getLong("repeat_stop_time")));
			} else {
				object.setRepeatStopTime(null);
			}
			object.setRepeatCount(jsonObject.getInt("repeat_count"));
			object.setRepeatFrequency(jsonObject.getInt("repeat_frequency"));
			// The string fields are optional, matching toJson, which leaves out null values.
			if(jsonObject.has("repeat_month")){
				object.setRepeatMonth(jsonObject.getString("repeat_month"));
			} else {
				object.setRepeatMonth(null);
			}

			if(jsonObject.has("repeat_monthday")) {
				object.setRepeatMonthDay(jsonObject.getString("repeat_monthday"));
			} else {
				object.setRepeatMonthDay(null);
			}

			if(jsonObject.has("repeat_day")) {
				object.setRepeatDay(jsonObject.getString("repeat_day"));
			} else {
				object.setRepeatDay(null);
			}

			if(jsonObject.has("repeat_weekno")) {
				object.setRepeatWeekNumber(jsonObject.getString("repeat_weekno"));
			} else {
				object.setRepeatWeekNumber(null);
			}

			if(jsonObject.has("repeat_yearday")) {
				object.setRepeatYearDay(jsonObject.getString("repeat_yearday"));
			} else {
				object.setRepeatYearDay(null);
			}

		} catch (JSONException je) {
			je.printStackTrace();
		}
		return object;
	}

	public static void copyToSchedule(Schedule scheduleData,
			BaseRepeatObject object) {
		// Inverse of fromSchedule. A round trip returns each field unchanged except two: a null
		// time zone comes back as "Asia/Shanghai", and a null start date comes back as a Date at
		// epoch 0.
		scheduleData.setKind(object.getRepeatType());
		scheduleData.setStartDate(object.getStartTime());
		scheduleData.setCount(object.getDuration());
		scheduleData.setTimeZone(object.getTimezone());
		scheduleData.setVisible(object.isRepeatFinished());
		scheduleData.setRepeatStopTime(object.getRepeatStopTime());
		scheduleData.setPriority(object.getRepeatCount());
		scheduleData.setRepeatFrequency(object.getRepeatFrequency());
		scheduleData.setName(object.getRepeatMonth());
		scheduleData.setLabel(object.getRepeatMonthDay());
		scheduleData.setKey(object.getRepeatDay());
		scheduleData.setTag(object.getRepeatWeekNumber());
		scheduleData.setPlace(object.getRepeatYearDay());
	}
}
