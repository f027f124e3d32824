// Stand-in for the member server's tasks, daily sign-in and score keeping (per account, in memory).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Tasks come from data/tasks.json ({"signInScores": [day 1, day 2, ...], "levels": [{"score", "name"}],
 * "tasks": [TaskItem fields]}). Each account keeps "records" (score records, newest last), "signInDays"
 * (yyyy-MM-dd) and "done" (taskId@yyyy-MM-dd). Scores are the sums of the records; Exchange and Withdraw
 * records hold the score spent as a positive number (the score detail prints them with a "-").
 */
public class Tasks {

    private static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    private static String today() {
        return day(System.currentTimeMillis());
    }

    private static JsonArray array(JsonObject member, String name) {
        if (!member.has(name)) {
            member.add(name, new JsonArray());
        }
        return member.getAsJsonArray(name);
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement element : array) {
            if (element.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject config() throws Exception {
        return StandInServer.readJson("tasks.json").getAsJsonObject();
    }

    /** Adds one score record; the Exchange and Withdraw categories spend the score. */
    static synchronized void record(JsonObject member, String category, String title, int score) {
        JsonArray records = array(member, "records");
        JsonObject record = new JsonObject();
        record.addProperty("cursor", String.valueOf(records.size() + 1));
        record.addProperty("category", category);
        record.addProperty("title", title);
        record.addProperty("score", score);
        record.addProperty("status", 1);
        record.addProperty("type", 1);
        record.addProperty("time", System.currentTimeMillis());
        records.add(record);
    }

    static boolean spent(String category) {
        return "Exchange".equals(category) || "Withdraw".equals(category);
    }

    /** The sum of one category's records, or with no category the balance (earned less spent). */
    static int total(JsonObject member, String category, boolean todayOnly) {
        int sum = 0;
        for (JsonElement element : array(member, "records")) {
            JsonObject record = element.getAsJsonObject();
            boolean inDay = !todayOnly || day(record.get("time").getAsLong()).equals(today());
            boolean inCategory = category == null || category.equals(record.get("category").getAsString());
            if (inDay && inCategory) {
                boolean minus = category == null && spent(record.get("category").getAsString());
                sum += minus ? -record.get("score").getAsInt() : record.get("score").getAsInt();
            }
        }
        return sum;
    }

    /** Consecutive signed days ending today (or yesterday when today isn't signed yet). */
    static int continuousDays(JsonObject member) {
        JsonArray days = array(member, "signInDays");
        Calendar calendar = Calendar.getInstance();
        if (!contains(days, today())) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        int count = 0;
        while (contains(days, day(calendar.getTimeInMillis()))) {
            count++;
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        return count;
    }

    private static int signInScore(int continuousDays) throws Exception {
        JsonArray scores = config().getAsJsonArray("signInScores");
        return scores.get(Math.min(Math.max(continuousDays, 1), scores.size()) - 1).getAsInt();
    }

    /** The scoreObj of getMemberInfo. */
    static JsonObject scoreObj(JsonObject member) {
        JsonObject score = new JsonObject();
        int total = total(member, null, false);
        score.addProperty("totalScore", String.valueOf(total));
        score.addProperty("todayScore", String.valueOf(total(member, null, true) + total(member, "Withdraw", true) + total(member, "Exchange", true)));
        // the score that can still be withdrawn
        score.addProperty("withdrawScore", String.valueOf(total));
        // the lowest tier is level 0
        int level = 0;
        String levelName = "";
        try {
            JsonArray levels = config().getAsJsonArray("levels");
            for (int i = 0; i < levels.size(); i++) {
                JsonObject item = levels.get(i).getAsJsonObject();
                // the level follows the score earned, whatever was spent since
                if (total + total(member, "Withdraw", false) + total(member, "Exchange", false) >= item.get("score").getAsInt()) {
                    level = i;
                    levelName = item.get("name").getAsString();
                }
            }
        } catch (Exception e) {
            levelName = "";
        }
        score.addProperty("level", level);
        score.addProperty("levelName", levelName);
        // the percentage by which the video's sign-in multiplies the base (the boost route doubles it)
        score.addProperty("signBoost", 200);
        score.addProperty("todaySignScore", total(member, "SignIn", true) + total(member, "SignBoost", true));
        // the base score of today's sign-in by the streak, the same before and after signing
        try {
            boolean signedToday = contains(array(member, "signInDays"), today());
            score.addProperty("todaySignBase", signInScore(continuousDays(member) + (signedToday ? 0 : 1)));
        } catch (Exception e) {
            score.addProperty("todaySignBase", 0);
        }
        return score;
    }

    /** TASK_LIST_URL: the tasks of data/tasks.json, each with finished for today. */
    static Object list(StandInServer.Req req) throws Exception {
        JsonObject member = Accounts.member(req);
        if (member == null) {
            return StandInServer.fail(401, "登录已失效，请重新登录");
        }
        JsonArray tasks = new JsonArray();
        for (JsonElement element : config().getAsJsonArray("tasks")) {
            JsonObject task = element.getAsJsonObject().deepCopy();
            String taskId = task.get("taskId").getAsString();
            boolean finished = task.get("type").getAsString().equals("SignIn") ? contains(array(member, "signInDays"), today())
                    : contains(array(member, "done"), taskId + "@" + today());
            task.addProperty("finished", finished);
            task.addProperty("id", taskId);
            for (String field : new String[]{"url", "imageUrl"}) {
                if (task.has(field) && task.get(field).getAsString().startsWith("/")) {
                    task.addProperty(field, req.base + task.get(field).getAsString());
                }
            }
            tasks.add(task);
        }
        return StandInServer.ok(tasks);
    }

    /**
     * /invite.html, the InviteJoin task's page (key/paramd with the access token in the query): the account's invite
     * code and link, which its button hands to AndroidWebView.invitationCallback; the link (code=) is the invitation.
     */
    static Object invitePage(StandInServer.Req req) {
        if (!req.get("code").isEmpty()) {
            return Content.html("邀请好友", "好友邀请你使用万年历，注册时填写邀请码 " + req.get("code") + "，双方各得金币。");
        }
        JsonObject member = Envelope.open(req) ? Accounts.member(req) : null;
        if (member == null) {
            return Content.html("邀请好友", "登录已失效，请重新登录");
        }
        String code = "YQ" + Accounts.text(member, "memberId");
        return Content.html("邀请好友", "我的邀请码：" + code, "<button onclick=\"AndroidWebView.invitationCallback(JSON.stringify("
                + "{inviteCode: '" + code + "', link: '" + req.base + "/invite.html?code=" + code + "'}))\">邀请好友</button>");
    }

    /** SUBMIT_TASK_URL: once a day per task, adds its score. */
    static Object submit(StandInServer.Req req) throws Exception {
        JsonObject member = Accounts.member(req);
        if (member == null) {
            return StandInServer.fail(401, "登录已失效，请重新登录");
        }
        for (JsonElement element : config().getAsJsonArray("tasks")) {
            JsonObject task = element.getAsJsonObject();
            if (task.get("taskId").getAsString().equals(req.get("taskId"))) {
                String key = req.get("taskId") + "@" + today();
                if (contains(array(member, "done"), key)) {
                    return StandInServer.fail(200, "今天已完成该任务");
                }
                array(member, "done").add(key);
                record(member, "Task", task.get("title").getAsString(), task.get("score").getAsInt());
                return StandInServer.ok(null);
            }
        }
        return StandInServer.fail(200, "任务不存在");
    }

    /** BOOST_URL: signs today in (code 0), or with boost=1 doubles today's sign-in score once; 304 when already done. */
    static Object signIn(StandInServer.Req req) throws Exception {
        JsonObject member = Accounts.member(req);
        if (member == null) {
            return StandInServer.fail(401, "登录已失效，请重新登录");
        }
        JsonArray days = array(member, "signInDays");
        if (!contains(days, today())) {
            days.add(today());
            record(member, "SignIn", "每日签到", signInScore(continuousDays(member)));
            return StandInServer.ok(null);
        }
        if (req.get("boost").equals("1") && total(member, "SignBoost", true) == 0) {
            record(member, "SignBoost", "签到翻倍", total(member, "SignIn", true));
            return StandInServer.ok(null);
        }
        JsonObject reply = StandInServer.fail(200, "今天已签到");
        reply.addProperty("code", 304);
        return reply;
    }

    /** SIGN_IN_URL: SignInData for this month. */
    static Object signInData(StandInServer.Req req) throws Exception {
        JsonObject member = Accounts.member(req);
        if (member == null) {
            return StandInServer.fail(401, "登录已失效，请重新登录");
        }
        JsonObject data = new JsonObject();
        data.addProperty("score", total(member, null, false));
        int continuous = continuousDays(member);
        data.addProperty("continuousDays", continuous);
        data.addProperty("totalDays", array(member, "signInDays").size());
        JsonArray month = new JsonArray();
        Calendar calendar = Calendar.getInstance();
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int todayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        for (int i = 1; i <= days; i++) {
            calendar.set(Calendar.DAY_OF_MONTH, i);
            String date = day(calendar.getTimeInMillis());
            JsonObject item = new JsonObject();
            item.addProperty("date", date);
            item.addProperty("signInState", contains(array(member, "signInDays"), date) ? 1 : 0);
            item.addProperty("picUrl", "");
            // the score a sign-in on that day earns if the streak goes on
            int streak = i < todayOfMonth ? 1 : continuous + i - todayOfMonth + (contains(array(member, "signInDays"), today()) ? 0 : 1);
            item.addProperty("baseScore", signInScore(streak));
            // the day's sign-in score with its boost (twice the base when boosted)
            item.addProperty("rewardScore", date.equals(today()) ? total(member, "SignIn", true) + total(member, "SignBoost", true) : 0);
            month.add(item);
        }
        data.add("monthDataList", month);
        return StandInServer.ok(data);
    }

    /** SCORE_RECORDS_URL: newest first, limit, before lastId, consumed=true spent / false earned. */
    static Object scoreRecords(StandInServer.Req req) {
        JsonObject member = Accounts.member(req);
        if (member == null) {
            return StandInServer.fail(401, "登录已失效，请重新登录");
        }
        JsonArray records = array(member, "records");
        JsonArray page = new JsonArray();
        int before = req.getInt("lastId", Integer.MAX_VALUE);
        for (int i = records.size() - 1; i >= 0 && page.size() < req.getInt("limit", 20); i--) {
            JsonObject record = records.get(i).getAsJsonObject();
            boolean wanted = req.get("consumed").isEmpty() || req.get("consumed").equals(String.valueOf(spent(record.get("category").getAsString())));
            if (i + 1 < before && wanted) {
                page.add(record);
            }
        }
        return StandInServer.ok(page);
    }

    /** ALI_AUTH_CODE_URL: the auth info string the Alipay SDK stand-in gets. */
    static Object aliAuthCode(StandInServer.Req req) {
        JsonObject member = Accounts.member(req);
        return member == null ? StandInServer.fail(401, "登录已失效，请重新登录")
                : StandInServer.ok("apiname=auth&app_name=calendar&biz_type=openservice&scope=auth_user&target_id=" + Accounts.text(member, "memberId"));
    }

    /** VERIFY_ALI_AUTH_CODE_URL: the Alipay user the auth code stands for. */
    static Object verifyAliAuthCode(StandInServer.Req req) {
        if (Accounts.member(req) == null || req.get("authCode").isEmpty()) {
            return StandInServer.fail(200, "授权失败");
        }
        JsonObject user = new JsonObject();
        String code = req.get("authCode");
        user.addProperty("user_id", "2088" + String.format("%012d", Math.abs((long) code.hashCode())));
        user.addProperty("nick_name", "支付宝用户" + code.substring(0, Math.min(4, code.length())));
        user.addProperty("avatar", req.base + "/static/ali/" + code.hashCode() + ".png");
        return StandInServer.ok(user.toString());
    }

    /** EXCHANGE_COMMODITY_URL: spends score (commodityType 3 with wxOpenId/aliAccount is a withdrawal). */
    static Object exchange(StandInServer.Req req) {
        JsonObject member = Accounts.member(req);
        if (member == null) {
            return StandInServer.fail(401, "登录已失效，请重新登录");
        }
        int score = req.getInt("score", 0);
        if (score <= 0 || total(member, null, false) < score) {
            return StandInServer.fail(200, "金币不足");
        }
        boolean withdraw = !req.get("wxOpenId").isEmpty() || !req.get("aliAccount").isEmpty();
        record(member, withdraw ? "Withdraw" : "Exchange", withdraw ? "金币提现" : "金币兑换", score);
        return StandInServer.ok(null);
    }

    /** The ad-config endpoint (plain form POST): no ad platform is configured, so the list is empty. */
    static Object adConfig(StandInServer.Req req) {
        JsonObject reply = StandInServer.ok(new JsonArray());
        reply.addProperty("adPlaceId", req.get("adPlaceId"));
        return reply;
    }
}
