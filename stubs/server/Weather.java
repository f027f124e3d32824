// Stand-in for the weather service: forecasts computed from each city's monthly climate normals, the date and the sun's position.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * data/cities.json lists the cities of the app's city database (cityid, city, province, lon, lat, monthly mean high/low
 * and rainy days); a district's id answers with its city's weather. A day's
 * weather is drawn from those normals by a hash of city and date, so a day keeps its weather; sunrise, sunset and the
 * moon phase are computed. Barrages are kept in memory.
 */
public class Weather {

    private static final TimeZone CHINA = TimeZone.getTimeZone("GMT+8");
    private static final String[] WIND = {"北风", "东北风", "东风", "东南风", "南风", "西南风", "西风", "西北风"};
    private static final List<JsonObject> BARRAGES = new ArrayList<>();

    private static JsonArray cities() throws Exception {
        return StandInServer.readJson("cities.json").getAsJsonArray();
    }

    /** The city of an id; a district (id of 8 digits from 10000000 up) answers with its city's normals. */
    static JsonObject city(String id) throws Exception {
        if (id.matches("1\\d{7}")) {
            id = String.valueOf((Long.parseLong(id) - 10000000L) / 100);
        }
        for (JsonElement element : cities()) {
            if (element.getAsJsonObject().get("cityid").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(CHINA);
        return format;
    }

    /** 0..n-1, fixed for a city, a day and a purpose. */
    private static int pick(String city, String date, String what, int n) {
        return Math.floorMod((city + "|" + date + "|" + what).hashCode() * 31 + 17, n);
    }

    /** One day of a city: [high, low, dayCode, nightCode, windIndex, windPower, humidity]. */
    private static int[] day(JsonObject city, Calendar day) {
        String date = format("yyyy-MM-dd").format(day.getTime());
        String id = city.get("cityid").getAsString();
        int month = day.get(Calendar.MONTH);
        int high = city.getAsJsonArray("high").get(month).getAsInt() + pick(id, date, "high", 7) - 3;
        int low = Math.min(high - 3, city.getAsJsonArray("low").get(month).getAsInt() + pick(id, date, "low", 5) - 2);
        boolean rain = pick(id, date, "rain", 30) < city.getAsJsonArray("rainyDays").get(month).getAsInt();
        int sky = pick(id, date, "sky", 3);
        int code = rain ? (low <= 0 ? 14 : pick(id, date, "heavy", 4) == 0 ? 8 : 7) : sky;
        int night = rain ? code : Math.max(0, sky - pick(id, date, "night", 2));
        return new int[]{high, low, code, night, pick(id, date, "wind", 8), 1 + pick(id, date, "power", 3),
                rain ? 80 + pick(id, date, "hum", 15) : 35 + pick(id, date, "hum", 30)};
    }

    static String condition(int code) {
        switch (code) {
            case 0: return "晴";
            case 1: return "多云";
            case 2: return "阴";
            case 7: return "小雨";
            case 8: return "中雨";
            case 14: return "小雪";
            default: return "多云";
        }
    }

    /** Sunrise and sunset (local hours, China time) by the NOAA approximation. */
    static double[] sun(double lat, double lon, Calendar day) {
        int n = day.get(Calendar.DAY_OF_YEAR);
        double gamma = 2 * Math.PI / 365 * (n - 1);
        double eqTime = 229.18 * (0.000075 + 0.001868 * Math.cos(gamma) - 0.032077 * Math.sin(gamma)
                - 0.014615 * Math.cos(2 * gamma) - 0.040849 * Math.sin(2 * gamma));
        double decl = 0.006918 - 0.399912 * Math.cos(gamma) + 0.070257 * Math.sin(gamma) - 0.006758 * Math.cos(2 * gamma)
                + 0.000907 * Math.sin(2 * gamma) - 0.002697 * Math.cos(3 * gamma) + 0.00148 * Math.sin(3 * gamma);
        double latRad = Math.toRadians(lat);
        double ha = Math.toDegrees(Math.acos(Math.cos(Math.toRadians(90.833)) / (Math.cos(latRad) * Math.cos(decl))
                - Math.tan(latRad) * Math.tan(decl)));
        double noon = 720 - 4 * lon - eqTime + 480;
        return new double[]{(noon - 4 * ha) / 60, (noon + 4 * ha) / 60};
    }

    private static String clock(String date, double hours) {
        int minutes = (int) Math.round(hours * 60);
        return String.format("%s %02d:%02d:00", date, minutes / 60, minutes % 60);
    }

    /** Age of the moon in days (0 = new moon), from the new moon of 2000-01-06 18:14 UTC. */
    static double moonAge(long time) {
        double synodic = 29.530588853;
        double days = (time - 947182440000L) / 86400000.0;
        return ((days % synodic) + synodic) % synodic;
    }

    static String moonPhase(double age) {
        String[] names = {"新月", "蛾眉月", "上弦月", "盈凸月", "满月", "亏凸月", "下弦月", "残月"};
        return names[(int) Math.floor((age / 29.530588853) * 8 + 0.5) % 8];
    }

    /** getMoJiWeather: body is a JSON array of city ids (or of {"cityid","location"} texts); one object per id. */
    static Object weather(StandInServer.Req req) throws Exception {
        JsonObject reply = new JsonObject();
        for (JsonElement element : JsonParser.parseString(req.body).getAsJsonArray()) {
            String text = element.getAsString();
            String id = text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject().get("cityid").getAsString() : text;
            JsonObject city = city(id);
            if (city == null) {
                reply.addProperty("msg", "CITY_NOT_FOUND " + id);
                return reply;
            }
            JsonObject set = forecast(city);
            set.getAsJsonObject("forecast_information").addProperty("cityId", id);
            reply.add(id, set);
        }
        reply.addProperty("msg", "OK");
        return reply;
    }

    static JsonObject forecast(JsonObject city) {
        String id = city.get("cityid").getAsString();
        double lat = city.get("lat").getAsDouble();
        double lon = city.get("lon").getAsDouble();
        Calendar now = Calendar.getInstance(CHINA);
        String stamp = format("yyyy-MM-dd HH:mm:ss").format(now.getTime());
        int[] today = day(city, now);
        double[] sunToday = sun(lat, lon, now);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        // the temperature follows the day: lowest at sunrise, highest at 14:00
        double shape = hour < sunToday[0] || hour > 20 ? 0.1 : Math.max(0, 1 - Math.abs(hour - 14) / 8.0);
        int temp = (int) Math.round(today[1] + (today[0] - today[1]) * shape);
        boolean daytime = hour >= sunToday[0] && hour < sunToday[1];
        int code = daytime ? today[2] : today[3];

        JsonObject current = new JsonObject();
        current.addProperty("weather", condition(code));
        current.addProperty("temp", String.valueOf(temp));
        current.addProperty("icon", String.valueOf(daytime || code > 2 ? code : code + 30));
        current.addProperty("humidity", String.valueOf(today[6]));
        current.addProperty("pressure", String.valueOf(1013 - (today[2] >= 7 ? 8 : 0) - (int) (Math.max(0, temp - 20) * 0.5)));
        current.addProperty("windspeed", String.valueOf(today[5] * 9));
        current.addProperty("winddirect", WIND[today[4]]);
        current.addProperty("windpower", String.valueOf(today[5])); // the app adds 级
        current.addProperty("conditionId", String.valueOf(code));
        current.addProperty("realFeel", String.valueOf(temp - (today[5] - 1) - (temp < 10 ? 2 : 0)));
        current.addProperty("tips", today[2] >= 7 ? "出门记得带伞" : temp < 5 ? "天冷注意保暖" : "天气不错，适合出行");
        current.addProperty("uvi", String.valueOf(today[2] >= 2 ? 1 : 2 + (today[0] > 25 ? 2 : 0)));
        current.addProperty("updatetime", stamp);
        int aqi = 30 + pick(id, stamp.substring(0, 10), "aqi", 90) + (now.get(Calendar.MONTH) < 2 || now.get(Calendar.MONTH) > 10 ? 40 : 0);
        JsonObject air = new JsonObject();
        air.addProperty("cityName", city.get("city").getAsString());
        air.addProperty("pubtime", String.valueOf(now.getTimeInMillis() - now.getTimeInMillis() % 3600000L));
        air.addProperty("value", String.valueOf(aqi));
        air.addProperty("pm25", String.valueOf(aqi * 7 / 10));
        air.addProperty("pm10", String.valueOf(aqi * 11 / 10));
        air.addProperty("so2", String.valueOf(3 + aqi / 20));
        air.addProperty("no2", String.valueOf(10 + aqi / 4));
        air.addProperty("co", String.format("%.1f", 0.3 + aqi / 200.0));
        air.addProperty("o3", String.valueOf(40 + today[0]));
        air.addProperty("rank", String.valueOf(1 + pick(id, stamp.substring(0, 10), "rank", 300)));
        current.add("air", air);
        current.add("indexs", indexes(stamp.substring(0, 10), temp, today));

        JsonObject info = new JsonObject();
        info.addProperty("cityId", id);
        info.addProperty("city_name", city.get("city").getAsString());

        JsonArray days = new JsonArray();
        JsonArray limits = new JsonArray();
        JsonArray alerts = new JsonArray();
        Calendar day = (Calendar) now.clone();
        day.add(Calendar.DAY_OF_MONTH, -1);
        for (int i = 0; i < 16; i++, day.add(Calendar.DAY_OF_MONTH, 1)) {
            String date = format("yyyy-MM-dd").format(day.getTime());
            int[] w = day(city, day);
            double[] sun = sun(lat, lon, day);
            double age = moonAge(day.getTimeInMillis());
            JsonObject item = new JsonObject();
            item.addProperty("date", date);
            item.addProperty("updatetime", stamp);
            item.addProperty("sunrise", clock(date, sun[0]));
            item.addProperty("sunset", clock(date, sun[1]));
            item.addProperty("conditionDay", condition(w[2]));
            item.addProperty("imgDay", String.valueOf(w[2]));
            item.addProperty("tempDay", String.valueOf(w[0]));
            item.addProperty("winddirectDay", WIND[w[4]]);
            item.addProperty("windpowerDay", w[5] + "级");
            item.addProperty("windspeedDay", String.valueOf(w[5] * 9));
            item.addProperty("conditionNight", condition(w[3]));
            item.addProperty("imgNight", String.valueOf(w[3] > 2 ? w[3] : w[3] + 30));
            item.addProperty("tempNight", String.valueOf(w[1]));
            item.addProperty("winddirectNight", WIND[(w[4] + 1) % 8]);
            item.addProperty("windpowerNight", Math.max(1, w[5] - 1) + "级");
            item.addProperty("windspeedNight", String.valueOf(Math.max(1, w[5] - 1) * 9));
            item.addProperty("moonphase", moonPhase(age));
            // the moon rises about 50 minutes later each day, near sunrise at new moon
            double rise = (sun[0] + age * 24 / 29.530588853) % 24;
            item.addProperty("moonrise", clock(date, rise));
            item.addProperty("moonset", clock(date, (rise + 12.4) % 24));
            JsonObject aqiForecast = new JsonObject();
            aqiForecast.addProperty("value", String.valueOf(30 + pick(id, date, "aqi", 90)));
            item.add("aqiForecast", aqiForecast);
            days.add(item);
            if (i >= 1 && i <= 3 && city.has("limit")) {
                JsonObject limit = new JsonObject();
                int weekday = day.get(Calendar.DAY_OF_WEEK);
                limit.addProperty("date", date);
                // weekdays restrict two tail digits (1 and 6 on Monday ... 5 and 0 on Friday); weekends none
                limit.addProperty("prompt", weekday == Calendar.SATURDAY || weekday == Calendar.SUNDAY ? "W"
                        : (weekday - 1) + "" + ((weekday + 4) % 10));
                limits.add(limit);
            }
            if (i == 1 && w[2] == 8) {
                JsonObject alert = new JsonObject();
                alert.addProperty("title", city.get("city").getAsString() + "气象台发布暴雨蓝色预警");
                alert.addProperty("name", "暴雨");
                alert.addProperty("level", "蓝色");
                alert.addProperty("type", "暴雨蓝色");
                alert.addProperty("content", "预计未来12小时内有较强降雨，请注意防范。");
                alert.addProperty("infoid", id + date.replace("-", ""));
                alert.addProperty("pub_time", date + " 06:00:00");
                alerts.add(alert);
            }
        }

        JsonArray hourly = new JsonArray();
        for (int i = 0; i < 24; i++) {
            int h = (hour + i) % 24;
            double s = h < sunToday[0] || h > 20 ? 0.1 : Math.max(0, 1 - Math.abs(h - 14) / 8.0);
            JsonObject item = new JsonObject();
            item.addProperty("hour", String.valueOf(h));
            item.addProperty("temp", String.valueOf(Math.round(today[1] + (today[0] - today[1]) * s)));
            item.addProperty("condition", condition(today[2]));
            item.addProperty("iconDay", String.valueOf(today[2]));
            item.addProperty("iconNight", String.valueOf(today[3] > 2 ? today[3] : today[3] + 30));
            item.addProperty("humidity", String.valueOf(today[6]));
            item.addProperty("pressure", current.get("pressure").getAsString());
            item.addProperty("realFeel", item.get("temp").getAsString());
            item.addProperty("uvi", String.valueOf(h >= 10 && h <= 15 ? current.get("uvi").getAsInt() : 0));
            item.addProperty("windDir", WIND[today[4]]);
            item.addProperty("windSpeed", String.valueOf(today[5] * 9));
            hourly.add(item);
        }

        JsonObject set = new JsonObject();
        set.add("current_conditions", current);
        set.add("forecast_information", info);
        set.add("forecast_conditions", days);
        set.add("hourly", hourly);
        set.add("limit", limits);
        set.add("alert", alerts);
        return set;
    }

    private static JsonArray indexes(String date, int temp, int[] today) {
        boolean rain = today[2] >= 7;
        String[][] rows = {
                {"穿衣指数", temp < 5 ? "寒冷" : temp < 15 ? "较冷" : temp < 25 ? "舒适" : "炎热",
                        temp < 5 ? "穿羽绒服、厚毛衣" : temp < 15 ? "穿外套、毛衣" : temp < 25 ? "穿长袖、薄外套" : "穿短袖、薄裙"},
                {"感冒指数", today[0] - today[1] > 10 || temp < 5 ? "易发" : "少发", "注意昼夜温差，适时增减衣服"},
                {"洗车指数", rain ? "不宜" : "适宜", rain ? "有雨，洗车后易被弄脏" : "天气较好，适合洗车"},
                {"运动指数", rain ? "较不宜" : "适宜", rain ? "有降水，宜在室内运动" : "天气较好，适合户外运动"},
                {"紫外线指数", today[2] >= 2 ? "弱" : "中等", today[2] >= 2 ? "紫外线较弱" : "外出涂抹防晒霜"},
                {"化妆指数", today[6] > 70 ? "控油" : "保湿", today[6] > 70 ? "空气潮湿，宜用控油产品" : "空气干燥，注意保湿"},
                {"钓鱼指数", rain || today[5] > 2 ? "不宜" : "适宜", rain || today[5] > 2 ? "天气不佳，不宜垂钓" : "风力不大，适合垂钓"},
                {"旅游指数", rain ? "一般" : "适宜", rain ? "有雨，出游请带伞" : "天气较好，适合出游"},
                {"交通指数", rain ? "较差" : "良好", rain ? "路面湿滑，注意行车安全" : "天气较好，路面干燥"}};
        JsonArray list = new JsonArray();
        for (String[] row : rows) {
            JsonObject item = new JsonObject();
            item.addProperty("day", date);
            item.addProperty("name", row[0]);
            item.addProperty("status", row[1]);
            item.addProperty("desc", row[2]);
            list.add(item);
        }
        return list;
    }

    /** getMoJiCityId (district, city, province; 省/市 stripped, "null" when unknown): the city that matches. */
    static Object cityId(StandInServer.Req req) throws Exception {
        JsonObject reply = new JsonObject();
        for (String name : new String[]{req.get("district"), req.get("city"), req.get("province")}) {
            String key = name.replace("市", "").replace("省", "").replace("区", "").trim();
            for (JsonElement element : key.isEmpty() || key.equals("null") ? new JsonArray() : cities()) {
                JsonObject city = element.getAsJsonObject();
                if (city.get("city").getAsString().equals(key) || city.get("province").getAsString().equals(key) && !key.isEmpty()) {
                    JsonObject data = new JsonObject();
                    data.addProperty("cityId", city.get("cityid").getAsString());
                    data.addProperty("name", city.get("city").getAsString());
                    reply.addProperty("msg", "OK");
                    reply.add("data", data);
                    return reply;
                }
            }
        }
        reply.addProperty("msg", "NOT_FOUND");
        return reply;
    }

    /** MoJiHotCitys: [{cityid, city}] of every city in the data file. */
    static Object hotCities(StandInServer.Req req) throws Exception {
        JsonArray list = new JsonArray();
        for (JsonElement element : cities()) {
            JsonObject item = new JsonObject();
            item.addProperty("cityid", element.getAsJsonObject().get("cityid").getAsString());
            item.addProperty("city", element.getAsJsonObject().get("city").getAsString());
            list.add(item);
        }
        return list;
    }

    /** getDanmuList: the last 50 barrages, newest first. */
    static Object barrages(StandInServer.Req req) {
        JsonArray list = new JsonArray();
        synchronized (BARRAGES) {
            for (int i = BARRAGES.size() - 1; i >= 0 && list.size() < 50; i--) {
                list.add(BARRAGES.get(i));
            }
        }
        return list;
    }

    /** saveAndPush (content, uuid): keeps the barrage. */
    static Object saveBarrage(StandInServer.Req req) {
        if (req.get("content").trim().isEmpty()) {
            return StandInServer.fail(200, "内容为空");
        }
        JsonObject barrage = new JsonObject();
        barrage.addProperty("content", req.get("content"));
        barrage.addProperty("uuid", req.get("uuid"));
        barrage.addProperty("time", System.currentTimeMillis());
        synchronized (BARRAGES) {
            BARRAGES.add(barrage);
        }
        return StandInServer.ok(null);
    }
}
