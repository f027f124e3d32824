// Stand-in for every server the app calls (its member server, weather, horoscope, news, update check, the life data services): plain HTTP on 127.0.0.1.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

/**
 * The one stand-in server. Every endpoint is one line of {@link #routes()}: its path and the method that computes the
 * reply from the request and from the data files in stubs/server/data (or the directory the system property
 * standin.data names). Member-server paths ({@link #member}) come wrapped in the app's key/paramd envelope
 * ({@link Envelope}); the others ({@link #plain}) are plain HTTP.
 * Start: {@code StandInServer.start(8765)} (returns once listening) or {@code java server.StandInServer 8765}.
 */
public class StandInServer {

    /** Computes one reply. Returns a JsonElement, a String (JSON or HTML), a byte[] (an image) or a {@link Reply}. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    private static final Map<String, Handler> PLAIN = new LinkedHashMap<>();
    private static final Map<String, Handler> MEMBER = new LinkedHashMap<>();
    private static HttpServer server;

    /** THE table: every endpoint the app calls, grouped by the class that serves it. */
    static void routes() {
        // the app's own member server: accounts and sign-in (a plain stand-in), member info
        member("/auth/oauth/token", Accounts::login);
        member("/auth/api/checkToken", Accounts::checkToken);
        member("/auth/api/logout", Accounts::logout);
        member("/auth/api/getMemberInfo", Accounts::memberInfo);
        member("/auth/api/sendsms", Accounts::sendSms);
        member("/auth/api/checksms", Accounts::checkSms);
        member("/auth/api/registerByMobile.do", Accounts::register);
        member("/auth/api/memberCheckField.do", Accounts::checkField);
        member("/auth/api/memberExistsField.do", Accounts::existsField);
        member("/auth/api/changePassword.do", Accounts::changePassword);
        member("/auth/api/mobileChangePassword.do", Accounts::resetPassword);
        member("/auth/api/bindMobile", Accounts::bindMobile);
        member("/auth/api/bindThirdOauth", Accounts::bindThird);
        member("/auth/api/unbindThirdOauth", Accounts::unbindThird);
        member("/auth/api/saveMemberInfo", Accounts::saveMemberInfo);
        member("/auth/api/collectMemberUsage", Accounts::usage);
        member("/auth/api/sendVisitEvent", Accounts::collectUsage);
        member("/auth/api/saveRemoveAdOrder", Accounts::removeAdOrder);
        plain("/auth/memberLogout/logoutPage", Accounts::logoutPage);
        // backups (schedules, countdowns, birthdays, the sync switch)
        member("/auth/api/requestDevId", Backups::requestDevId);
        member("/auth/api/uploadBackups", Backups::upload);
        member("/auth/api/pullBackups", Backups::pull);
        // tasks, sign-in days and score (TaskConstants)
        member("/auth/api/task/list", Tasks::list);
        member("/auth/api/task/submit", Tasks::submit);
        member("/auth/api/task/signInData", Tasks::signInData);
        member("/auth/api/task/signIn", Tasks::signIn);
        member("/auth/api/task/scoreRecords", Tasks::scoreRecords);
        member("/auth/api/task/aliAuthCode", Tasks::aliAuthCode);
        member("/auth/api/task/verifyAliAuthCode", Tasks::verifyAliAuthCode);
        member("/auth/api/task/exchange", Tasks::exchange);
        plain("/auth/api/task/adConfig", Tasks::adConfig);
        plain("/invite.html", Tasks::invitePage);
        // VIP commodities, orders, notices, pictures
        member("/auth/api/selectCommodityInfomation", Vip::commodities);
        member("/auth/api/orderProduct", Vip::order);
        member("/auth/api/queryOrder", Vip::queryOrder);
        member("/auth/api/selectCorrespondNotice", Vip::notices);
        member("/auth/api/selectDrawingInfomation", Vip::drawings);
        member("/auth/api/queryPicInfo", Vip::picInfo);
        // holidays (also stamps of the app config)
        member("/auth/api/queryHolidays", Holidays::holidays);
        member("/auth/api/queryHolidayDesc", Holidays::descriptions);
        // life apps and dreams
        member("/auth/api/getLifeApps", Life::apps);
        member("/auth/api/sendLifeAppEvent", Life::event);
        member("/auth/api/explainDream", Life::explainDream);

        // weather
        plain("/maya_https/weather/getMoJiWeather", Weather::weather);
        plain("/maya_https/weather/getMoJiCityId", Weather::cityId);
        plain("/maya_https/weather/MoJiHotCitys", Weather::hotCities);
        plain("/weather/MoJiHotCitys", Weather::hotCities);
        plain("/maya/weather/getDanmuList", Weather::barrages);
        plain("/maya/weather/saveAndPush", Weather::saveBarrage);
        // horoscope, news, almanac extensions, update check, feedback, app config, pages and pictures
        plain("/calendar/xingzuo/getXzData", Content::horoscope);
        plain("/ddn_app/news/getDfNews", Content::news);
        plain("/ddn_app/news/dfMenuList", Content::newsMenu);
        plain("/calendar/huangli/getExtendList", Content::extendList);
        plain("/ddn_app/AppUpdate", Content::update);
        plain("/app/AppUpdate", Content::update);
        plain("/ddn_app/saveFeedBackInfo", Content::feedback);
        plain("/appchanneldata/VipAgreement", Content::appConfig);
        plain("/static/", Content::picture);
        // the own ad server: ad config and events, the OAID certificate, APK files
        plain("/ddn_app/adConfig", Ads::config);
        plain("/ddn_app/adEvent", Ads::event);
        plain("/refStc/oaid/cert.pem", Ads::cert);
        plain("/static/apk/", Ads::apk);
        plain("/", Content::page);

        // the blanked third-party data services of the life area (paths given by ServerConfig.apply("", path))
        plain("/data/dream/types", Data::dreamTypes);
        plain("/data/dream/search", Data::dreamSearch);
        plain("/data/dream/detail", Data::dreamDetail);
        plain("/data/horoscope/fortune", Data::fortune);
        plain("/data/horoscope/pair", Data::horoscopePair);
        plain("/data/zodiac/pair", Data::zodiacPair);
        plain("/data/huangli/day", Data::almanacDay);
        plain("/data/huangli/hours", Data::almanacHours);
        plain("/data/lottery/types", Data::lotteryTypes);
        plain("/data/lottery/query", Data::lotteryQuery);
        plain("/data/lottery/history", Data::lotteryHistory);
        plain("/data/lottery/bonus", Data::lotteryBonus);
        plain("/data/oil/price", Data::oilPrice);
        plain("/data/phone/location", Data::phoneLocation);
        plain("/data/history/today", Data::historyToday);
        plain("/data/history/detail", Data::historyDetail);
        plain("/data/gold/shgold", Data::shGold);
        plain("/data/gold/bank", Data::bankGold);
        plain("/data/gold/futures", Data::futures);
        plain("/data/exchange/currency", Data::exchangeRate);
        plain("/data/exchange/list", Data::currencies);
        plain("/data/idiom/query", Data::idiom);

        // sign-in services' web APIs (QQ, WeChat): a plain stand-in
        plain("/oauth2.0/me", SignIn::qqMe);
        plain("/sns/oauth2/access_token", SignIn::wxToken);
        plain("/sns/userinfo", SignIn::wxUserInfo);
    }

    static void plain(String path, Handler handler) {
        PLAIN.put(path, handler);
    }

    static void member(String path, Handler handler) {
        MEMBER.put(path, handler);
    }

    /**
     * Starts the server on 127.0.0.1 (port 0 picks a free port); returns the port once it listens.
     * A running server is stopped first.
     */
    public static synchronized int start(int port) throws IOException {
        stop();
        if (PLAIN.isEmpty()) {
            routes();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", StandInServer::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("stand-in server on http://127.0.0.1:" + port + "/ (data: " + dataDir() + ")");
    }

    /** The data files beside the server. */
    static File dataDir() {
        return new File(System.getProperty("standin.data", "stubs/server/data"));
    }

    static String readData(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir(), name).toPath()), StandardCharsets.UTF_8);
    }

    static JsonElement readJson(String name) throws IOException {
        return JsonParser.parseString(readData(name));
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Req req = new Req(exchange);
            String path = req.path;
            Handler handler = MEMBER.get(path);
            if (handler != null) {
                reply = Envelope.handle(req, handler);
            } else {
                handler = PLAIN.get(path);
                // the longest registered prefix ending in "/" serves the paths under it
                for (String prefix = path; handler == null && prefix.length() > 0; ) {
                    prefix = prefix.substring(0, prefix.lastIndexOf('/', prefix.length() - 2) + 1);
                    handler = PLAIN.get(prefix);
                    if (prefix.equals("/")) {
                        break;
                    }
                }
                reply = handler == null ? Reply.notFound() : Reply.of(handler.handle(req));
            }
        } catch (Exception e) {
            reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        byte[] body = reply.body;
        String acceptEncoding = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (acceptEncoding != null && acceptEncoding.contains("gzip") && reply.type.startsWith("application/json")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
                out.write(body);
            }
            body = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        boolean empty = reply.status == 304 || body.length == 0;
        exchange.sendResponseHeaders(reply.status, empty ? -1 : body.length);
        if (!empty) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** One request: its path, its query and form (or envelope) parameters, its body and headers. */
    public static class Req {
        public final String method;
        public final String path;
        public final String body;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final HttpExchange exchange;
        /** http://host:port of this server as the client reached it, for URLs in replies. */
        public final String base;

        Req(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            this.path = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                this.body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
            String host = exchange.getRequestHeaders().getFirst("Host");
            this.base = "http://" + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort());
            parseForm(exchange.getRequestURI().getRawQuery(), params, true);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.contains("form-urlencoded")) {
                parseForm(body, params, true);
            }
        }

        public String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public String get(String name, String fallback) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? fallback : value;
        }

        public int getInt(String name, int fallback) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }

    /**
     * Splits a=b&c=d. Values are percent-decoded when decode is set; a value that is not valid percent-encoding
     * stays as sent (the app sends some values unencoded).
     */
    static void parseForm(String text, Map<String, String> into, boolean decode) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (decode) {
                try {
                    value = URLDecoder.decode(value, "UTF-8");
                } catch (Exception e) {
                    // kept as sent
                }
            }
            if (!name.isEmpty()) {
                into.put(name, value);
            }
        }
    }

    /** A reply: status, content type, body and extra headers. */
    public static class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(Object json) {
            return new Reply(200, "application/json; charset=utf-8", String.valueOf(json).getBytes(StandardCharsets.UTF_8));
        }

        static Reply notFound() {
            return new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }

        Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        static Reply of(Object result) {
            if (result instanceof Reply) {
                return (Reply) result;
            }
            if (result == null) {
                return notFound();
            }
            if (result instanceof byte[]) {
                return new Reply(200, "image/png", (byte[]) result);
            }
            String text = String.valueOf(result);
            return text.startsWith("<") ? new Reply(200, "text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8)) : json(text);
        }
    }

    /** {"status":200,"code":0,"data":data} (the member server's reply before the envelope). */
    static JsonObject ok(Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 200);
        reply.addProperty("code", 0);
        if (data instanceof JsonElement) {
            reply.add("data", (JsonElement) data);
        } else if (data instanceof Number) {
            reply.addProperty("data", (Number) data);
        } else if (data != null) {
            reply.addProperty("data", String.valueOf(data));
        }
        return reply;
    }

    /** A member-server refusal: code 1 (or status 401 for an unknown token) with a message the app toasts. */
    static JsonObject fail(int status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("code", status == 200 ? 1 : status);
        reply.addProperty("message", message);
        return reply;
    }
}
