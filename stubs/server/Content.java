// Stand-in for the app's content services: horoscope feed, news, update check, feedback, app config, own web pages and pictures.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** Reads data/news.json, data/update.json, data/pages.json and data/holidays.json; the horoscope comes from {@link Signs}. */
public class Content {

    private static final List<JsonObject> FEEDBACK = new ArrayList<>();

    /** getXzData (xingzuo=key, apn=page, aps=size): the sign's today/tomorrow/week/month/year and a page of articles. */
    static Object horoscope(StandInServer.Req req) throws Exception {
        String key = req.get("xingzuo");
        int sign = Signs.index(key);
        if (sign < 0) {
            return StandInServer.fail(200, "未知星座");
        }
        Calendar day = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        JsonObject periods = new JsonObject();
        periods.add("today", reading(sign, format.format(day.getTime())));
        day.add(Calendar.DAY_OF_MONTH, 1);
        periods.add("tomorrow", reading(sign, format.format(day.getTime())));
        day.add(Calendar.DAY_OF_MONTH, -1);
        periods.add("week", reading(sign, day.get(Calendar.YEAR) + "-W" + day.get(Calendar.WEEK_OF_YEAR)));
        periods.add("month", reading(sign, new SimpleDateFormat("yyyy-MM").format(day.getTime())));
        periods.add("year", reading(sign, String.valueOf(day.get(Calendar.YEAR))));
        JsonObject reply = new JsonObject();
        reply.add(key, periods);
        JsonArray articles = new JsonArray();
        int size = req.getInt("aps", 5);
        int first = (req.getInt("apn", 1) - 1) * size;
        for (int i = first; i < 12 && i < first + size; i++) {
            int other = (sign + i) % 12;
            JsonObject article = new JsonObject();
            article.addProperty("artid", Signs.KEYS[other]);
            article.addProperty("arttitle", Signs.NAMES[other] + "小知识");
            article.addProperty("artdesc", Signs.NAMES[other] + "：" + Signs.RANGES[other] + "，" + Signs.element(other)
                    + "象星座，守护星是" + Signs.PLANETS[other] + "。");
            article.addProperty("artdate", format.format(new Date()));
            article.addProperty("artimg", req.base + "/static/xingzuo/" + Signs.KEYS[other] + ".png");
            article.addProperty("arturl", req.base + "/xingzuo/" + Signs.KEYS[other] + ".html");
            articles.add(article);
        }
        reply.addProperty("xzarticle", articles.toString());
        return reply;
    }

    private static JsonObject reading(int sign, String period) {
        JsonObject reading = new JsonObject();
        reading.addProperty("xzname", Signs.NAMES[sign]);
        for (String aspect : new String[]{"all", "love", "work", "money", "health"}) {
            int score = Signs.score(sign, aspect, period);
            reading.addProperty(aspect + "_star", String.valueOf((score + 10) / 20));
            reading.addProperty(aspect + "_text", Signs.text(sign, aspect, score));
        }
        int all = Signs.score(sign, "all", period);
        reading.addProperty("mini_cmt", Signs.level(all));
        reading.addProperty("confer_index", Signs.score(sign, "confer", period) + "%");
        reading.addProperty("lucky_color", Signs.COLORS[all % 10]);
        reading.addProperty("lucky_number", String.valueOf(all % 9 + 1));
        reading.addProperty("match_xz", Signs.NAMES[Signs.match(sign, period)]);
        return reading;
    }

    /** getDfNews (typeid, rows, pgnum): a page of the type's items, newest first, detail pages on this server. */
    static Object news(StandInServer.Req req) throws Exception {
        JsonObject data = StandInServer.readJson("news.json").getAsJsonObject().getAsJsonObject("news");
        String type = data.has(req.get("typeid")) ? req.get("typeid") : data.keySet().iterator().next();
        JsonArray items = data.getAsJsonArray(type);
        int rows = req.getInt("rows", 15);
        int first = (Math.max(1, req.getInt("pgnum", 1)) - 1) * rows;
        JsonArray page = new JsonArray();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (int i = first; i < items.size() && i < first + rows; i++) {
            JsonObject item = items.get(i).getAsJsonObject();
            String nid = type + "-" + i;
            JsonObject news = new JsonObject();
            news.addProperty("nid", nid);
            news.addProperty("newsid", nid);
            news.addProperty("title", item.get("title").getAsString());
            news.addProperty("source", item.get("source").getAsString());
            news.addProperty("ptime", format.format(new Date(System.currentTimeMillis() - i * 3600000L)));
            news.addProperty("imgsrc", req.base + "/static/news/" + nid + ".png");
            news.addProperty("detailurl", req.base + "/news/" + nid + ".html");
            JsonArray images = new JsonArray();
            images.add(req.base + "/static/news/" + nid + ".png");
            news.addProperty("minimgs", images.toString());
            page.add(news);
        }
        return page;
    }

    /** dfMenuList: [{typeid, typename, newsurl}]. */
    static Object newsMenu(StandInServer.Req req) throws Exception {
        JsonArray menu = new JsonArray();
        for (JsonElement element : StandInServer.readJson("news.json").getAsJsonObject().getAsJsonArray("menu")) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            item.addProperty("newsurl", req.base + "/ddn_app/news/getDfNews?typeid=" + item.get("typeid").getAsString());
            menu.add(item);
        }
        return menu;
    }

    /** getExtendList: the almanac's extra entries [{icon, url, name, edesc, type}]: the life services of the data file. */
    static Object extendList(StandInServer.Req req) throws Exception {
        JsonArray list = new JsonArray();
        for (JsonElement element : StandInServer.readJson("life_apps.json").getAsJsonObject().getAsJsonArray("apps")) {
            JsonObject app = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("name", app.get("name").getAsString());
            item.addProperty("edesc", app.get("appType").getAsString());
            item.addProperty("type", app.get("id").getAsString());
            item.addProperty("icon", req.base + "/static/life/" + app.get("id").getAsString() + ".png");
            item.addProperty("url", "");
            list.add(item);
        }
        return list;
    }

    /** AppUpdate (currentversion; POST on /ddn_app, GET on /app): an update when the data file's versionCode is newer. */
    static Object update(StandInServer.Req req) throws Exception {
        JsonObject latest = StandInServer.readJson("update.json").getAsJsonObject();
        int newest = latest.get("versionCode").getAsInt();
        boolean update = req.getInt("currentversion", newest) < newest;
        JsonObject reply = new JsonObject();
        reply.addProperty("is_update", update ? "1" : "0");
        reply.addProperty("isUpdate", update ? 1 : 0);
        reply.addProperty("channelversion", newest);
        JsonObject vo = new JsonObject();
        vo.addProperty("downurl", req.base + "/static/apk/" + req.get("apkname", "app") + "-" + newest + ".apk");
        vo.addProperty("updaterate", latest.get("updaterate").getAsInt());
        vo.addProperty("updatetimes", latest.get("updatetimes").getAsInt());
        vo.addProperty("updatedesc", latest.get("versionName").getAsString() + "\n" + latest.get("updatedesc").getAsString());
        reply.add("upgradeVo", vo);
        return reply;
    }

    /** saveFeedBackInfo (content, contact, ...): keeps it; code 0, or 1 for empty content. */
    static Object feedback(StandInServer.Req req) {
        if (req.get("content").trim().isEmpty()) {
            return StandInServer.fail(200, "反馈内容为空");
        }
        JsonObject item = new JsonObject();
        for (Map.Entry<String, String> param : req.params.entrySet()) {
            item.addProperty(param.getKey(), param.getValue());
        }
        synchronized (FEEDBACK) {
            FEEDBACK.add(item);
            item.addProperty("id", FEEDBACK.size());
        }
        return StandInServer.ok(item);
    }

    /**
     * VipAgreement: GET is the agreement page; the app's POST (data= its own encrypted parameters, which this server
     * doesn't read) is the app config: "extra" holds, per year in data/holidays.json, the day its schedule was
     * published; the recommended apps of data/recommend.json, their pictures and APKs on this server; no popups
     * (ActivityUtil reads popup and praise).
     */
    static Object appConfig(StandInServer.Req req) throws Exception {
        if (req.method.equals("GET")) {
            return page(req);
        }
        JsonObject extra = new JsonObject();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (int y = year - 1; y <= year + 1; y++) {
            JsonObject schedule = Holidays.year(String.valueOf(y));
            if (schedule != null) {
                extra.addProperty("calendar" + y, schedule.get("published").getAsString());
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("extra", extra);
        JsonArray recommend = new JsonArray();
        for (JsonElement element : StandInServer.readJson("recommend.json").getAsJsonArray()) {
            JsonObject app = element.getAsJsonObject().deepCopy();
            app.addProperty("imgUrl", req.base + app.get("imgUrl").getAsString());
            app.addProperty("apkUrl", req.base + app.get("apkUrl").getAsString());
            recommend.add(app);
        }
        reply.addProperty("is_recommend", recommend.size() > 0 ? 1 : 0);
        reply.add("recomVos", recommend);
        // no campaign runs: no popup, no rating prompt
        JsonObject popup = new JsonObject();
        popup.addProperty("show", 0);
        popup.addProperty("url", "");
        popup.addProperty("icon", "");
        reply.add("popup", popup);
        reply.addProperty("praise", 0);
        return reply;
    }

    /** The app's own pages: data/pages.json by the path's end; horoscope articles and news details are made here. */
    static Object page(StandInServer.Req req) throws Exception {
        String path = req.path;
        if (path.startsWith("/xingzuo/")) {
            int sign = Signs.index(path.substring(9).replace(".html", ""));
            return sign < 0 ? null : html(Signs.NAMES[sign], Signs.NAMES[sign] + "：" + Signs.RANGES[sign],
                    Signs.element(sign) + "象星座，守护星是" + Signs.PLANETS[sign] + "。");
        }
        if (path.startsWith("/news/")) {
            String[] id = path.substring(6).replace(".html", "").split("-");
            JsonObject news = StandInServer.readJson("news.json").getAsJsonObject().getAsJsonObject("news");
            if (id.length == 2 && news.has(id[0]) && id[1].matches("\\d+") && Integer.parseInt(id[1]) < news.getAsJsonArray(id[0]).size()) {
                JsonObject item = news.getAsJsonArray(id[0]).get(Integer.parseInt(id[1])).getAsJsonObject();
                return html(item.get("title").getAsString(), item.get("text").getAsString());
            }
            return null;
        }
        JsonObject pages = StandInServer.readJson("pages.json").getAsJsonObject();
        String best = null;
        for (String name : pages.keySet()) {
            if (path.endsWith("/" + name) && (best == null || name.length() > best.length())) {
                best = name;
            }
        }
        if (best == null) {
            return null;
        }
        JsonObject page = pages.getAsJsonObject(best);
        List<String> lines = new ArrayList<>();
        for (JsonElement line : page.getAsJsonArray("lines")) {
            lines.add(line.getAsString());
        }
        return html(page.get("title").getAsString(), lines.toArray(new String[0]));
    }

    static String html(String title, String... lines) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>")
                .append(title).append("</title></head><body><h3>").append(title).append("</h3>");
        for (String line : lines) {
            html.append("<p>").append(line).append("</p>");
        }
        return html.append("</body></html>").toString();
    }

    /** /static/...png|jpg: a plain placeholder picture, one colour per path, 96 x 96. */
    static Object picture(StandInServer.Req req) throws Exception {
        String path = req.path.toLowerCase();
        boolean jpeg = path.endsWith(".jpg") || path.endsWith(".jpeg");
        if (!jpeg && !path.endsWith(".png")) {
            return null;
        }
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(Math.floorMod(path.hashCode(), 360) / 360f, 0.45f, 0.85f);
        for (int x = 0; x < 96; x++) {
            for (int y = 0; y < 96; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, jpeg ? "jpg" : "png", out);
        return new StandInServer.Reply(200, jpeg ? "image/jpeg" : "image/png", out.toByteArray());
    }
}
