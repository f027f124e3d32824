// Stand-in for the member server's public-holiday data (days off and swapped working days per year).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * data/holidays.json holds per year the published schedule: {"published": date, "holidays": [{name, from, to,
 * work: [days]}]}. A year not in the file has no data (code 0 with an empty list).
 */
public class Holidays {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    static JsonObject year(String year) throws Exception {
        JsonObject all = StandInServer.readJson("holidays.json").getAsJsonObject();
        return all.has(year) ? all.getAsJsonObject(year) : null;
    }

    /** queryHolidays (year=YYYY): data is the text of [{id: yyyy-MM-dd, status: 1 off / 2 working day, remark: name}]. */
    static Object holidays(StandInServer.Req req) throws Exception {
        JsonObject year = year(req.get("year"));
        JsonArray days = new JsonArray();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        for (JsonElement element : year == null ? new JsonArray() : year.getAsJsonArray("holidays")) {
            JsonObject holiday = element.getAsJsonObject();
            Calendar day = Calendar.getInstance();
            day.setTime(format.parse(holiday.get("from").getAsString()));
            String to = holiday.get("to").getAsString();
            for (String date = format.format(day.getTime()); date.compareTo(to) <= 0; date = format.format(day.getTime())) {
                days.add(day(date, 1, holiday.get("name").getAsString()));
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            for (JsonElement work : holiday.getAsJsonArray("work")) {
                days.add(day(work.getAsString(), 2, holiday.get("name").getAsString() + "调休上班"));
            }
        }
        return StandInServer.ok(days.toString());
    }

    private static JsonObject day(String date, int status, String remark) {
        JsonObject day = new JsonObject();
        day.addProperty("id", date);
        day.addProperty("status", status);
        day.addProperty("remark", remark);
        return day;
    }

    /** queryHolidayDesc (year=YYYY): data is the text of [{id: first day, name, range, exchange, days}]. */
    static Object descriptions(StandInServer.Req req) throws Exception {
        JsonObject year = year(req.get("year"));
        JsonArray list = new JsonArray();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        for (JsonElement element : year == null ? new JsonArray() : year.getAsJsonArray("holidays")) {
            JsonObject holiday = element.getAsJsonObject();
            long from = format.parse(holiday.get("from").getAsString()).getTime();
            long to = format.parse(holiday.get("to").getAsString()).getTime();
            JsonObject item = new JsonObject();
            item.addProperty("id", holiday.get("from").getAsString());
            item.addProperty("name", holiday.get("name").getAsString());
            item.addProperty("range", monthDay(holiday.get("from").getAsString())
                    + (from == to ? "" : "至" + monthDay(holiday.get("to").getAsString())) + "放假");
            StringBuilder exchange = new StringBuilder();
            for (JsonElement work : holiday.getAsJsonArray("work")) {
                exchange.append(exchange.length() > 0 ? "、" : "").append(monthDay(work.getAsString()));
            }
            item.addProperty("exchange", exchange.length() > 0 ? exchange + "上班" : "不调休");
            item.addProperty("days", Math.round((to - from) / 86400000.0) + 1);
            list.add(item);
        }
        return StandInServer.ok(list.toString());
    }

    /** "2月14日(周六)" */
    static String monthDay(String date) throws Exception {
        Calendar day = Calendar.getInstance();
        day.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
        return (day.get(Calendar.MONTH) + 1) + "月" + day.get(Calendar.DAY_OF_MONTH) + "日(周" + WEEK[day.get(Calendar.DAY_OF_WEEK) - 1] + ")";
    }
}
