/*
 * STAND-IN for the app's backend server (the real one, behind the api/app/shop/backend/h5 .example
 * hosts, cannot be had here). Own code: a small JDK HttpServer on 127.0.0.1 that serves the paths
 * the app calls, computing every answer from stubs/backend/data.json (read fresh on each start)
 * and from the state the requests build (stock, orders, reminders, lottery entries).
 * Images and the demo video are served from stubs/backend/img/ at /img/<name>.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class BackendServer {
    /** Data file, relative to the working directory (the project root); the backend.data setting names another. */
    static final String DATA = "stubs/backend/data.json";

    private static HttpServer server;
    private static String base;
    private static Path imgDir;
    private static JSONObject db;
    private static long t0;                                       // server start, in seconds
    private static final Map<String, JSONObject> items = new LinkedHashMap<>();
    private static final Map<String, JSONObject> users = new HashMap<>();
    private static final Set<String> reminders = new HashSet<>();  // "token|id"
    private static final Set<String> rolls = new HashSet<>();      // "token|id"
    private static final Map<String, int[]> bought = new HashMap<>(); // "token|id" -> {units, orders}
    private static int nextOrder;
    /** Guards the data and state; not the class lock, so stop() never waits on a running request. */
    private static final Object LOCK = new Object();

    private BackendServer() {}

    /** Starts the server if not running (port 0 = any free port) and returns its base URL. */
    public static synchronized String start(int port) {
        if (server != null) return base;
        try {
            synchronized (LOCK) { load(); }
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.createContext("/", BackendServer::handle);
            base = "http://127.0.0.1:" + s.getAddress().getPort();
            s.start();
            server = s;
            return base;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not start: " + e, e);
        }
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
        base = null;
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 18080));
    }

    private static void load() throws IOException {
        Path file = Paths.get(System.getProperty("backend.data", DATA));
        db = JSON.parseObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        imgDir = Paths.get(DATA).toAbsolutePath().getParent().resolve("img");
        t0 = System.currentTimeMillis() / 1000;
        items.clear(); users.clear(); reminders.clear(); rolls.clear(); bought.clear();
        for (Object o : db.getJSONArray("items")) {
            JSONObject it = (JSONObject) o;
            items.put(it.getString("id"), it);
        }
        for (Object o : db.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            users.put(u.getString("token"), u);
        }
        nextOrder = db.getIntValue("first_order_id");
    }

    // ---- HTTP plumbing ----

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) { serveFile(ex, path.substring(5)); return; }
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) parse(readBody(ex.getRequestBody()), p);
            JSONObject answer;
            synchronized (LOCK) { answer = route(path, p); }
            if (answer == null) send(ex, 404, err(404, "not found: " + path));
            else send(ex, 200, answer);
        } catch (RuntimeException e) {
            send(ex, 500, err(500, "server error: " + e));
        } finally {
            ex.close();
        }
    }

    private static JSONObject route(String path, Map<String, String> p) {
        switch (path) {
            case "/api/getbanners": return banners();
            case "/api/getlist": return list(p.get("page"));
            case "/api/getcominglist": return coming();
            case "/api/notice": return notices();
            case "/api/getinfo": return info(p.get("id"), p.get("token"));
            case "/api/checkver": return version();
            case "/userapi/userinfo": return userinfo(p.get("token"));
            case "/userapi/buy": return buy(p.get("id"), p.get("buy_num"), p.get("token"));
            case "/userapi/yuyue": return yuyue(p.get("id"), p.get("token"));
            case "/userapi/roll": return roll(p.get("id"), p.get("token"));
            case "/userapi/rolldata": return rolldata(p.get("id"), p.get("token"));
            default: return null;
        }
    }

    private static void parse(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
            into.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange ex, int code, JSONObject body) throws IOException {
        byte[] b = body.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    private static void serveFile(HttpExchange ex, String name) throws IOException {
        Path f = imgDir.resolve(name);
        if (!name.matches("[A-Za-z0-9._-]+") || name.startsWith(".") || !Files.isRegularFile(f)) {
            send(ex, 404, err(404, "no such file: " + name));
            return;
        }
        byte[] b = Files.readAllBytes(f);
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png"
                : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    // ---- answers ----

    private static JSONObject ok() { return err(0, ""); }

    private static JSONObject err(int code, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("errcode", code);
        o.put("errmsg", msg);
        return o;
    }

    /** A served file name becomes this server's URL for it; empty stays empty, full URLs stay. */
    private static String url(String name) {
        if (name == null || name.isEmpty() || name.contains("://")) return name == null ? "" : name;
        return base + "/img/" + name;
    }

    private static long now() { return System.currentTimeMillis() / 1000; }

    private static long saleTime(JSONObject it) { return t0 + it.getLongValue("sale_in"); }

    /** The item as the beans read it, computed from the data entry and the current stock. */
    private static JSONObject view(JSONObject it, boolean detail) {
        int stock = it.getIntValue("stock"), total = it.getIntValue("total");
        long sale = saleTime(it);
        boolean soldOut = stock <= 0;
        JSONObject o = new JSONObject(true);
        for (String k : new String[] {"id", "title", "format", "tag_a", "price", "max_buy", "prize_sta", "roll_sta"})
            o.put(k, it.getString(k) == null ? "" : it.getString(k));
        for (String k : new String[] {"cover", "content_src", "asset_url"}) o.put(k, url(it.getString(k)));
        o.put("total_num", String.valueOf(total));
        o.put("num", String.valueOf(stock));
        o.put("sold", String.valueOf(total - stock));
        o.put("sale_time", String.valueOf(sale));
        o.put("sale_date", soldOut ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(sale * 1000)));
        o.put("sale_sta", now() >= sale ? 1 : 0);
        o.put("sold_out", soldOut ? "1" : "0");
        o.put("black_bg", it.getString("black_bg") == null ? "0" : it.getString("black_bg"));
        o.put("author_name", it.getString("artist"));
        o.put("create_addr", "0x" + hex("addr" + it.getString("id"), 40));
        o.put("tx_hash", "0x" + hex("tx" + it.getString("id") + it.getString("title"), 64));
        if (detail) {
            o.put("pay_img", url(it.getString("pay_img")));
            o.put("artist", named(it.getString("artist")));
            o.put("producer", named(it.getString("producer")));
            o.put("winner_sta", false);                               // no draw happens here
        }
        return o;
    }

    private static JSONObject named(String name) {
        JSONObject o = new JSONObject(true);
        o.put("name", name == null ? "" : name);
        return o;
    }

    /** A stable made-up hex string (for the chain address / hash fields) derived from a seed. */
    private static String hex(String seed, int len) {
        StringBuilder sb = new StringBuilder();
        for (long h = seed.hashCode(); sb.length() < len; ) {
            h = h * 6364136223846793005L + 1442695040888963407L;
            sb.append(Long.toHexString((h >>> 33) & 0xf));
        }
        return sb.toString();
    }

    private static JSONObject banners() {
        JSONArray data = new JSONArray();
        for (Object n : db.getJSONArray("banners")) {
            JSONObject b = new JSONObject(true);
            b.put("src", url((String) n));
            data.add(b);
        }
        JSONObject o = ok();
        o.put("data", data);
        return o;
    }

    private static JSONObject list(String pageParam) {
        int page = Math.max(1, toInt(pageParam, 1)), size = db.getIntValue("page_size");
        JSONArray data = new JSONArray();
        int i = 0;
        for (JSONObject it : items.values())
            if (i++ >= (page - 1) * size && data.size() < size) data.add(view(it, false));
        JSONObject o = ok();
        o.put("page", page);
        o.put("data", data);
        return o;
    }

    private static JSONObject coming() {
        JSONArray data = new JSONArray();
        for (JSONObject it : items.values()) if (saleTime(it) > now()) data.add(view(it, false));
        JSONObject o = ok();
        o.put("data", data);
        return o;
    }

    private static JSONObject notices() {
        JSONArray data = new JSONArray();
        for (Object x : db.getJSONArray("notices")) {
            JSONObject n = (JSONObject) x, d = new JSONObject(true);
            for (String k : new String[] {"id", "title", "content", "zhiding"}) d.put(k, n.getString(k));
            d.put("addtime", String.valueOf(t0 - n.getLongValue("ago")));
            d.put("is_deleted", "0");
            data.add(d);
        }
        JSONObject o = ok();
        o.put("data", data);
        return o;
    }

    private static JSONObject info(String id, String token) {
        JSONObject it = id == null ? null : items.get(id);
        if (it == null) return err(1, "商品不存在");
        int[] b = bought.get(token + "|" + id);
        JSONObject o = ok();
        o.put("djs", Math.max(0, saleTime(it) - now()));
        o.put("yuyue_sta", reminders.contains(token + "|" + id));
        o.put("buy_num", b == null ? 0 : b[0]);    // units this token bought of the item
        o.put("buy_time", b == null ? 0 : b[1]);   // orders this token placed for the item
        o.put("data", view(it, true));
        return o;
    }

    private static JSONObject version() {
        JSONObject v = db.getJSONObject("version"), o = new JSONObject(true);
        o.put("ver", v.getIntValue("ver"));
        o.put("url", base + "/" + v.getString("apk"));
        o.put("message", v.getString("message"));
        return o;
    }

    private static JSONObject userinfo(String token) {
        JSONObject u = token == null ? null : users.get(token);
        if (u == null) return err(1, "请先登录");
        JSONObject user = new JSONObject(true);
        for (String k : new String[] {"id", "rz_sta"}) user.put(k, u.getString(k));
        JSONObject o = ok();
        o.put("user", user);
        return o;
    }

    private static JSONObject buy(String id, String num, String token) {
        if (token == null || !users.containsKey(token)) return err(1, "请先登录");
        JSONObject it = id == null ? null : items.get(id);
        if (it == null) return err(2, "商品不存在");
        if (saleTime(it) > now()) return err(3, "尚未开售");
        int n = toInt(num, 0), max = toInt(it.getString("max_buy"), 1), stock = it.getIntValue("stock");
        if (n < 1) return err(4, "购买数量有误");
        if (n > max) return err(5, "超过限购数量（每人限购" + max + "份）");
        if (n > stock) return err(6, "库存不足（剩余" + stock + "份）");
        it.put("stock", stock - n);
        int[] b = bought.computeIfAbsent(token + "|" + id, k -> new int[2]);
        b[0] += n;
        b[1]++;
        JSONObject o = ok();
        o.put("order_id", nextOrder++);
        o.put("unpayed", 1);
        return o;
    }

    private static JSONObject yuyue(String id, String token) {
        if (token == null || !users.containsKey(token)) return err(1, "请先登录");
        JSONObject it = id == null ? null : items.get(id);
        if (it == null) return err(2, "商品不存在");
        if (saleTime(it) <= now()) return err(3, "已开售，无需预约");
        reminders.add(token + "|" + id);
        return ok();
    }

    private static JSONObject roll(String id, String token) {
        if (token == null || !users.containsKey(token)) return err(1, "请先登录");
        JSONObject it = id == null ? null : items.get(id);
        if (it == null) return err(2, "商品不存在");
        if (!"1".equals(it.getString("prize_sta"))) return err(3, "该商品不支持抽签");
        if (!"1".equals(it.getString("roll_sta")) || saleTime(it) <= now()) return err(4, "当前不在抽签时间");
        if (!rolls.add(token + "|" + id)) return err(5, "您已参与抽签");
        return ok();
    }

    private static JSONObject rolldata(String id, String token) {
        if (token == null || !users.containsKey(token)) return err(1, "请先登录");
        if (id == null || !items.containsKey(id)) return err(2, "商品不存在");
        JSONObject o = ok();
        o.put("roll_sta", rolls.contains(token + "|" + id));
        o.put("winner_sta", false);
        return o;
    }

    private static int toInt(String s, int dflt) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return dflt; }
    }
}
