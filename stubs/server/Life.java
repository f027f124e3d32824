// Stand-in for the member server's life-service list, its open events and dream explanation.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Apps from data/life_apps.json, dreams from data/dreams.json (shared with the dream data services of {@link Data}). */
public class Life {

    static final Map<String, Integer> OPENS = new ConcurrentHashMap<>();

    /** getLifeApps: appTypes and the apps, each icon a picture on this server. */
    static Object apps(StandInServer.Req req) throws Exception {
        JsonObject data = StandInServer.readJson("life_apps.json").getAsJsonObject();
        JsonArray apps = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("apps")) {
            JsonObject app = element.getAsJsonObject().deepCopy();
            app.addProperty("icon", req.base + "/static/life/" + app.get("id").getAsString() + ".png");
            app.addProperty("opens", OPENS.getOrDefault(app.get("id").getAsString(), 0));
            apps.add(app);
        }
        JsonObject reply = StandInServer.ok(apps);
        reply.add("appTypes", data.getAsJsonArray("appTypes"));
        return reply;
    }

    /** sendLifeAppEvent: counts the opens per lifeAppId (getLifeApps shows them). */
    static Object event(StandInServer.Req req) {
        OPENS.merge(req.get("lifeAppId"), 1, Integer::sum);
        return StandInServer.ok(null);
    }

    /** The dreams whose title holds the key (or whose subject the key holds). */
    static List<JsonObject> findDreams(String key) throws Exception {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : StandInServer.readJson("dreams.json").getAsJsonObject().getAsJsonArray("dreams")) {
            JsonObject dream = element.getAsJsonObject();
            String title = dream.get("title").getAsString();
            String subject = title.replace("梦见", "");
            if (!key.isEmpty() && (title.contains(key) || key.contains(subject))) {
                found.add(dream);
            }
        }
        return found;
    }

    /** explainDream (searchKey, start, length): total, data [{title, interpretations}], psycho [{title, interpretations}]. */
    static Object explainDream(StandInServer.Req req) throws Exception {
        List<JsonObject> found = findDreams(req.get("searchKey").trim());
        JsonArray rows = new JsonArray();
        for (JsonObject dream : found) {
            for (JsonElement line : dream.getAsJsonArray("list")) {
                JsonObject item = new JsonObject();
                item.addProperty("title", dream.get("title").getAsString());
                item.addProperty("interpretations", line.getAsString());
                rows.add(item);
            }
        }
        int start = req.getInt("start", 0);
        JsonArray page = new JsonArray();
        for (int i = start; i < rows.size() && i < start + req.getInt("length", 20); i++) {
            page.add(rows.get(i));
        }
        JsonObject reply = StandInServer.ok(page);
        reply.addProperty("total", rows.size());
        JsonArray psycho = new JsonArray();
        if (!found.isEmpty()) {
            JsonObject item = new JsonObject();
            item.addProperty("title", found.get(0).get("title").getAsString());
            item.addProperty("interpretations", found.get(0).get("psycho").getAsString());
            psycho.add(item);
        }
        reply.add("psycho", psycho);
        return reply;
    }
}
