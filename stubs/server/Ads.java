// Stand-in for the app's own ad server: the ad configuration (the sign-in's rewarded video placement, the own splash ad of data/ads.json), ad events, the OAID certificate and APK files.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;

/** Reads data/ads.json. Of the SDKs' ad placements only the rewarded video for the sign-in is configured. */
public class Ads {

    static final List<JsonObject> EVENTS = new ArrayList<>();

    /**
     * adConfig (aidx, source, currentversion): empty spot/infoStream/splash lists, the rewarded video placements (each
     * value AES-encrypted with the app's config key, as ADUtils.parseBanners reads them; the SDK stand-ins answer no ad
     * for them), the share entries, and the first own splash ad whose channels hold the source, whose dates hold today
     * and whose minVersion the app reaches.
     */
    static Object config(StandInServer.Req req) throws Exception {
        JsonObject data = StandInServer.readJson("ads.json").getAsJsonObject();
        JsonObject reply = new JsonObject();
        for (String place : new String[]{"spot", "infoStream", "splash"}) {
            reply.add(place, new JsonArray());
        }
        JsonArray video = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("video")) {
            JsonObject placement = new JsonObject();
            for (String field : new String[]{"platfrom", "appid", "asid", "percent"}) {
                byte[] plain = element.getAsJsonObject().get(field).getAsString().getBytes(StandardCharsets.UTF_8);
                placement.addProperty(field, Envelope.encode(Envelope.aes(Cipher.ENCRYPT_MODE, data.get("configKey").getAsString(), plain)));
            }
            video.add(placement);
        }
        reply.add("video", video);
        reply.addProperty("spotCount", data.get("spotCount").getAsInt());
        reply.addProperty("spotInterval", data.get("spotInterval").getAsInt());
        reply.addProperty("permission", 0);
        JsonArray share = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("share")) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            item.addProperty("url", req.base + item.get("url").getAsString());
            share.add(item);
        }
        reply.add("share", share);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (JsonElement element : data.getAsJsonArray("selfAds")) {
            JsonObject ad = element.getAsJsonObject();
            boolean channel = false;
            for (JsonElement name : ad.getAsJsonArray("channels")) {
                channel |= name.getAsString().equals(req.get("source"));
            }
            if (channel && today.compareTo(ad.get("from").getAsString()) >= 0 && today.compareTo(ad.get("to").getAsString()) <= 0
                    && req.getInt("currentversion", 0) >= ad.get("minVersion").getAsInt()) {
                JsonObject self = ad.deepCopy();
                self.addProperty("imageUrl", req.base + "/static/ad/" + ad.get("adId").getAsString() + ".png");
                self.addProperty("clickUrl", req.base + "/static/apk/" + ad.get("apk").getAsString() + ".apk");
                reply.add("selfAd", self);
                break;
            }
        }
        return reply;
    }

    /** adEvent (event, adId, time, idType, uuid): kept; code 0, or 1 without event or adId. */
    static Object event(StandInServer.Req req) {
        if (req.get("event").isEmpty() || req.get("adId").isEmpty()) {
            return StandInServer.fail(200, "缺少事件或广告");
        }
        JsonObject item = new JsonObject();
        for (String name : new String[]{"event", "adId", "time", "idType", "uuid"}) {
            item.addProperty(name, req.get(name));
        }
        synchronized (EVENTS) {
            EVENTS.add(item);
        }
        return StandInServer.ok(null);
    }

    /** The OAID certificate: a PEM block naming the host that asked and the day it was issued. */
    static Object cert(StandInServer.Req req) {
        String subject = "CN=" + req.base.replace("http://", "") + ", O=stand-in, issued=" + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String body = Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(subject.getBytes(StandardCharsets.UTF_8));
        return new StandInServer.Reply(200, "application/x-pem-file", ("-----BEGIN CERTIFICATE-----\n" + body
                + "\n-----END CERTIFICATE-----\n").getBytes(StandardCharsets.US_ASCII));
    }

    /** /static/apk/NAME.apk: a zip holding a manifest entry that names NAME and 200 kB of data, so downloads show progress. */
    static Object apk(StandInServer.Req req) throws Exception {
        String name = req.path.substring(req.path.lastIndexOf('/') + 1);
        if (!name.endsWith(".apk")) {
            return null;
        }
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.setLevel(0);
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"" + name.replace(".apk", "") + "\"/>").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("classes.dex"));
            byte[] block = new byte[1024];
            for (int i = 0; i < 200; i++) {
                block[i % block.length] = (byte) name.hashCode();
                zip.write(block);
            }
        }
        return new StandInServer.Reply(200, "application/vnd.android.package-archive", bytes.toByteArray());
    }
}
