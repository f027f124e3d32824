// Stand-in for the sign-in services' web APIs (QQ's openid lookup, WeChat's token and user info): a plain stand-in.
package server;

import com.google.gson.JsonObject;

/** Ids are derived from the token or code sent, so the same sign-in always gives the same user. */
public class SignIn {

    private static String id(String seed, String prefix) {
        return prefix + Integer.toHexString(seed.hashCode()).toUpperCase();
    }

    /** QQ /oauth2.0/me?access_token&unionid=1: callback( {client_id, openid, unionid} ). */
    static Object qqMe(StandInServer.Req req) {
        if (req.get("access_token").isEmpty()) {
            return "callback( {\"error\":100016,\"error_description\":\"access token check failed\"} );";
        }
        JsonObject me = new JsonObject();
        me.addProperty("client_id", "stand-in");
        me.addProperty("openid", id(req.get("access_token"), "QQ"));
        me.addProperty("unionid", id(req.get("access_token"), "UQ"));
        return new StandInServer.Reply(200, "text/plain; charset=utf-8", ("callback( " + me + " );").getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** WeChat /sns/oauth2/access_token?appid&secret&code: {access_token, openid, unionid, expires_in}. */
    static Object wxToken(StandInServer.Req req) {
        JsonObject token = new JsonObject();
        if (req.get("code").isEmpty()) {
            token.addProperty("errcode", 40029);
            token.addProperty("errmsg", "invalid code");
            return token;
        }
        token.addProperty("access_token", id(req.get("code"), "WT"));
        token.addProperty("openid", id(req.get("code"), "WX"));
        token.addProperty("unionid", id(req.get("code"), "UW"));
        token.addProperty("expires_in", 7200);
        token.addProperty("scope", "snsapi_userinfo");
        return token;
    }

    /** WeChat /sns/userinfo?access_token&openid: {openid, nickname, sex, headimgurl, unionid, city, province}. */
    static Object wxUserInfo(StandInServer.Req req) {
        JsonObject user = new JsonObject();
        String openId = req.get("openid");
        user.addProperty("openid", openId);
        user.addProperty("unionid", "UW" + openId.replaceFirst("^WX", ""));
        user.addProperty("nickname", "微信用户" + openId.substring(Math.max(0, openId.length() - 4)));
        user.addProperty("sex", Math.floorMod(openId.hashCode(), 2) + 1);
        user.addProperty("headimgurl", req.base + "/static/wx/" + openId + ".png");
        user.addProperty("city", "");
        user.addProperty("province", "");
        return user;
    }
}
