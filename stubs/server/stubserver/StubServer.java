/*
 * Stand-in for the app's backend server, which can't be had. It answers only the endpoints the app
 * calls, from an in-memory store seeded from stubs/server/seed.json, in the app's reply convention:
 * {code,msg}, {code,msg,data} or {code,msg,total,rows}, code 200 = success.
 * This class is the core: HTTP on 127.0.0.1, routing, JSON replies, the Authorization check, the
 * store and seed loading. Each area's endpoints live in their own class (AccountApi, SystemApi,
 * CustomerApi, ReportApi, LeadsApi, TenderApi).
 * Start: java stubserver.StubServer [port, default 8080] [seed file]
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    public static final String SEED = "stubs/server/seed.json";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** One endpoint: answers a JsonObject (sent as JSON) or a Raw (sent as bytes). */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A non-JSON reply (files, images, pages). */
    public static final class Raw {
        final String type;
        final byte[] bytes;

        public Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** Thrown by handlers for a refused request: answered as {code, msg}. */
    public static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: path variables, query parameters, body and the token's user. */
    public static final class Req {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> vars = new HashMap<>();
        public final String contentType;
        public final byte[] body;
        public JsonObject user;

        Req(String method, String path, Map<String, String> query, String contentType, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.contentType = contentType == null ? "" : contentType;
            this.body = body;
        }

        /** A query parameter; null when absent, blank or "null". */
        public String param(String key) {
            String v = query.get(key);
            return v == null || v.trim().isEmpty() || v.equals("null") ? null : v.trim();
        }

        public Integer intParam(String key) {
            return toInt(param(key));
        }

        public int var(String key) {
            Integer v = toInt(vars.get(key));
            if (v == null) {
                throw new Fail(500, "参数错误：" + vars.get(key));
            }
            return v;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as an object: JSON, or a url-encoded form read as string fields. */
        public JsonObject json() {
            String t = text().trim();
            if (t.startsWith("{")) {
                return JsonParser.parseString(t).getAsJsonObject();
            }
            JsonObject o = new JsonObject();
            for (Map.Entry<String, String> e : parseQuery(t).entrySet()) {
                o.addProperty(e.getKey(), e.getValue());
            }
            return o;
        }

        public JsonArray jsonArray() {
            String t = text().trim();
            return t.startsWith("[") ? JsonParser.parseString(t).getAsJsonArray() : new JsonArray();
        }

        public int userId() {
            return user.get("userId").getAsInt();
        }
    }

    private static final class Route {
        String method;
        Pattern pattern;
        List<String> names = new ArrayList<>();
        boolean literal;
        boolean auth;
        Handler handler;
    }

    private final List<Route> routes = new ArrayList<>();
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final Map<String, Integer> lastIds = new HashMap<>();
    /** token -> userId */
    final Map<String, Integer> tokens = new HashMap<>();
    /** Uploaded files and generated images, by name, served at files/{name}. */
    final Map<String, Raw> files = new HashMap<>();
    private HttpServer http;
    private String baseUrl;

    // ---------------------------------------------------------------- start / stop

    public static StubServer start(int port) throws IOException {
        return start(port, Paths.get(SEED));
    }

    public static StubServer start(int port, Path seed) throws IOException {
        StubServer s = new StubServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.baseUrl = "http://127.0.0.1:" + s.http.getAddress().getPort() + "/";
        s.load(seed);
        s.route("GET", "files/{name}", false, r -> {
            Raw f = s.files.get(r.vars.get("name"));
            if (f == null) {
                throw new Fail(404, "文件不存在");
            }
            return f;
        });
        new AccountApi(s);
        new SystemApi(s);
        new CustomerApi(s);
        new ReportApi(s);
        new LeadsApi(s);
        new TenderApi(s);
        s.http.createContext("/", s::dispatch);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer s = start(port, Paths.get(args.length > 1 ? args[1] : SEED));
        System.out.println("Stand-in backend listening at " + s.baseUrl());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
    }

    // ---------------------------------------------------------------- test-facing store access

    /** The stored rows of a table (e.g. "customer", "follow", "user"); read them under this lock. */
    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public synchronized JsonObject find(String table, int id) {
        String key = idKey(table);
        for (JsonObject row : table(table)) {
            if (row.has(key) && row.get(key).getAsInt() == id) {
                return row;
            }
        }
        return null;
    }

    public synchronized void setConfig(String key, String value) {
        for (JsonObject row : table("config")) {
            if (key.equals(str(row, "configKey"))) {
                row.addProperty("configValue", value);
                return;
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("configKey", key);
        row.addProperty("configValue", value);
        insert("config", row, null);
    }

    /** The last SMS code made for a phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        String code = null;
        for (JsonObject row : table("sms")) {
            if (phone.equals(str(row, "phone"))) {
                code = str(row, "code");
            }
        }
        return code;
    }

    // ---------------------------------------------------------------- store

    static String idKey(String table) {
        switch (table) {
            case "user":
                return "userId";
            case "role":
                return "roleId";
            case "dept":
                return "deptId";
            case "dict":
                return "dictCode";
            case "notice":
                return "noticeId";
            case "config":
                return "configId";
            default:
                return "id";
        }
    }

    /** Adds a row: the store assigns its id and times, and createBy from the acting user. */
    public synchronized JsonObject insert(String table, JsonObject row, JsonObject by) {
        String key = idKey(table);
        int id = lastIds.getOrDefault(table, 0) + 1;
        lastIds.put(table, id);
        row.addProperty(key, id);
        String now = now();
        row.addProperty("createTime", now);
        row.addProperty("updateTime", now);
        if (by != null) {
            row.addProperty("createBy", str(by, "nickName"));
        }
        table(table).add(row);
        return row;
    }

    synchronized boolean remove(String table, int id) {
        return table(table).remove(find(table, id));
    }

    /** Finds a row by id or fails with a message. */
    JsonObject need(String table, Integer id, String what) {
        JsonObject row = id == null ? null : find(table, id);
        if (row == null) {
            throw new Fail(500, what + "不存在");
        }
        return row;
    }

    /** Copies the request's fields onto a stored row, except its id and the given keys. */
    static void merge(JsonObject row, JsonObject from, String idKey, String... skip) {
        outer:
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            if (e.getKey().equals(idKey)) {
                continue;
            }
            for (String k : skip) {
                if (k.equals(e.getKey())) {
                    continue outer;
                }
            }
            row.add(e.getKey(), e.getValue().deepCopy());
        }
        row.addProperty("updateTime", now());
    }

    private void load(Path seed) throws IOException {
        String text = new String(Files.readAllBytes(seed), StandardCharsets.UTF_8).replace("{base}", baseUrl);
        // "{day-N}" in the seed is the date N days before today, so dated rows stay recent.
        Matcher m = Pattern.compile("\\{day-(\\d+)\\}").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, LocalDate.now().minusDays(Long.parseLong(m.group(1))).toString());
        }
        m.appendTail(sb);
        JsonObject all = JsonParser.parseString(sb.toString()).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : all.entrySet()) {
            List<JsonObject> rows = table(e.getKey());
            String key = idKey(e.getKey());
            for (JsonElement el : e.getValue().getAsJsonArray()) {
                JsonObject row = el.getAsJsonObject();
                rows.add(row);
                if (row.has(key)) {
                    lastIds.merge(e.getKey(), row.get(key).getAsInt(), Math::max);
                }
            }
        }
    }

    // ---------------------------------------------------------------- users (shared by the areas)

    JsonObject userByName(String userName) {
        for (JsonObject u : table("user")) {
            if (!"2".equals(str(u, "delFlag")) && Objects.equals(userName, str(u, "userName"))) {
                return u;
            }
        }
        return null;
    }

    JsonObject user(Integer userId) {
        JsonObject u = userId == null ? null : find("user", userId);
        return u == null || "2".equals(str(u, "delFlag")) ? null : u;
    }

    /** A user as replies show it: without the password. */
    static JsonObject userView(JsonObject u) {
        JsonObject v = u.deepCopy();
        v.remove("password");
        return v;
    }

    /** The root department of the user's department: the user's company. */
    int companyOf(JsonObject u) {
        Integer dept = toInt(u.get("deptId"));
        JsonObject d = dept == null ? null : find("dept", dept);
        while (d != null && toInt(d.get("parentId")) != null && toInt(d.get("parentId")) != 0) {
            d = find("dept", toInt(d.get("parentId")));
        }
        return d == null ? 0 : d.get("deptId").getAsInt();
    }

    /** The company's users that aren't deleted or deregistered (status "3"). */
    List<JsonObject> colleagues(JsonObject me) {
        int company = companyOf(me);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : table("user")) {
            if (!"2".equals(str(u, "delFlag")) && !"3".equals(str(u, "status")) && companyOf(u) == company) {
                out.add(u);
            }
        }
        return out;
    }

    /** A user's nickName by id, or "" (for the name columns of lists). */
    String nickName(Integer userId) {
        JsonObject u = userId == null ? null : find("user", userId);
        return u == null ? "" : str(u, "nickName");
    }

    // ---------------------------------------------------------------- routing

    /** Registers an endpoint; "{name}" segments of the template become r.vars. */
    void route(String method, String template, boolean auth, Handler h) {
        Route r = new Route();
        r.method = method;
        r.auth = auth;
        r.handler = h;
        StringBuilder re = new StringBuilder();
        for (String part : template.split("/")) {
            if (re.length() > 0) {
                re.append('/');
            }
            if (part.startsWith("{")) {
                r.names.add(part.substring(1, part.length() - 1));
                re.append("([^/]+)");
            } else {
                re.append(Pattern.quote(part));
            }
        }
        r.literal = r.names.isEmpty();
        r.pattern = Pattern.compile(re.toString());
        routes.add(r);
    }

    private void dispatch(HttpExchange ex) throws IOException {
        Object reply;
        int status = 200;
        try {
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8").replaceFirst("^/+", "");
            Req r = new Req(ex.getRequestMethod(), path, parseQuery(ex.getRequestURI().getRawQuery()),
                    ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody().readAllBytes());
            Route route = match(r);
            if (route == null) {
                status = 404;
                reply = result(404, "接口不存在：" + r.method + " " + path);
            } else {
                reply = call(route, r, ex.getRequestHeaders().getFirst("Authorization"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = result(500, String.valueOf(e));
        }
        byte[] bytes;
        String type;
        if (reply instanceof Raw) {
            bytes = ((Raw) reply).bytes;
            type = ((Raw) reply).type;
        } else {
            bytes = GSON.toJson((JsonElement) reply).getBytes(StandardCharsets.UTF_8);
            type = "application/json;charset=UTF-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Route match(Req r) {
        // Literal paths win over templates (customer/customer/list before customer/customer/{id}).
        for (int pass = 0; pass < 2; pass++) {
            for (Route route : routes) {
                if (route.literal != (pass == 0) || !route.method.equals(r.method)) {
                    continue;
                }
                Matcher m = route.pattern.matcher(r.path);
                if (m.matches()) {
                    for (int i = 0; i < route.names.size(); i++) {
                        r.vars.put(route.names.get(i), m.group(i + 1));
                    }
                    return route;
                }
            }
        }
        return null;
    }

    private synchronized Object call(Route route, Req r, String auth) {
        if (route.auth) {
            String token = auth == null ? "" : auth.trim().replaceFirst("^Bearer\\s+", "");
            r.user = user(tokens.get(token));
            if (r.user == null) {
                return result(401, "请求访问：" + r.path + "，认证失败，无法访问系统资源");
            }
        }
        try {
            return route.handler.handle(r);
        } catch (Fail f) {
            return result(f.code, f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            return result(500, String.valueOf(e));
        }
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    // ---------------------------------------------------------------- replies and helpers

    static JsonObject result(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg == null ? "" : msg);
        return o;
    }

    static JsonObject ok(String msg) {
        return result(200, msg);
    }

    static JsonObject ok() {
        return ok("操作成功");
    }

    static JsonObject data(JsonElement data) {
        JsonObject o = ok();
        o.add("data", data);
        return o;
    }

    static Fail fail(String msg) {
        return new Fail(500, msg);
    }

    /** {code,msg,total,rows}, one page when the request sends pageNum and pageSize. */
    static JsonObject rows(Req r, List<JsonObject> all) {
        List<JsonObject> page = all;
        Integer num = r.intParam("pageNum");
        Integer size = r.intParam("pageSize");
        if (num != null && size != null && size > 0) {
            int from = Math.min(all.size(), Math.max(0, (num - 1) * size));
            page = all.subList(from, Math.min(all.size(), from + size));
        }
        JsonObject o = ok("查询成功");
        o.addProperty("total", all.size());
        JsonArray arr = new JsonArray();
        for (JsonObject row : page) {
            arr.add(row);
        }
        o.add("rows", arr);
        return o;
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray arr = new JsonArray();
        rows.forEach(arr::add);
        return arr;
    }

    /** A field as text; null when absent or JSON null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static Integer toInt(Object v) {
        if (v instanceof JsonElement) {
            JsonElement e = (JsonElement) v;
            v = e.isJsonPrimitive() ? e.getAsString() : null;
        }
        if (v == null) {
            return null;
        }
        try {
            return (int) Double.parseDouble(v.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Integer intOf(JsonObject o, String key) {
        return o == null ? null : toInt(o.get(key));
    }

    /** Stores the named fields as numbers (the app's beans read them as int); drops unreadable ones. */
    static void ints(JsonObject o, String... keys) {
        for (String k : keys) {
            if (o.has(k)) {
                Integer v = toInt(o.get(k));
                if (v == null) {
                    o.remove(k);
                } else {
                    o.addProperty(k, v);
                }
            }
        }
    }

    /** True when the filter is unset or the value contains it. */
    static boolean like(String value, String filter) {
        return filter == null || (value != null && value.contains(filter));
    }

    /**
     * Drops the separators region pickers put between province, city and district, the 省/市 their
     * names may have or lack (浙江省杭州西湖区), and a municipality's repeated name (北京北京东城区).
     */
    static String plain(String text) {
        return text == null ? null : text.replaceAll("[\\s,，/省市-]", "").replaceAll("^(.{2,}?)\\1", "$1");
    }

    /** The yyyy-MM-dd part of a time, or "". */
    static String day(String time) {
        return time == null || time.length() < 10 ? "" : time.substring(0, 10);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return LocalDate.now().toString();
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
