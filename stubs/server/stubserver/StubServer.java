/*
 * Stand-in for the app's server (ApiConstantParam.HOST), which cannot be had here.
 * Serves the paths the app calls under /video/api/ (envelope {"success","message","data"}, signed
 * requests), the pages under /video/api/html/*.do and the files of www/media under /media/.
 * State lives in memory; plans, ad ids, slides, platforms, versions and base numbers come from the
 * settings file. SMS codes go to the console and to an outbox file; there is no payment provider,
 * so orders stay unpaid. Start: StubServer.main(port [settings] [www]) or StubServer.start(...).
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer implements HttpHandler {

    private static final String API = "/video/api/";
    private static final Pattern LINK = Pattern.compile("https?://[^\\s，。！？、；“”‘’\"'<>]+");
    private static final List<String> LOGIN_PATHS = Arrays.asList("user/get.do", "core/v2/analyse.do",
            "record/update/localpath.do", "record/list.do", "record/dealtotal.do", "md5record/v2/save.do",
            "md5record/update/localpath.do", "alipay/pay/preOrder.do", "ad/reward/add.do");

    /** A user as the server keeps it; vipEnd is in milliseconds, 0 when never VIP. */
    static class User {
        int id;
        int udid;
        String telphone;
        int vipCount;
        int freeCount;
        long vipBegin;
        long vipEnd;
    }

    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final JSONObject settings;
    private final File www;
    private final int port;
    private final Random random = new Random();

    private final Map<String, String> codes = new HashMap<String, String>();     // phone -> unused code
    private final Map<String, String> lastCodes = new HashMap<String, String>(); // phone -> last code sent
    private final Map<Integer, User> users = new HashMap<Integer, User>();
    private final List<JSONObject> analyses = new ArrayList<JSONObject>();
    private final List<JSONObject> md5Records = new ArrayList<JSONObject>();
    private final List<JSONObject> rewards = new ArrayList<JSONObject>();
    private final List<JSONObject> orders = new ArrayList<JSONObject>();
    private final List<JSONObject> feedbacks = new ArrayList<JSONObject>();
    private int nextId = 1;

    private StubServer(int port, File settingsFile, File wwwDir) throws IOException {
        this.settings = JSON.parseObject(new String(Files.readAllBytes(settingsFile.toPath()), StandardCharsets.UTF_8),
                Feature.OrderedField);
        this.www = wwwDir;
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.port = server.getAddress().getPort();
        server.createContext("/", this);
        server.setExecutor(pool);
    }

    public static StubServer start(int port, File settingsFile, File wwwDir) throws IOException {
        StubServer s = new StubServer(port, settingsFile, wwwDir);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code made for this phone number (used or not), or null. */
    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    /** The live settings; changes (e.g. latestVersion, off, adList) apply to the next request. */
    public JSONObject settings() {
        return settings;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
        File settingsFile = new File(args.length > 1 ? args[1] : "stubs/server/settings.json");
        File wwwDir = new File(args.length > 2 ? args[2] : "stubs/server/www");
        start(port, settingsFile, wwwDir);
        System.out.println("Server stand-in on http://127.0.0.1:" + port + API);
    }

    // ---------------------------------------------------------------- HTTP

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null ? "127.0.0.1:" + port : host);
            if (path.startsWith(API + "html/") && path.endsWith(".do")) {
                String name = path.substring(API.length() + 5, path.length() - 3);
                sendFile(ex, safeName(name) ? new File(www, name + ".html") : null);
            } else if (path.startsWith("/media/")) {
                String name = path.substring(7);
                sendFile(ex, safeName(name) ? new File(new File(www, "media"), name) : null);
            } else if (path.startsWith(API)) {
                Map<String, String> p = params(ex);
                JSONObject reply;
                synchronized (this) {
                    reply = api(path.substring(API.length()), p, base);
                }
                byte[] body = JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
                send(ex, 200, "application/json;charset=UTF-8", body);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static boolean safeName(String name) {
        return name.matches("[A-Za-z0-9_.-]+") && !name.startsWith(".");
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void sendFile(HttpExchange ex, File f) throws IOException {
        if (f == null || !f.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String n = f.getName().toLowerCase();
        String type = n.endsWith(".html") ? "text/html;charset=UTF-8" : n.endsWith(".png") ? "image/png"
                : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : n.endsWith(".mp4") ? "video/mp4"
                : n.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, f.length());
        OutputStream out = ex.getResponseBody();
        InputStream in = new FileInputStream(f);
        try {
            byte[] buf = new byte[65536];
            for (int r; (r = in.read(buf)) > 0; ) {
                out.write(buf, 0, r);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /** Query string and form body together. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[8192];
        for (int r; (r = in.read(buf)) > 0; ) {
            body.write(buf, 0, r);
        }
        parseForm(new String(body.toByteArray(), StandardCharsets.UTF_8), p);
        return p;
    }

    private static void parseForm(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            p.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    // ---------------------------------------------------------------- API

    private JSONObject api(String name, Map<String, String> p, String base) throws IOException {
        String paramjson = p.get("paramjson");
        String expected = md5(str(p.get("platform")) + str(p.get("version")) + str(p.get("timestamp"))
                + str(paramjson) + settings.getString("secretKey"));
        if (!expected.equalsIgnoreCase(str(p.get("sign")))) {
            return reply(false, "签名错误", null);
        }
        JSONObject in;
        try {
            in = paramjson == null || paramjson.trim().isEmpty() ? new JSONObject() : JSON.parseObject(paramjson);
        } catch (Exception e) {
            return reply(false, "参数错误", null);
        }
        if (in == null) {
            in = new JSONObject();
        }
        User u = null;
        try {
            u = users.get(Integer.valueOf(str(p.get("userId")).trim()));
        } catch (NumberFormatException ignored) {
            // no user
        }
        if (LOGIN_PATHS.contains(name) && u == null) {
            return reply(false, "请先登录", null);
        }
        long now = System.currentTimeMillis();
        JSONObject r = new JSONObject(true);
        switch (name) {
            case "public/getAppAdContent.do":
                return ok(absolute(settings.getJSONObject("adContent"), base));
            case "public/huaweiAdList.do":
                return ok(settings.getJSONObject("adList"));
            case "public/indexSlideList.do":
                return ok(absolute(settings.getJSONArray("slides"), base));
            case "public/value/appTodayDealBaseNum.do": {
                String today = day(now);
                int n = 0;
                for (JSONObject rec : processed()) {
                    n += today.equals(day(rec.getLongValue("time"))) ? 1 : 0;
                }
                return ok(settings.getIntValue("todayDealBaseNum") + n);
            }
            case "public/value/appTotalDealBaseNum.do":
                return ok(settings.getIntValue("totalDealBaseNum") + processed().size());
            case "public/value/appUserVipBaseNum.do": {
                int n = 0;
                for (User each : users.values()) {
                    n += each.vipEnd > now ? 1 : 0;
                }
                return ok(settings.getIntValue("userVipBaseNum") + n);
            }
            case "message/sendTelcode.do":
                return sendTelcode(str(in.getString("telphone")).trim());
            case "user/loginTelphone.do":
                return login(str(in.getString("telphone")).trim().replace(" ", ""), str(in.getString("code")).trim());
            case "user/get.do":
                return ok(userInfo(u));
            case "packageOff/getLastVersion.do":
            case "packageOff/selectOffstatus.do":
                return packageOff(in, base);
            case "core/list.do":
                return ok(absolute(settings.getJSONArray("platforms"), base));
            case "core/v2/analyse.do":
                return analyse(u, in, base);
            case "record/update/localpath.do": {
                JSONObject rec = find(analyses, u, in.getIntValue("videoRecordId"));
                if (rec == null) {
                    return reply(false, "记录不存在", null);
                }
                rec.put("resultLocalUrl", in.getString("resultLocalUrl"));
                return ok(null);
            }
            case "record/list.do":
                return recordList(u, in, base);
            case "record/dealtotal.do": {
                int n = 0;
                for (JSONObject rec : analyses) {
                    n += rec.getIntValue("userId") == u.id ? 1 : 0;
                }
                r.put("dealTotal", n);
                return ok(r);
            }
            case "md5record/v2/save.do": {
                if (!useEntitlement(u, in.getInteger("adRewardRecordId"))) {
                    r.put("stateCode", "2");
                    return ok(r);
                }
                JSONObject rec = newRecord(md5Records, u, now);
                for (String k : new String[]{"oldLocalUrl", "oldMd5Str", "newMd5Str", "newLocalUrl"}) {
                    rec.put(k, in.getString(k));
                }
                r.put("stateCode", "1");
                r.put("md5RecordId", rec.getIntValue("id"));
                return ok(r);
            }
            case "md5record/update/localpath.do": {
                JSONObject rec = find(md5Records, u, in.getIntValue("md5RecordId"));
                if (rec == null) {
                    return reply(false, "记录不存在", null);
                }
                rec.put("newLocalUrl", in.getString("newLocalUrl"));
                return ok(null);
            }
            case "vip/price/android/month/list.do":
                return ok(settings.getJSONArray("monthPlans"));
            case "vip/price/android/number/list.do":
                return ok(settings.getJSONArray("countPlans"));
            case "alipay/pay/preOrder.do":
                return preOrder(u, in, now);
            case "ad/reward/add.do": {
                JSONObject rec = newRecord(rewards, u, now);
                rec.put("adType", in.getString("adType"));
                rec.put("used", false);
                r.put("id", rec.getIntValue("id"));
                return ok(r);
            }
            case "feedback/add.do": {
                String desrc = str(in.getString("desrc")).trim();
                if (desrc.isEmpty()) {
                    return reply(false, "反馈内容不能为空", null);
                }
                r.put("desrc", desrc);
                r.put("userId", u == null ? null : u.id);
                r.put("createTime", time(now));
                feedbacks.add(r);
                System.out.println("[stub server] feedback: " + desrc);
                return ok(null);
            }
            default:
                return reply(false, "接口不存在: " + name, null);
        }
    }

    private JSONObject sendTelcode(String phone) throws IOException {
        if (phone.isEmpty()) {
            return reply(false, "请输入手机号", null);
        }
        int len = settings.containsKey("smsCodeLength") ? Math.max(4, Math.min(6, settings.getIntValue("smsCodeLength"))) : 6;
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < len; i++) {
            code.append(random.nextInt(10));
        }
        codes.put(phone, code.toString());
        lastCodes.put(phone, code.toString());
        System.out.println("[stub server] SMS code for " + phone + ": " + code);
        File outbox = new File(settings.getString("outbox") == null ? "target/sms-outbox.txt" : settings.getString("outbox"));
        if (outbox.getAbsoluteFile().getParentFile() != null) {
            outbox.getAbsoluteFile().getParentFile().mkdirs();
        }
        Writer w = new FileWriter(outbox, true);
        try {
            w.write(phone + " " + code + "\n");
        } finally {
            w.close();
        }
        return ok(null);
    }

    private JSONObject login(String phone, String code) {
        if (phone.isEmpty() || code.isEmpty()) {
            return reply(false, "手机号和验证码必须填写", null);
        }
        if (!code.equals(codes.get(phone))) {
            return reply(false, "验证码错误", null);
        }
        codes.remove(phone);
        User u = null;
        for (User each : users.values()) {
            if (each.telphone.equals(phone)) {
                u = each;
            }
        }
        if (u == null) {
            u = new User();
            u.id = nextId++;
            u.udid = 100000 + u.id;
            u.telphone = phone;
            u.freeCount = settings.getIntValue("freeCount");
            users.put(u.id, u);
        }
        return ok(userInfo(u));
    }

    private JSONObject userInfo(User u) {
        boolean vip = u.vipEnd > System.currentTimeMillis();
        JSONObject r = new JSONObject(true);
        r.put("id", u.id);
        r.put("udid", u.udid);
        r.put("headpic", null);
        r.put("telphone", u.telphone);
        r.put("authFlag", "1");
        r.put("vipFlag", vip ? "3" : u.vipCount > 0 ? "2" : "1");
        r.put("vipCount", u.vipCount);
        r.put("vipBegintime", u.vipBegin == 0 ? null : time(u.vipBegin));
        r.put("vipEndtime", u.vipEnd == 0 ? null : time(u.vipEnd));
        r.put("freeCount", u.freeCount);
        return r;
    }

    private JSONObject packageOff(JSONObject in, String base) {
        JSONObject latest = settings.getJSONObject("latestVersion");
        String off = "0";
        JSONArray list = settings.getJSONArray("off");
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONObject o = list.getJSONObject(i);
            if (str(o.getString("pname")).equals(str(in.getString("pname")))
                    && str(o.getString("cname")).equals(str(in.getString("cname")))
                    && o.getIntValue("versionCode") == in.getIntValue("versionCode")) {
                off = "1";
            }
        }
        JSONObject r = new JSONObject(true);
        r.put("offstatus", off);
        r.put("versionCode", latest.getIntValue("versionCode"));
        r.put("versionName", latest.getString("versionName"));
        r.put("apkUrl", absolute(latest.getString("apkUrl"), base));
        return ok(r);
    }

    private JSONObject analyse(User u, JSONObject in, String base) {
        String text = str(in.getString("urlContent"));
        Matcher m = LINK.matcher(text);
        JSONObject r = new JSONObject(true);
        if (!m.find()) {
            r.put("stateCode", "0");
            r.put("message", "没有找到视频链接，请粘贴视频的分享链接");
            return ok(r);
        }
        if (!useEntitlement(u, in.getInteger("adRewardRecordId"))) {
            r.put("stateCode", "2");
            r.put("message", "次数已用完，请开通会员或观看广告");
            return ok(r);
        }
        String link = m.group();
        String title = text.replace(link, " ").trim().replaceAll("\\s+", " ");
        if (title.isEmpty()) {
            title = link;
        }
        JSONObject rec = newRecord(analyses, u, System.currentTimeMillis());
        rec.put("queryContent", text);
        rec.put("queryContentUrl", link);
        rec.put("resultContentCoverurl", "/media/" + settings.getString("coverPicture"));
        rec.put("resultLocalUrl", null);
        r.put("stateCode", "1");
        r.put("message", "解析成功");
        r.put("videoRecordId", rec.getIntValue("id"));
        r.put("title", title);
        r.put("coverUrl", absolute(rec.getString("resultContentCoverurl"), base));
        r.put("videoUrl", link);
        return ok(r);
    }

    /** Uses up one entitlement: VIP time, then vipCount, then freeCount, then the unused reward. */
    private boolean useEntitlement(User u, Integer adRewardRecordId) {
        if (u.vipEnd > System.currentTimeMillis()) {
            return true;
        }
        if (u.vipCount > 0) {
            u.vipCount--;
            return true;
        }
        if (u.freeCount > 0) {
            u.freeCount--;
            return true;
        }
        JSONObject reward = adRewardRecordId == null ? null : find(rewards, u, adRewardRecordId);
        if (reward != null && !reward.getBooleanValue("used")) {
            reward.put("used", true);
            return true;
        }
        return false;
    }

    private JSONObject recordList(User u, JSONObject in, String base) {
        int pageNo = Math.max(1, in.getIntValue("currentPageNo"));
        int pageSize = in.getIntValue("pageSize") > 0 ? in.getIntValue("pageSize") : 10;
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (int i = analyses.size() - 1; i >= 0; i--) {
            if (analyses.get(i).getIntValue("userId") == u.id) {
                mine.add(analyses.get(i));
            }
        }
        JSONArray page = new JSONArray();
        for (int i = (pageNo - 1) * pageSize; i < mine.size() && i < pageNo * pageSize; i++) {
            JSONObject rec = mine.get(i);
            JSONObject row = new JSONObject(true);
            row.put("id", rec.getIntValue("id"));
            row.put("queryContent", rec.getString("queryContent"));
            row.put("queryContentUrl", rec.getString("queryContentUrl"));
            row.put("resultContentCoverurl", absolute(rec.getString("resultContentCoverurl"), base));
            row.put("resultLocalUrl", rec.getString("resultLocalUrl"));
            row.put("createTime", time(rec.getLongValue("time")));
            page.add(row);
        }
        return ok(page);
    }

    private JSONObject preOrder(User u, JSONObject in, long now) {
        String payWay = str(in.getString("payWay"));
        boolean byCount = "1".equals(payWay);
        if (!byCount && !"2".equals(payWay)) {
            return reply(false, "支付方式错误", null);
        }
        String key = byCount ? "numCount" : "numMonth";
        JSONArray plans = settings.getJSONArray(byCount ? "countPlans" : "monthPlans");
        JSONObject plan = null;
        for (int i = 0; i < plans.size(); i++) {
            if (plans.getJSONObject(i).getIntValue(key) == in.getIntValue(key)) {
                plan = plans.getJSONObject(i);
            }
        }
        if (plan == null) {
            return reply(false, "套餐不存在", null);
        }
        JSONObject order = newRecord(orders, u, now);
        String outTradeNo = "WT" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + order.getIntValue("id");
        String subject = byCount ? "去水印次数" + plan.getIntValue(key) + "次" : "特权会员" + plan.getIntValue(key) + "个月";
        order.put("outTradeNo", outTradeNo);
        order.put("payWay", payWay);
        order.put(key, plan.getIntValue(key));
        order.put("paid", false);
        JSONObject r = new JSONObject(true);
        r.put("outTradeNo", outTradeNo);
        r.put("orderInfoStr", "out_trade_no=" + outTradeNo + "&total_amount=" + plan.getString("moneyTotal")
                + "&subject=" + subject);
        return ok(r);
    }

    // ---------------------------------------------------------------- helpers

    private List<JSONObject> processed() {
        List<JSONObject> all = new ArrayList<JSONObject>(analyses);
        all.addAll(md5Records);
        return all;
    }

    private JSONObject newRecord(List<JSONObject> list, User u, long now) {
        JSONObject rec = new JSONObject(true);
        rec.put("id", list.size() + 1);
        rec.put("userId", u.id);
        rec.put("time", now);
        list.add(rec);
        return rec;
    }

    private static JSONObject find(List<JSONObject> list, User u, int id) {
        for (JSONObject rec : list) {
            if (rec.getIntValue("id") == id && rec.getIntValue("userId") == u.id) {
                return rec;
            }
        }
        return null;
    }

    /** Copies settings data; text values that start with "/" become URLs on the host asked. */
    private static Object absolute(Object value, String base) {
        if (value instanceof String) {
            return ((String) value).startsWith("/") ? base + value : value;
        }
        if (value instanceof JSONArray) {
            JSONArray a = new JSONArray();
            for (Object o : (JSONArray) value) {
                a.add(absolute(o, base));
            }
            return a;
        }
        if (value instanceof JSONObject) {
            JSONObject o = new JSONObject(true);
            for (Map.Entry<String, Object> e : ((JSONObject) value).entrySet()) {
                o.put(e.getKey(), absolute(e.getValue(), base));
            }
            return o;
        }
        return value;
    }

    private static JSONObject ok(Object data) {
        return reply(true, "成功", data);
    }

    private static JSONObject reply(boolean success, String message, Object data) {
        JSONObject r = new JSONObject(true);
        r.put("success", success);
        r.put("message", message);
        r.put("data", data);
        return r;
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
