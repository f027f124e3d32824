// Stand-in for the member server's accounts: a plain sign-in stand-in keeping accounts, tokens and SMS codes in memory.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Accounts live in memory while the server runs: each is a JsonObject with memberId, memberName, mobile, password,
 * nickname, sex, icon, qqOpenId, wxOpenId, email, removeAdDay and the score fields that {@link Tasks} keeps.
 * SMS codes are not sent anywhere: the reply's message (which the app shows) carries the code.
 */
public class Accounts {

    static final Map<String, JsonObject> MEMBERS = new ConcurrentHashMap<>();
    static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    static final Map<String, String> SMS_CODES = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long TOKEN_SECONDS = 30L * 24 * 3600;

    /** The account a request's access_token belongs to, or null. */
    static JsonObject member(StandInServer.Req req) {
        String memberId = TOKENS.get(req.get("access_token"));
        return memberId == null ? null : MEMBERS.get(memberId);
    }

    static JsonObject find(String field, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JsonObject member : MEMBERS.values()) {
            if (member.has(field) && value.equals(member.get(field).getAsString())) {
                return member;
            }
        }
        return null;
    }

    static synchronized JsonObject create(String mobile, String password) {
        String memberId = String.valueOf(10001 + MEMBERS.size());
        JsonObject member = new JsonObject();
        member.addProperty("memberId", memberId);
        member.addProperty("memberName", mobile != null && !mobile.isEmpty() ? "m" + mobile : "u" + memberId);
        member.addProperty("mobile", mobile == null ? "" : mobile);
        member.addProperty("password", password == null ? "" : password);
        member.addProperty("nickname", "用户" + memberId);
        member.addProperty("sex", 0);
        member.addProperty("icon", "");
        member.addProperty("email", "");
        member.addProperty("qqOpenId", "");
        member.addProperty("wxOpenId", "");
        member.addProperty("removeAdDay", "");
        member.addProperty("chgMemberName", false);
        MEMBERS.put(memberId, member);
        return member;
    }

    static String text(JsonObject member, String field) {
        return member.has(field) ? member.get(field).getAsString() : "";
    }

    private static boolean smsMatches(String mobile, String code) {
        return code != null && !code.isEmpty() && code.equals(SMS_CODES.get(mobile));
    }

    /** /auth/oauth/token: auth_type member (name or mobile + password), sms (mobile + sms_code), qqLogin / wxLogin (openId). */
    static Object login(StandInServer.Req req) {
        String type = req.get("auth_type", "member");
        String username = req.get("username");
        JsonObject member;
        boolean created = false;
        if (type.equals("sms")) {
            if (!smsMatches(username, req.get("sms_code"))) {
                return StandInServer.fail(400, "验证码错误");
            }
            member = find("mobile", username);
            if (member == null) {
                member = create(username, "");
                created = true;
            }
        } else if (type.equals("qqLogin") || type.equals("wxLogin")) {
            String field = type.equals("qqLogin") ? "qqOpenId" : "wxOpenId";
            member = find(field, username);
            if (member == null) {
                member = create("", "");
                member.addProperty(field, username);
                created = true;
                if (!req.get("extra").isEmpty()) {
                    JsonObject extra = JsonParser.parseString(req.get("extra")).getAsJsonObject();
                    for (String key : new String[]{"nickname", "sex", "icon"}) {
                        if (extra.has(key)) {
                            member.add(key, extra.get(key));
                        }
                    }
                }
            }
        } else {
            member = find("memberName", username);
            if (member == null) {
                member = find("mobile", username);
            }
            if (member == null || text(member, "password").isEmpty() || !text(member, "password").equals(req.get("password"))) {
                return StandInServer.fail(400, "用户名或密码错误");
            }
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, text(member, "memberId"));
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 200);
        reply.addProperty("member_id", text(member, "memberId"));
        reply.addProperty("member_name", text(member, "memberName"));
        reply.addProperty("access_token", token);
        reply.addProperty("expires_in", TOKEN_SECONDS);
        reply.addProperty("token_type", "bearer");
        reply.addProperty("scope", "read write");
        reply.addProperty("new_created", String.valueOf(created));
        reply.addProperty("message", created ? "注册并登录成功" : "登录成功");
        return reply;
    }

    static Object checkToken(StandInServer.Req req) {
        return member(req) == null ? StandInServer.fail(401, "登录已失效，请重新登录") : StandInServer.ok(null);
    }

    static Object logout(StandInServer.Req req) {
        return TOKENS.remove(req.get("access_token")) == null ? StandInServer.fail(401, "未登录") : StandInServer.ok(null);
    }

    /** /auth/api/getMemberInfo: the account's fields at the top level, with sysSetting, appObj and scoreObj. */
    static Object memberInfo(StandInServer.Req req) {
        JsonObject member = member(req);
        if (member == null) {
            return StandInServer.fail(401, "登录已失效，请重新登录");
        }
        JsonObject reply = StandInServer.ok(null);
        for (String field : new String[]{"memberId", "memberName", "email", "mobile", "qqOpenId", "wxOpenId", "nickname", "icon"}) {
            reply.addProperty(field, text(member, field));
        }
        reply.add("sex", member.get("sex"));
        reply.addProperty("emptyPwd", text(member, "password").isEmpty());
        reply.add("chgMemberName", member.get("chgMemberName"));
        JsonObject sysSetting = new JsonObject();
        sysSetting.addProperty("chgMemberNameDesc", "用户名只能修改一次");
        sysSetting.addProperty("scoreUnitName", "金币");
        sysSetting.addProperty("scoreShiftDesc", "金币可兑换会员或提现");
        sysSetting.addProperty("scoreUnitsPerYuan", 1000);
        reply.add("sysSetting", sysSetting);
        JsonObject appObj = new JsonObject();
        appObj.addProperty("removeAdDay", text(member, "removeAdDay"));
        appObj.addProperty("themeIds", "");
        reply.add("appObj", appObj);
        reply.add("scoreObj", Tasks.scoreObj(member));
        return reply;
    }

    /** /auth/api/sendsms: a fresh 6-digit code for the mobile, shown in the message (no SMS is sent). */
    static Object sendSms(StandInServer.Req req) {
        String mobile = req.get("mobile");
        if (!mobile.matches("1\\d{10}")) {
            return StandInServer.fail(200, "手机号码格式不正确");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        SMS_CODES.put(mobile, code);
        JsonObject reply = StandInServer.ok(null);
        reply.addProperty("message", "验证码已发送：" + code);
        return reply;
    }

    static Object checkSms(StandInServer.Req req) {
        return smsMatches(req.get("mobile"), req.get("smsCode")) ? StandInServer.ok(null) : StandInServer.fail(200, "验证码错误");
    }

    static Object register(StandInServer.Req req) {
        String mobile = req.get("mobile");
        if (!smsMatches(mobile, req.get("smsCode"))) {
            return StandInServer.fail(200, "验证码错误");
        }
        if (find("mobile", mobile) != null) {
            return StandInServer.fail(200, "该手机号已注册");
        }
        create(mobile, req.get("password"));
        return StandInServer.ok(null);
    }

    private static String fieldName(StandInServer.Req req) {
        return req.get("fieldType").equals("mobile") ? "mobile" : "memberName";
    }

    /** memberCheckField.do: code 0 with data when the value is still free. */
    static Object checkField(StandInServer.Req req) {
        return find(fieldName(req), req.get("fieldValue")) == null ? StandInServer.ok("true")
                : StandInServer.fail(200, req.get("fieldType").equals("mobile") ? "该手机号已注册" : "该用户名已被使用");
    }

    static Object existsField(StandInServer.Req req) {
        return StandInServer.ok(String.valueOf(find(fieldName(req), req.get("fieldValue")) != null));
    }

    static Object changePassword(StandInServer.Req req) {
        JsonObject member = member(req);
        if (member == null) {
            return StandInServer.fail(401, "登录已失效，请重新登录");
        }
        String old = text(member, "password");
        if (!old.isEmpty() && !old.equals(req.get("password"))) {
            return StandInServer.fail(200, "原密码错误");
        }
        member.addProperty("password", req.get("newPassword"));
        return StandInServer.ok(null);
    }

    static Object resetPassword(StandInServer.Req req) {
        JsonObject member = find("mobile", req.get("mobile"));
        if (member == null || !smsMatches(req.get("mobile"), req.get("smsCode"))) {
            return StandInServer.fail(200, member == null ? "该手机号未注册" : "验证码错误");
        }
        member.addProperty("password", req.get("password"));
        return StandInServer.ok(null);
    }

    static Object bindMobile(StandInServer.Req req) {
        JsonObject member = member(req);
        if (member == null) {
            return StandInServer.fail(401, "登录已失效，请重新登录");
        }
        String mobile = req.get("mobile");
        boolean oldOk = text(member, "mobile").isEmpty() || smsMatches(text(member, "mobile"), req.get("oldSmsCode"));
        if (!oldOk || !smsMatches(mobile, req.get("smsCode"))) {
            return StandInServer.fail(200, "验证码错误");
        }
        JsonObject other = find("mobile", mobile);
        if (other != null && other != member) {
            return StandInServer.fail(200, "该手机号已绑定其他账号");
        }
        member.addProperty("mobile", mobile);
        return StandInServer.ok(null);
    }

    static Object bindThird(StandInServer.Req req) {
        JsonObject member = member(req);
        if (member == null) {
            return StandInServer.fail(401, "登录已失效，请重新登录");
        }
        String field = req.get("thirdType").equals("qq") ? "qqOpenId" : "wxOpenId";
        JsonObject other = find(field, req.get("openId"));
        if (other != null && other != member) {
            return StandInServer.fail(200, "该账号已绑定其他用户");
        }
        member.addProperty(field, req.get("openId"));
        return StandInServer.ok(null);
    }

    static Object unbindThird(StandInServer.Req req) {
        JsonObject member = member(req);
        if (member == null) {
            return StandInServer.fail(401, "登录已失效，请重新登录");
        }
        member.addProperty(req.get("thirdType").equals("qq") ? "qqOpenId" : "wxOpenId", "");
        return StandInServer.ok(null);
    }

    static Object saveMemberInfo(StandInServer.Req req) {
        JsonObject member = member(req);
        if (member == null) {
            return StandInServer.fail(401, "登录已失效，请重新登录");
        }
        if (!req.get("memberName").isEmpty()) {
            JsonObject other = find("memberName", req.get("memberName"));
            if (other != null && other != member) {
                return StandInServer.fail(200, "该用户名已被使用");
            }
            member.addProperty("memberName", req.get("memberName"));
            member.addProperty("chgMemberName", true);
        }
        for (String field : new String[]{"nickname", "icon", "sex"}) {
            if (!req.get(field).isEmpty()) {
                member.addProperty(field, req.get(field));
            }
        }
        return StandInServer.ok(null);
    }

    /** collectMemberUsage: adds each day's seconds of usageString {appId, device_token, usages: [{date, time}]} to the account. */
    static Object usage(StandInServer.Req req) {
        JsonObject member = member(req);
        if (member == null) {
            return StandInServer.fail(401, "登录已失效，请重新登录");
        }
        JsonObject days = member.has("usage") ? member.getAsJsonObject("usage") : new JsonObject();
        try {
            for (JsonElement day : JsonParser.parseString(req.get("usageString")).getAsJsonObject().getAsJsonArray("usages")) {
                String date = day.getAsJsonObject().get("date").getAsString();
                int time = day.getAsJsonObject().get("time").getAsInt();
                days.addProperty(date, (days.has(date) ? days.get(date).getAsInt() : 0) + time);
            }
        } catch (RuntimeException e) {
            return StandInServer.fail(200, "参数错误");
        }
        member.add("usage", days);
        return StandInServer.ok(days);
    }

    /** sendVisitEvent: counts the reports it gets. */
    static Object collectUsage(StandInServer.Req req) {
        JsonObject member = member(req);
        if (member != null) {
            int reports = member.has("reports") ? member.get("reports").getAsInt() : 0;
            member.addProperty("reports", reports + 1);
        }
        return StandInServer.ok(null);
    }

    /**
     * saveRemoveAdOrder: days without ads come only with a paid order (orderId of {@link Vip#order}); the billing
     * stand-in never pays, so no days are granted and the account's removeAdDay stays as it is.
     */
    static Object removeAdOrder(StandInServer.Req req) {
        JsonObject member = member(req);
        if (member == null) {
            return StandInServer.fail(401, "登录已失效，请重新登录");
        }
        JsonObject order = Vip.ORDERS.get(req.get("orderId"));
        return StandInServer.fail(200, order == null ? "订单不存在" : "订单未支付");
    }

    /** The account-deletion page (GET with key/paramd in the query): its buttons call AndroidWebView.callAndroidAction. */
    static Object logoutPage(StandInServer.Req req) {
        if (req.get("confirm").equals("1")) {
            String memberId = TOKENS.remove(req.get("access_token"));
            boolean done = memberId != null && MEMBERS.remove(memberId) != null;
            return "<html><body><script>AndroidWebView.callAndroidAction('" + (done ? "1" : "2") + "');</script></body></html>";
        }
        if (!Envelope.open(req) || member(req) == null) {
            return "<html><body><p>登录已失效</p><button onclick=\"AndroidWebView.callAndroidAction('0')\">返回</button></body></html>";
        }
        JsonObject member = member(req);
        return "<html><head><meta name=\"viewport\" content=\"width=device-width\"><title>注销账号</title></head><body>"
                + "<p>注销账号 " + text(member, "memberName") + " 后，账号的备份和金币将全部删除。</p>"
                + "<a href=\"?confirm=1&access_token=" + req.get("access_token") + "\">确认注销</a> "
                + "<button onclick=\"AndroidWebView.callAndroidAction('0')\">取消</button></body></html>";
    }
}
