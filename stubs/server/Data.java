// Stand-in for the third-party data services whose URLs the life area leaves blank ({error_code, reason, result} replies).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Each reply is computed from the request: dreams from data/dreams.json; horoscope fortunes from {@link Signs};
 * pairings from the signs' elements and the zodiac's harmonies and clashes; the almanac from the day's gan-zhi;
 * lottery draws on each game's draw days (the numbers are drawn by a generator seeded with the issue, so an issue
 * keeps its numbers); prices from data/oil.json, data/gold.json and data/currencies.json; the places and carriers
 * of phone numbers from data/phone.json; events from data/history.json.
 */
public class Data {

    static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
    static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
    static final String ANIMALS = "鼠牛虎兔龙蛇马羊猴鸡狗猪";

    static JsonObject result(JsonElement result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error_code", 0);
        reply.addProperty("reason", "success");
        reply.add("result", result);
        return reply;
    }

    static JsonObject error(int code, String reason) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error_code", code);
        reply.addProperty("reason", reason);
        return reply;
    }

    // ---- dreams (CrazyDreamActivity, DreamParseActivity, DreamDetailsActivity)

    static Object dreamTypes(StandInServer.Req req) throws Exception {
        return result(StandInServer.readJson("dreams.json").getAsJsonObject().getAsJsonArray("types"));
    }

    /** q (the words), cid (a type, optional): [{title, id, des}]. */
    static Object dreamSearch(StandInServer.Req req) throws Exception {
        JsonArray list = new JsonArray();
        for (JsonObject dream : Life.findDreams(req.get("q").trim())) {
            if (req.get("cid").isEmpty() || req.get("cid").equals("0") || req.get("cid").equals(dream.get("cid").getAsString())) {
                JsonObject item = new JsonObject();
                item.add("title", dream.get("title"));
                item.add("id", dream.get("id"));
                item.add("des", dream.get("des"));
                list.add(item);
            }
        }
        return list.size() == 0 ? error(1, "没有找到相关的梦") : result(list);
    }

    static Object dreamDetail(StandInServer.Req req) throws Exception {
        for (JsonElement element : StandInServer.readJson("dreams.json").getAsJsonObject().getAsJsonArray("dreams")) {
            JsonObject dream = element.getAsJsonObject();
            if (dream.get("id").getAsString().equals(req.get("id"))) {
                JsonObject detail = new JsonObject();
                detail.addProperty("title", dream.get("title").getAsString().replace("梦见", "")); // the app writes 【梦见title】
                detail.add("list", dream.get("list"));
                return result(detail);
            }
        }
        return error(1, "没有找到相关的梦");
    }

    // ---- horoscope (HoroscoFortuneFragment, HoroscopePairingActivity, ZodiacPairingActivity)

    /** consName (e.g. 白羊座), type today|tomorrow|week|month|year: the fields at the top level. */
    static Object fortune(StandInServer.Req req) {
        int sign = Signs.index(req.get("consName"));
        if (sign < 0) {
            return error(1, "星座名称错误");
        }
        String type = req.get("type", "today");
        Calendar day = Calendar.getInstance();
        JsonObject reply = error(0, "success");
        reply.addProperty("name", Signs.NAMES[sign]);
        if (type.equals("today") || type.equals("tomorrow")) {
            if (type.equals("tomorrow")) {
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            String period = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
            reply.addProperty("datetime", new SimpleDateFormat("yyyy年MM月dd日").format(day.getTime()));
            for (String aspect : new String[]{"all", "love", "work", "money", "health"}) {
                reply.addProperty(aspect, String.valueOf(Signs.score(sign, aspect, period)));
            }
            int all = Signs.score(sign, "all", period);
            reply.addProperty("color", Signs.COLORS[all % 10]);
            reply.addProperty("number", all % 9 + 1);
            reply.addProperty("QFriend", Signs.NAMES[Signs.match(sign, period)]);
            reply.addProperty("summary", Signs.text(sign, "all", all));
        } else if (type.equals("week") || type.equals("month")) {
            String period = type.equals("week") ? day.get(Calendar.YEAR) + "-W" + day.get(Calendar.WEEK_OF_YEAR)
                    : new SimpleDateFormat("yyyy-MM").format(day.getTime());
            if (type.equals("week")) {
                Calendar first = (Calendar) day.clone();
                first.set(Calendar.DAY_OF_WEEK, first.getFirstDayOfWeek());
                Calendar last = (Calendar) first.clone();
                last.add(Calendar.DAY_OF_MONTH, 6);
                SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
                reply.addProperty("date", format.format(first.getTime()) + "-" + format.format(last.getTime()));
                reply.addProperty("job", Signs.text(sign, "work", Signs.score(sign, "job", period)));
            } else {
                reply.addProperty("date", new SimpleDateFormat("yyyy年MM月").format(day.getTime()));
                reply.addProperty("health", Signs.text(sign, "health", Signs.score(sign, "health", period)));
                reply.addProperty("all", Signs.text(sign, "all", Signs.score(sign, "all", period)));
            }
            for (String aspect : new String[]{"love", "money", "work"}) {
                reply.addProperty(aspect, Signs.text(sign, aspect, Signs.score(sign, aspect, period)));
            }
        } else {
            String period = String.valueOf(day.get(Calendar.YEAR));
            reply.addProperty("date", period + "年");
            JsonObject mima = new JsonObject();
            int all = Signs.score(sign, "all", period);
            mima.addProperty("info", Signs.level(all));
            JsonArray text = new JsonArray();
            text.add(Signs.text(sign, "all", all));
            mima.add("text", text);
            reply.add("mima", mima);
            String[][] aspects = {{"career", "work"}, {"love", "love"}, {"health", "health"}, {"finance", "money"}};
            for (String[] aspect : aspects) {
                JsonArray lines = new JsonArray();
                lines.add(Signs.text(sign, aspect[1], Signs.score(sign, aspect[1], period)));
                reply.add(aspect[0], lines);
            }
            String[] stones = {"红玛瑙", "黄玉", "绿松石", "月光石", "琥珀", "橄榄石", "蓝宝石", "黑曜石", "紫水晶", "石榴石", "青金石", "海蓝宝"};
            reply.addProperty("luckeyStone", stones[sign]);
        }
        return reply;
    }

    /** men, women (signs without 座): the match from their elements (same, fire-air / earth-water, or other). */
    static Object horoscopePair(StandInServer.Req req) {
        int men = Signs.index(req.get("men"));
        int women = Signs.index(req.get("women"));
        if (men < 0 || women < 0) {
            return error(1, "星座名称错误");
        }
        int a = men % 4;
        int b = women % 4;
        boolean same = a == b;
        boolean friendly = !same && a % 2 == b % 2;
        int index = same ? 90 : friendly ? 80 : Math.abs(men - women) % 6 == 3 ? 55 : 65;
        JsonObject pair = new JsonObject();
        pair.addProperty("men", Signs.NAMES[men]);
        pair.addProperty("women", Signs.NAMES[women]);
        pair.addProperty("zhishu", String.valueOf(index));
        pair.addProperty("bizhong", (50 + (men - women) * 2) + ":" + (50 - (men - women) * 2));
        pair.addProperty("xiangyue", String.valueOf(index - 5 + Math.floorMod(men * 7 + women, 11)));
        pair.addProperty("tcdj", String.valueOf(index - Math.floorMod(men + women * 5, 13)));
        String elements = Signs.element(men) + "象与" + Signs.element(women) + "象";
        pair.addProperty("jieguo", elements + (same ? "同属一个元素，性情相近，容易理解对方。" : friendly ? "相互助益，彼此欣赏。" : "性格差异较大，需要多些包容。"));
        pair.addProperty("lianai", same ? "相处自然，默契十足。" : friendly ? "一方的长处正好弥补另一方的不足。" : "初见互相吸引，长久相处要多沟通。");
        pair.addProperty("zhuyi", same ? "太过相似时，注意给彼此留出空间。" : "遇到分歧时，先听完对方的想法。");
        return result(pair);
    }

    /** men, women (animals): 六合, 三合, 相冲, 相害 from the earthly branches. */
    static Object zodiacPair(StandInServer.Req req) {
        String menName = req.get("men").trim().replace("属", "");
        String womenName = req.get("women").trim().replace("属", "");
        int men = menName.length() == 1 ? ANIMALS.indexOf(menName) : -1;
        int women = womenName.length() == 1 ? ANIMALS.indexOf(womenName) : -1;
        if (men < 0 || women < 0) {
            return error(1, "生肖名称错误");
        }
        String data;
        if (men != women && (men + women) % 12 == 1) {
            data = "六合：两人相处融洽，互相扶持，是很好的搭配。";
        } else if (men != women && men % 4 == women % 4) {
            data = "三合：志趣相投，同心协力，感情稳定。";
        } else if (Math.abs(men - women) == 6) {
            data = "相冲：性格差异明显，容易发生冲突，需要互相体谅。";
        } else if ((men + women) % 12 == 7) {
            data = "相害：相处中容易产生误会，多沟通可以化解。";
        } else {
            data = "平和：没有明显的冲合，感情靠两人共同经营。";
        }
        JsonObject pair = new JsonObject();
        pair.addProperty("men", String.valueOf(ANIMALS.charAt(men)));
        pair.addProperty("women", String.valueOf(ANIMALS.charAt(women)));
        pair.addProperty("data", data);
        return result(pair);
    }

    // ---- almanac (HuangLiActivity)

    private static final String[] OFFICERS = {"建", "除", "满", "平", "定", "执", "破", "危", "成", "收", "开", "闭"};
    private static final String[][] OFFICER_YI_JI = {
            {"出行 上任 会友 求财", "动土 开仓 嫁娶"}, {"扫舍 求医 祭祀 沐浴", "嫁娶 出行"},
            {"祭祀 祈福 开市 交易", "动土 栽种 上任"}, {"修造 涂泥 平治道涂", "祈福 开市 嫁娶"},
            {"嫁娶 订盟 交易 入宅", "诉讼 出行"}, {"捕捉 纳财 祭祀", "开市 出行 搬家"},
            {"求医 破屋 坏垣", "嫁娶 开市 出行 入宅"}, {"祭祀 安床 纳财", "登高 行船 出行"},
            {"嫁娶 开市 入学 出行 交易", "诉讼"}, {"纳财 收藏 捕捉", "出行 安葬"},
            {"开市 入学 嫁娶 出行 求职", "安葬 动土"}, {"筑堤 补垣 安葬", "开市 出行 求医"}};
    private static final String[] NAYIN = {"海中金", "炉中火", "大林木", "路旁土", "剑锋金", "山头火", "涧下水", "城头土",
            "白蜡金", "杨柳木", "泉中水", "屋上土", "霹雳火", "松柏木", "长流水", "沙中金", "山下火", "平地木", "壁上土", "金箔金",
            "覆灯火", "天河水", "大驿土", "钗钏金", "桑柘木", "大溪水", "沙中土", "天上火", "石榴木", "大海水"};
    private static final String[] STEM_TABOO = {"甲不开仓财物耗散", "乙不栽植千株不长", "丙不修灶必见灾殃", "丁不剃头头必生疮",
            "戊不受田田主不祥", "己不破券二比并亡", "庚不经络织机虚张", "辛不合酱主人不尝", "壬不泱水更难提防", "癸不词讼理弱敌强"};
    private static final String[] BRANCH_TABOO = {"子不问卜自惹祸殃", "丑不冠带主不还乡", "寅不祭祀神鬼不尝", "卯不穿井水泉不香",
            "辰不哭泣必主重丧", "巳不远行财物伏藏", "午不苫盖屋主更张", "未不服药毒气入肠", "申不安床鬼祟入房", "酉不会客醉坐颠狂",
            "戌不吃犬作怪上床", "亥不嫁娶不利新郎"};
    private static final String[] SHA = {"南", "东", "北", "西"};
    private static final String[] HOUR_GODS = {"青龙", "明堂", "天刑", "朱雀", "金匮", "天德", "白虎", "玉堂", "天牢", "玄武", "司命", "勾陈"};

    /** The day's place in the sixty-day cycle (2000-01-01 was a 戊午 day, number 54). */
    static int dayCycle(Calendar day) {
        Calendar utc = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        long days = Math.floorDiv(utc.getTimeInMillis() - 946684800000L, 86400000L);
        return (int) Math.floorMod(54 + days, 60);
    }

    /** The month's earthly branch: 寅 from about 立春 (Feb 4), then one branch per 节 (the usual Gregorian days). */
    static int monthBranch(Calendar day) {
        int[] starts = {6, 4, 6, 5, 6, 6, 7, 8, 8, 8, 7, 7};
        int month = day.get(Calendar.MONTH);
        int index = day.get(Calendar.DAY_OF_MONTH) >= starts[month] ? month : month - 1;
        return Math.floorMod(index + 1, 12);
    }

    private static Calendar date(StandInServer.Req req) throws Exception {
        Calendar day = Calendar.getInstance();
        day.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(req.get("date")));
        return day;
    }

    private static String ganzhi(int cycle) {
        return STEMS.charAt(cycle % 10) + "" + BRANCHES.charAt(cycle % 12);
    }

    /** date=yyyy-MM-dd: {id, yangli, yinli (the gan-zhi), wuxing, chongsha, baiji, jishen, yi, xiongshen, ji}. */
    static Object almanacDay(StandInServer.Req req) throws Exception {
        Calendar day = date(req);
        int cycle = dayCycle(day);
        int branch = cycle % 12;
        int officer = Math.floorMod(branch - monthBranch(day), 12);
        JsonObject item = new JsonObject();
        item.addProperty("id", req.get("date").replace("-", ""));
        item.addProperty("yangli", req.get("date"));
        item.addProperty("yinli", ganzhi(cycle) + "日 " + OFFICERS[officer] + "日");
        item.addProperty("wuxing", NAYIN[cycle / 2] + " " + OFFICERS[officer] + "执位");
        item.addProperty("chongsha", "冲" + ANIMALS.charAt((branch + 6) % 12) + " 煞" + SHA[branch % 4]);
        item.addProperty("baiji", STEM_TABOO[cycle % 10] + " " + BRANCH_TABOO[branch]);
        boolean good = "除定执危成开".indexOf(OFFICERS[officer]) >= 0;
        item.addProperty("jishen", good ? "天恩 月德 三合" : "月恩 四相");
        item.addProperty("xiongshen", officer == 6 ? "月破 大耗" : good ? "五虚" : "月煞 月虚");
        item.addProperty("yi", OFFICER_YI_JI[officer][0]);
        item.addProperty("ji", OFFICER_YI_JI[officer][1]);
        return result(item);
    }

    /** date=yyyy-MM-dd: the twelve double hours with their gan-zhi, god and whether they are 黄道 (lucky). */
    static Object almanacHours(StandInServer.Req req) throws Exception {
        Calendar day = date(req);
        int cycle = dayCycle(day);
        int dayBranch = cycle % 12;
        int firstStem = (cycle % 10 % 5) * 2;
        int dragon = ((dayBranch % 6) * 2 + 8) % 12;
        JsonArray hours = new JsonArray();
        for (int h = 0; h < 12; h++) {
            String god = HOUR_GODS[Math.floorMod(h - dragon, 12)];
            boolean lucky = "青龙明堂金匮天德玉堂司命".contains(god);
            boolean clash = (h + 6) % 12 == dayBranch;
            JsonObject hour = new JsonObject();
            hour.addProperty("yangli", req.get("date"));
            hour.addProperty("hours", String.format("%s时 %02d:00-%02d:59", BRANCHES.charAt(h), (h * 2 + 23) % 24, (h * 2) % 24));
            hour.addProperty("des", STEMS.charAt((firstStem + h) % 10) + "" + BRANCHES.charAt(h) + "时 " + god
                    + (lucky ? "黄道" : "黑道") + (clash ? " 冲" + ANIMALS.charAt((h + 6) % 12) : ""));
            hour.addProperty("yi", lucky && !clash ? "祭祀 祈福 出行 交易" : "");
            hour.addProperty("ji", lucky && !clash ? "" : "诸事不宜");
            hours.add(hour);
        }
        return result(hours);
    }

    // ---- lottery (LotteryActivity, LotteryResultActivity, LotteryHistoryActivity, LotteryCalculatorFragment)

    private static JsonObject game(String id) throws Exception {
        for (JsonElement element : StandInServer.readJson("lottery.json").getAsJsonObject().getAsJsonArray("types")) {
            if (element.getAsJsonObject().get("lottery_id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean drawDay(JsonObject game, Calendar day) {
        for (JsonElement d : game.getAsJsonArray("drawDays")) {
            if (d.getAsInt() == day.get(Calendar.DAY_OF_WEEK)) {
                return true;
            }
        }
        return false;
    }

    /** The draws of a game, newest first: [issue, yyyy-MM-dd]; a day's draw counts from 21:30. */
    private static List<String[]> draws(JsonObject game, int count) {
        List<String[]> draws = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        if (day.get(Calendar.HOUR_OF_DAY) * 60 + day.get(Calendar.MINUTE) < 21 * 60 + 30) {
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        for (; draws.size() < count; day.add(Calendar.DAY_OF_MONTH, -1)) {
            if (drawDay(game, day)) {
                Calendar first = (Calendar) day.clone();
                int n = 0;
                for (first.set(Calendar.DAY_OF_YEAR, 1); !first.after(day); first.add(Calendar.DAY_OF_MONTH, 1)) {
                    n += drawDay(game, first) ? 1 : 0;
                }
                draws.add(new String[]{String.format("%d%03d", day.get(Calendar.YEAR), n),
                        new SimpleDateFormat("yyyy-MM-dd").format(day.getTime())});
            }
        }
        return draws;
    }

    private static List<Integer> pickBalls(Random random, int max, int count) {
        List<Integer> all = new ArrayList<>();
        for (int i = 1; i <= max; i++) {
            all.add(i);
        }
        Collections.shuffle(all, random);
        List<Integer> picked = new ArrayList<>(all.subList(0, count));
        Collections.sort(picked);
        return picked;
    }

    private static String balls(List<Integer> balls) {
        StringBuilder text = new StringBuilder();
        for (int ball : balls) {
            text.append(text.length() > 0 ? "," : "").append(String.format("%02d", ball));
        }
        return text.toString();
    }

    /** One draw: the numbers (reds then blues), amounts and the prize table. */
    private static JsonObject draw(JsonObject game, String issue, String date, boolean prizes) throws Exception {
        String id = game.get("lottery_id").getAsString();
        Random random = new Random((id + issue).hashCode());
        List<Integer> reds = pickBalls(random, game.getAsJsonArray("red").get(0).getAsInt(), game.getAsJsonArray("red").get(1).getAsInt());
        List<Integer> blues = pickBalls(random, game.getAsJsonArray("blue").get(0).getAsInt(), game.getAsJsonArray("blue").get(1).getAsInt());
        JsonObject draw = new JsonObject();
        draw.addProperty("lottery_id", id);
        draw.addProperty("lottery_name", game.get("lottery_name").getAsString());
        draw.addProperty("lottery_res", balls(reds) + "," + balls(blues));
        draw.addProperty("lottery_no", issue);
        draw.addProperty("lottery_date", date);
        Calendar expiry = Calendar.getInstance();
        expiry.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
        expiry.add(Calendar.DAY_OF_MONTH, 60);
        draw.addProperty("lottery_exdate", new SimpleDateFormat("yyyy-MM-dd").format(expiry.getTime()));
        draw.addProperty("lottery_sale_amount", String.format("%,d", 280000000 + random.nextInt(120000000)));
        draw.addProperty("lottery_pool_amount", String.format("%,d", 1500000000 + random.nextInt(1000000000)));
        if (prizes) {
            JsonArray list = new JsonArray();
            int level = 0;
            JsonObject previous = null;
            for (JsonElement element : game.getAsJsonArray("prizes")) {
                JsonObject prize = element.getAsJsonObject();
                int amount = prize.get("amount").getAsInt();
                JsonObject item = new JsonObject();
                item.addProperty("prize_name", prize.get("name").getAsString());
                item.addProperty("prize_require", prize.get("require").getAsString());
                if (prize.has("addOn")) {
                    // an add-on bet (追加) pays 80% of the level above it, to some of that level's winners
                    item.addProperty("prize_num", String.valueOf(random.nextInt(Integer.parseInt(previous.get("prize_num").getAsString()) + 1)));
                    item.addProperty("prize_amount", String.format("%,d", Long.parseLong(previous.get("prize_amount").getAsString().replace(",", "")) * 4 / 5));
                } else {
                    // fewer winners at the higher levels
                    item.addProperty("prize_num", String.valueOf(random.nextInt((int) Math.pow(8, level + 1)) + (level < 2 ? 0 : 10)));
                    item.addProperty("prize_amount", String.format("%,d", amount > 0 ? amount : (level == 0 ? 5000000 : 100000) + random.nextInt(level == 0 ? 5000000 : 200000)));
                    level++;
                }
                list.add(item);
                previous = item;
            }
            draw.add("lottery_prize", list);
        }
        return draw;
    }

    private static JsonObject drawOf(StandInServer.Req req, JsonObject game) throws Exception {
        List<String[]> draws = draws(game, 200);
        String wanted = req.get("lottery_no");
        for (String[] draw : draws) {
            if (wanted.isEmpty() || draw[0].equals(wanted)) {
                return draw(game, draw[0], draw[1], true);
            }
        }
        return null;
    }

    static Object lotteryTypes(StandInServer.Req req) throws Exception {
        JsonArray list = new JsonArray();
        for (JsonElement element : StandInServer.readJson("lottery.json").getAsJsonObject().getAsJsonArray("types")) {
            JsonObject type = new JsonObject();
            for (String field : new String[]{"lottery_id", "lottery_name", "lottery_type_id", "remarks"}) {
                type.add(field, element.getAsJsonObject().get(field));
            }
            list.add(type);
        }
        return result(list);
    }

    /** lottery_id [, lottery_no]: the latest draw or the given one. */
    static Object lotteryQuery(StandInServer.Req req) throws Exception {
        JsonObject game = game(req.get("lottery_id"));
        JsonObject draw = game == null ? null : drawOf(req, game);
        return draw == null ? error(1, "没有该期开奖结果") : result(draw);
    }

    /** lottery_id, page_size, page: the past draws, newest first. */
    static Object lotteryHistory(StandInServer.Req req) throws Exception {
        JsonObject game = game(req.get("lottery_id"));
        if (game == null) {
            return error(1, "彩票种类错误");
        }
        int size = Math.max(1, req.getInt("page_size", 20));
        int page = Math.max(1, req.getInt("page", 1));
        List<String[]> draws = draws(game, 200);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < draws.size() && i < page * size; i++) {
            list.add(draw(game, draws.get(i)[0], draws.get(i)[1], false));
        }
        JsonObject history = new JsonObject();
        history.addProperty("totalPage", (draws.size() + size - 1) / size);
        history.add("lotteryResList", list);
        return result(history);
    }

    private static long choose(int n, int k) {
        if (k < 0 || k > n) {
            return 0;
        }
        long c = 1;
        for (int i = 1; i <= k; i++) {
            c = c * (n - k + i) / i;
        }
        return c;
    }

    /** lottery_id, lottery_no, lottery_res=reds@blues (a single or multiple ticket): the winning bets per level. */
    static Object lotteryBonus(StandInServer.Req req) throws Exception {
        JsonObject game = game(req.get("lottery_id"));
        JsonObject draw = game == null ? null : drawOf(req, game);
        String[] ticket = req.get("lottery_res").split("@");
        if (draw == null || ticket.length != 2) {
            return error(1, "参数错误");
        }
        int redCount = game.getAsJsonArray("red").get(1).getAsInt();
        int blueCount = game.getAsJsonArray("blue").get(1).getAsInt();
        List<String> result = new ArrayList<>();
        for (String ball : draw.get("lottery_res").getAsString().split(",")) {
            result.add(String.valueOf(Integer.parseInt(ball)));
        }
        List<String> winReds = result.subList(0, redCount);
        List<String> winBlues = result.subList(redCount, result.size());
        int reds = 0, redHits = 0, blues = 0, blueHits = 0;
        for (String ball : ticket[0].split(",")) {
            reds++;
            redHits += winReds.contains(String.valueOf(Integer.parseInt(ball.trim()))) ? 1 : 0;
        }
        for (String ball : ticket[1].split(",")) {
            blues++;
            blueHits += winBlues.contains(String.valueOf(Integer.parseInt(ball.trim()))) ? 1 : 0;
        }
        JsonArray prizes = new JsonArray();
        for (JsonElement element : game.getAsJsonArray("prizes")) {
            long bets = 0;
            for (JsonElement hit : element.getAsJsonObject().getAsJsonArray("hits")) {
                String[] parts = hit.getAsString().split("\\+");
                int r = Integer.parseInt(parts[0]);
                int b = Integer.parseInt(parts[1]);
                bets += choose(redHits, r) * choose(reds - redHits, redCount - r) * choose(blueHits, b) * choose(blues - blueHits, blueCount - b);
            }
            if (bets > 0) {
                JsonObject prize = new JsonObject();
                prize.addProperty("prize_name", element.getAsJsonObject().get("name").getAsString());
                prize.addProperty("prize_num", String.valueOf(bets));
                prizes.add(prize);
            }
        }
        JsonObject bonus = new JsonObject();
        bonus.addProperty("is_prize", prizes.size() > 0 ? "1" : "0");
        bonus.add("lottery_prize", prizes);
        bonus.addProperty("prize_msg", prizes.size() > 0 ? "恭喜中奖" : "很遗憾，未中奖");
        return result(bonus);
    }

    // ---- prices, phone numbers, history

    static Object oilPrice(StandInServer.Req req) throws Exception {
        return result(StandInServer.readJson("oil.json"));
    }

    /** phone=7 or 11 digits: the place of its 7-digit segment (a small table) and the carrier of its first three digits. */
    static Object phoneLocation(StandInServer.Req req) throws Exception {
        String phone = req.get("phone");
        if (!phone.matches("1\\d{6}(\\d{4})?")) {
            return error(1, "号码格式错误");
        }
        JsonObject data = StandInServer.readJson("phone.json").getAsJsonObject();
        // the 7-digit segment gives the place, the 3-digit prefix the carrier
        JsonObject segment = data.getAsJsonObject("segments").getAsJsonObject(phone.substring(0, 7));
        JsonObject companies = data.getAsJsonObject("companies");
        for (String company : companies.keySet()) {
            for (JsonElement prefix : companies.getAsJsonArray(company)) {
                if (segment != null && phone.startsWith(prefix.getAsString())) {
                    JsonObject location = segment.deepCopy();
                    location.addProperty("company", company);
                    return result(location);
                }
            }
        }
        return error(2, "未找到该号段");
    }

    /** date=M/d: the events of that day. */
    static Object historyToday(StandInServer.Req req) throws Exception {
        JsonArray list = new JsonArray();
        for (JsonElement element : StandInServer.readJson("history.json").getAsJsonArray()) {
            JsonObject event = element.getAsJsonObject();
            if (event.get("date").getAsString().equals(req.get("date"))) {
                JsonObject item = new JsonObject();
                String[] md = req.get("date").split("/");
                item.addProperty("day", req.get("date"));
                item.addProperty("date", event.get("year").getAsInt() + "年" + md[0] + "月" + md[1] + "日");
                item.add("title", event.get("title"));
                item.add("e_id", event.get("e_id"));
                list.add(item);
            }
        }
        return result(list);
    }

    /** e_id: [{title, content, picNo}] with the top-level picUrl list (empty: no pictures are kept). */
    static Object historyDetail(StandInServer.Req req) throws Exception {
        for (JsonElement element : StandInServer.readJson("history.json").getAsJsonArray()) {
            JsonObject event = element.getAsJsonObject();
            if (event.get("e_id").getAsString().equals(req.get("e_id"))) {
                JsonObject item = new JsonObject();
                item.add("title", event.get("title"));
                item.add("content", event.get("content"));
                item.addProperty("picNo", "0");
                JsonArray list = new JsonArray();
                list.add(item);
                JsonObject reply = result(list);
                reply.add("picUrl", new JsonArray());
                return reply;
            }
        }
        return error(1, "没有该事件");
    }

    /** A price of the day: the data file's reference moved by up to 1% a day, fixed per key and day. */
    private static double price(double reference, String key, int daysAgo) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        return reference * (1 + (Math.floorMod((key + date).hashCode(), 201) - 100) / 10000.0);
    }

    private static String money(double value) {
        return String.format("%.2f", value);
    }

    private static JsonArray prices(String group, String[] fields) throws Exception {
        JsonObject references = StandInServer.readJson("gold.json").getAsJsonObject().getAsJsonObject(group);
        JsonObject all = new JsonObject();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        for (String key : references.keySet()) {
            double ref = references.get(key).getAsDouble();
            double latest = price(ref, key, 0);
            double yesterday = price(ref, key, 1);
            double open = (latest + yesterday) / 2;
            JsonObject item = new JsonObject();
            for (String field : fields) {
                switch (field) {
                    case "variety": case "name": item.addProperty(field, key); break;
                    case "latestpri": case "midpri": case "quantpri": item.addProperty(field, money(latest)); break;
                    case "openpri": case "todayopen": case "open": item.addProperty(field, money(open)); break;
                    case "maxpri": item.addProperty(field, money(Math.max(latest, open) * 1.002)); break;
                    case "minpri": item.addProperty(field, money(Math.min(latest, open) * 0.998)); break;
                    case "yespri": case "closeyes": case "lastclear": item.addProperty(field, money(yesterday)); break;
                    case "limit": case "change": item.addProperty(field, String.format("%.2f%%", (latest - yesterday) / yesterday * 100)); break;
                    case "buypri": item.addProperty(field, money(latest * 0.999)); break;
                    case "sellpri": item.addProperty(field, money(latest * 1.001)); break;
                    case "time": item.addProperty(field, time); break;
                    default: item.addProperty(field, String.valueOf(1000 + Math.floorMod((key + field + time.substring(0, 10)).hashCode(), 90000)));
                }
            }
            all.add(key, item);
        }
        JsonArray result = new JsonArray();
        result.add(all);
        return result;
    }

    static Object shGold(StandInServer.Req req) throws Exception {
        return result(prices("shgold", new String[]{"variety", "latestpri", "openpri", "maxpri", "minpri", "limit", "yespri", "totalvol", "time"}));
    }

    static Object bankGold(StandInServer.Req req) throws Exception {
        return result(prices("bank", new String[]{"variety", "midpri", "buypri", "sellpri", "maxpri", "minpri", "todayopen", "closeyes", "quantpri", "time"}));
    }

    static Object futures(StandInServer.Req req) throws Exception {
        return result(prices("futures", new String[]{"name", "latestpri", "change", "maxpri", "minpri", "buypri", "buyvol",
                "sellpri", "sellvol", "tradvol", "open", "lastclear", "position", "zengcang", "time"}));
    }

    private static JsonObject currency(String code) throws Exception {
        for (JsonElement element : StandInServer.readJson("currencies.json").getAsJsonObject().getAsJsonArray("currencies")) {
            if (element.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** from, to: [{currencyF, currencyT, exchange, result}] where result is what 1 from is worth in to. */
    static Object exchangeRate(StandInServer.Req req) throws Exception {
        JsonObject from = currency(req.get("from"));
        JsonObject to = currency(req.get("to"));
        if (from == null || to == null) {
            return error(1, "货币代码错误");
        }
        double rate = to.get("perCny").getAsDouble() / from.get("perCny").getAsDouble();
        JsonObject item = new JsonObject();
        item.add("currencyF", from.get("code"));
        item.add("currencyT", to.get("code"));
        item.addProperty("exchange", String.format("%.4f", rate));
        item.addProperty("result", String.format("%.4f", rate));
        JsonArray list = new JsonArray();
        list.add(item);
        return result(list);
    }

    static Object currencies(StandInServer.Req req) throws Exception {
        JsonArray list = new JsonArray();
        for (JsonElement element : StandInServer.readJson("currencies.json").getAsJsonObject().getAsJsonArray("currencies")) {
            JsonObject item = new JsonObject();
            item.add("name", element.getAsJsonObject().get("name"));
            item.add("code", element.getAsJsonObject().get("code"));
            list.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        return result(result);
    }

    // ---- idioms (IdiomActivity)

    /** word: the idiom that is the word or holds it, with its first character's radical, meaning and quote. */
    static Object idiom(StandInServer.Req req) throws Exception {
        String word = req.get("word").trim();
        JsonObject data = StandInServer.readJson("idioms.json").getAsJsonObject();
        for (JsonElement element : data.getAsJsonArray("idioms")) {
            JsonObject idiom = element.getAsJsonObject();
            String text = idiom.get("word").getAsString();
            if (!word.isEmpty() && text.contains(word)) {
                JsonObject item = idiom.deepCopy();
                String first = text.substring(0, 1);
                item.addProperty("first_word", first);
                JsonObject meaning = data.getAsJsonObject("words").getAsJsonObject(first);
                if (meaning != null) {
                    item.add("radical", meaning.get("radical"));
                    item.add("word_explain", meaning.get("explain"));
                    item.add("word_quote", meaning.get("quote"));
                }
                return result(item);
            }
        }
        return error(1, "没有找到这个成语");
    }
}
