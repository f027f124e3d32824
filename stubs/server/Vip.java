// Stand-in for the member server's VIP commodities, orders (billing answers unpaid), notices, drawings and tab pictures.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Commodities, notices and drawings come from data/commodities.json; paths in it starting with / are on this server. */
public class Vip {

    static final Map<String, JsonObject> ORDERS = new ConcurrentHashMap<>();

    private static JsonObject data() throws Exception {
        return StandInServer.readJson("commodities.json").getAsJsonObject();
    }

    private static String local(StandInServer.Req req, String url) {
        return url.startsWith("/") ? req.base + url : url;
    }

    /** selectCommodityInfomation: payMode=2 lists the cash withdrawal items (priced in score), pClassification the cards (price in fen, with extras). */
    static Object commodities(StandInServer.Req req) throws Exception {
        if (!req.get("access_token").isEmpty() && Accounts.member(req) == null) {
            return StandInServer.fail(401, "登录已失效，请重新登录");
        }
        JsonArray list = new JsonArray();
        if (!req.get("payMode").isEmpty()) {
            for (JsonElement element : data().getAsJsonArray("payModes")) {
                if (element.getAsJsonObject().get("payMode").getAsString().equals(req.get("payMode"))) {
                    list.add(element);
                }
            }
        } else {
            for (JsonElement element : data().getAsJsonArray("cards")) {
                JsonObject card = element.getAsJsonObject().deepCopy();
                if (!card.get("pClassification").getAsString().equals(req.get("pClassification", "1"))) {
                    continue;
                }
                card.addProperty("picture", local(req, card.get("picture").getAsString()));
                JsonObject extras = new JsonObject();
                extras.addProperty("removeAdType", card.get("removeAdType").getAsInt());
                extras.addProperty("feedBackUrl", req.base + "/feedback.html?commodityId=" + card.get("commodityId").getAsString());
                card.add("extras", extras);
                list.add(card);
            }
        }
        return StandInServer.ok(list);
    }

    /** orderProduct: an order for a known commodity; the pay page (codeUrl) is on this server and never pays. */
    static Object order(StandInServer.Req req) throws Exception {
        JsonObject member = Accounts.member(req);
        if (member == null) {
            return StandInServer.fail(401, "登录已失效，请重新登录");
        }
        String id = req.get("commodityId", req.get("aliasId"));
        JsonObject commodity = null;
        for (String group : new String[]{"payModes", "cards"}) {
            for (JsonElement element : data().getAsJsonArray(group)) {
                if (element.getAsJsonObject().get("commodityId").getAsString().equals(id)) {
                    commodity = element.getAsJsonObject();
                }
            }
        }
        if (commodity == null) {
            return StandInServer.fail(200, "商品不存在");
        }
        String orderId = "S" + System.currentTimeMillis() + ORDERS.size();
        JsonObject order = new JsonObject();
        order.addProperty("orderId", orderId);
        order.addProperty("codeUrl", req.base + "/pay.html?orderId=" + orderId + "&amount=" + commodity.get("price").getAsString());
        order.addProperty("memberId", Accounts.text(member, "memberId"));
        order.addProperty("payStatus", 0);
        ORDERS.put(orderId, order);
        return StandInServer.ok(order);
    }

    /** queryOrder: every order stays unpaid (the billing stand-in). */
    static Object queryOrder(StandInServer.Req req) {
        JsonObject order = ORDERS.get(req.get("orderId"));
        return order == null ? StandInServer.fail(200, "订单不存在") : StandInServer.ok(order);
    }

    /** selectCorrespondNotice: the notices; those for members only when memberId is given. */
    static Object notices(StandInServer.Req req) throws Exception {
        JsonArray list = new JsonArray();
        for (JsonElement element : data().getAsJsonArray("notices")) {
            JsonObject notice = element.getAsJsonObject().deepCopy();
            if (notice.get("forMembers").getAsBoolean() && req.get("memberId").isEmpty()) {
                continue;
            }
            notice.addProperty("clickUrl", local(req, notice.get("clickUrl").getAsString()));
            list.add(notice);
        }
        return StandInServer.ok(list);
    }

    /** selectDrawingInfomation: the banner pictures of the My tab. */
    static Object drawings(StandInServer.Req req) throws Exception {
        JsonArray list = new JsonArray();
        for (JsonElement element : data().getAsJsonArray("drawings")) {
            JsonObject drawing = element.getAsJsonObject().deepCopy();
            drawing.addProperty("drawingUrl", local(req, drawing.get("drawingUrl").getAsString()));
            drawing.addProperty("clickUrl", local(req, drawing.get("clickUrl").getAsString()));
            list.add(drawing);
        }
        JsonObject reply = StandInServer.ok(list);
        reply.addProperty("source", req.get("source"));
        return reply;
    }

    /** queryPicInfo (picType): data is the text of {head: [1], middle: [6], foot: [5]} picture URLs on this server. */
    static Object picInfo(StandInServer.Req req) {
        String type = req.get("picType", "default");
        JsonObject pictures = new JsonObject();
        String[] parts = {"head", "middle", "foot"};
        int[] counts = {1, 6, 5};
        for (int i = 0; i < parts.length; i++) {
            JsonArray list = new JsonArray();
            for (int n = 1; n <= counts[i]; n++) {
                JsonObject picture = new JsonObject();
                picture.addProperty("picUrl", req.base + "/static/pic/" + type + "/" + parts[i] + "_" + n + ".png");
                list.add(picture);
            }
            pictures.add(parts[i], list);
        }
        return StandInServer.ok(pictures.toString());
    }
}
