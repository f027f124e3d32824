// Stand-in for the member server's cloud backups (schedules, countdowns, birthdays, the sync switch), kept in memory.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each account holds per type (calrecord, calcountdown, calbirth, strdata) the items uploaded, keyed by the value of
 * their idKey field. An upload replaces the items with the same key and stamps serverUpdateTime; a pull returns the
 * items changed after lastSyncTime (or at it with a key after lastSyncId), oldest first, length at a time, with total
 * = the number of items still to pull and serverTimeMs = now.
 */
public class Backups {

    private static final Map<String, Map<String, JsonObject>> STORE = new ConcurrentHashMap<>();
    private static final Map<String, Integer> DEVICE_IDS = new ConcurrentHashMap<>();
    private static long lastStamp;

    private static synchronized long stamp() {
        lastStamp = Math.max(lastStamp + 1, System.currentTimeMillis());
        return lastStamp;
    }

    private static Map<String, JsonObject> items(JsonObject member, String type) {
        return STORE.computeIfAbsent(Accounts.text(member, "memberId") + "/" + type, k -> new ConcurrentHashMap<>());
    }

    /** requestDevId: one id per devKey (ANDROID_ID), the same on every call. */
    static Object requestDevId(StandInServer.Req req) {
        if (Accounts.member(req) == null) {
            return StandInServer.fail(401, "登录已失效，请重新登录");
        }
        synchronized (DEVICE_IDS) {
            Integer id = DEVICE_IDS.get(req.get("devKey"));
            if (id == null) {
                id = DEVICE_IDS.size() + 1;
                DEVICE_IDS.put(req.get("devKey"), id);
            }
            return StandInServer.ok(id);
        }
    }

    static Object upload(StandInServer.Req req) {
        JsonObject member = Accounts.member(req);
        if (member == null) {
            return StandInServer.fail(401, "登录已失效，请重新登录");
        }
        JsonArray data = JsonParser.parseString(req.get("data", "[]")).getAsJsonArray();
        String idKey = req.get("idKey", "created");
        if (data.size() == 0) {
            JsonObject reply = StandInServer.ok(null);
            reply.addProperty("code", 304);
            return reply;
        }
        Map<String, JsonObject> items = items(member, req.get("type"));
        for (JsonElement element : data) {
            JsonObject item = element.getAsJsonObject();
            item.addProperty("serverUpdateTime", stamp());
            items.put(item.has(idKey) ? item.get(idKey).getAsString() : String.valueOf(items.size()), item);
        }
        return StandInServer.ok(null);
    }

    private static int compareIds(String a, String b) {
        try {
            return Long.compare(Long.parseLong(a), Long.parseLong(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    static Object pull(StandInServer.Req req) {
        JsonObject member = Accounts.member(req);
        if (member == null) {
            return StandInServer.fail(401, "登录已失效，请重新登录");
        }
        long since = Long.parseLong(req.get("lastSyncTime", "0"));
        String lastId = req.get("lastSyncId");
        String idKey = req.get("idKey", "created");
        List<JsonObject> changed = new ArrayList<>();
        for (JsonObject item : items(member, req.get("type")).values()) {
            long time = item.get("serverUpdateTime").getAsLong();
            String id = item.has(idKey) ? item.get(idKey).getAsString() : "";
            if (time > since || (time == since && compareIds(id, lastId) > 0)) {
                changed.add(item);
            }
        }
        changed.sort((a, b) -> Long.compare(a.get("serverUpdateTime").getAsLong(), b.get("serverUpdateTime").getAsLong()));
        JsonArray page = new JsonArray();
        for (int i = 0; i < changed.size() && i < req.getInt("length", 200); i++) {
            page.add(changed.get(i));
        }
        JsonObject reply = StandInServer.ok(page);
        reply.addProperty("total", changed.size());
        reply.addProperty("serverTimeMs", System.currentTimeMillis());
        return reply;
    }
}
