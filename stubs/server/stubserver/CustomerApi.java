/*
 * Stand-in backend, customer area: customers and their follow-ups, calls (talk), recordings, memos,
 * outing applications, visit punches, reminders, and file uploads (common/qnyupload).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.Collator;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.StubServer.*;

final class CustomerApi {

    private static final String[] CUSTOMER_INTS = {"dealPro", "level", "source", "trades", "closeReason", "userId", "deptId"};
    private final StubServer s;

    CustomerApi(StubServer s) {
        this.s = s;
        s.route("POST", "customer/customer", true, r -> data(addCustomer(r.json(), r.user)));
        s.route("PUT", "customer/customer", true, this::updateCustomer);
        s.route("GET", "customer/customer/list", true, this::customers);
        s.route("POST", "customer/customer/addCustomerBatch", true, this::addBatch);
        s.route("GET", "customer/customer/listFollowByCustomerId/{id}", true, this::follows);
        s.route("GET", "customer/customer/{id}", true, r -> {
            JsonObject c = s.need("customer", r.var("id"), "客户");
            c.addProperty("viewTime", now());
            return data(c);
        });
        s.route("DELETE", "customer/customer/{id}", true, r -> {
            s.need("customer", r.var("id"), "客户");
            s.remove("customer", r.var("id"));
            return ok("删除成功");
        });
        s.route("POST", "customer/follow", true, this::addFollow);
        s.route("PUT", "customer/follow", true, this::updateFollow);
        s.route("POST", "customer/talk", true, r -> {
            JsonObject t = r.json();
            ints(t, "customerId", "talkTime");
            t.addProperty("userId", r.userId());
            return data(s.insert("talk", t, r.user));
        });
        s.route("PUT", "customer/talk", true, r -> remark("talk", r.json()));
        s.route("GET", "customer/talk/list", true, r -> records(r, "talk"));
        s.route("PUT", "customer/recording", true, r -> remark("recording", r.json()));
        s.route("GET", "customer/recording/list", true, r -> records(r, "recording"));
        s.route("POST", "customer/memos", true, r -> {
            JsonObject m = r.json();
            ints(m, "customerId");
            m.addProperty("userId", r.userId());
            s.insert("memos", m, r.user);
            return ok("新增成功");
        });
        s.route("PUT", "customer/memos", true, r -> {
            JsonObject b = r.json();
            merge(s.need("memos", intOf(b, "id"), "备忘录"), b, "id", "customerId", "userId");
            return ok("修改成功");
        });
        s.route("DELETE", "customer/memos/{id}", true, r -> {
            s.need("memos", r.var("id"), "备忘录");
            s.remove("memos", r.var("id"));
            return ok("删除成功");
        });
        s.route("GET", "customer/memos/list", true, this::memos);
        s.route("POST", "customer/apply", true, r -> {
            JsonObject a = r.json();
            ints(a, "customerId", "audUserId");
            a.addProperty("userId", r.userId());
            a.addProperty("status", 0);
            s.insert("apply", a, r.user);
            return ok("提交成功");
        });
        s.route("PUT", "customer/apply", true, r -> {
            JsonObject b = r.json();
            ints(b, "customerId", "audUserId", "status");
            merge(s.need("apply", intOf(b, "id"), "申请"), b, "id", "userId");
            return ok("修改成功");
        });
        s.route("GET", "customer/apply/list", true, this::applies);
        s.route("POST", "customer/punch", true, this::punchStart);
        s.route("PUT", "customer/punch", true, this::punchEnd);
        s.route("POST", "reminder", true, r -> {
            JsonObject m = r.json();
            m.remove("createTime");
            m.addProperty("userId", r.userId());
            s.insert("reminder", m, r.user);
            return ok("新增成功");
        });
        s.route("POST", "common/qnyupload", true, this::upload);
    }

    // ---------------------------------------------------------------- customers

    private JsonObject addCustomer(JsonObject c, JsonObject user) {
        c.remove("id");
        ints(c, CUSTOMER_INTS);
        if (s.user(intOf(c, "userId")) == null) {
            c.add("userId", user.get("userId"));
        }
        if (!c.has("deptId")) {
            c.add("deptId", user.get("deptId"));
        }
        if (!c.has("dealPro")) {
            // A new customer starts at the first deal stage.
            int first = Integer.MAX_VALUE;
            for (JsonObject d : s.table("dict")) {
                if ("dealPro".equals(str(d, "dictType"))) {
                    first = Math.min(first, intOf(d, "dictValue"));
                }
            }
            c.addProperty("dealPro", first == Integer.MAX_VALUE ? 0 : first);
        }
        if (!c.has("level")) {
            c.addProperty("level", 0);
        }
        c.addProperty("placement", "0");
        return s.insert("customer", c, user);
    }

    private JsonObject updateCustomer(Req r) {
        JsonObject b = r.json();
        JsonObject c = s.need("customer", intOf(b, "id"), "客户");
        ints(b, CUSTOMER_INTS);
        if (s.user(intOf(b, "userId")) == null) {
            // A screen that never got the owner back sends userId 0; the owner stays.
            b.remove("userId");
        }
        merge(c, b, "id", "createTime", "createBy");
        if (str(c, "placement") == null) {
            c.addProperty("placement", "0");
        }
        return data(c);
    }

    private JsonObject addBatch(Req r) {
        int n = 0;
        for (JsonElement e : r.jsonArray()) {
            addCustomer(e.getAsJsonObject(), r.user);
            n++;
        }
        return ok("成功添加" + n + "个客户");
    }

    /** Filters by the params the screens send; sortType 1 name, 2 recently viewed, 3 latest follow-up,
     * 4 newest, 5 longest without follow-up. */
    private JsonObject customers(Req r) {
        Integer dealPro = r.intParam("dealPro");
        Integer level = r.intParam("level");
        Integer userId = r.intParam("userId");
        String begin = r.param("beginTime");
        String end = r.param("endTime");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : s.table("customer")) {
            String created = day(str(c, "createTime"));
            if ((userId == null || userId.equals(intOf(c, "userId")))
                    && like(str(c, "name"), r.param("name"))
                    && like(str(c, "phone"), r.param("phone"))
                    && like(str(c, "address"), r.param("address"))
                    && (dealPro == null || dealPro == 0 || dealPro.equals(intOf(c, "dealPro")))
                    && (level == null || level == 0 || level.equals(intOf(c, "level")))
                    && (begin == null || created.compareTo(day(begin)) >= 0)
                    && (end == null || created.compareTo(day(end)) <= 0)) {
                out.add(c);
            }
        }
        Comparator<JsonObject> order;
        switch (r.param("sortType") == null ? "" : r.param("sortType")) {
            case "1":
                Collator collator = Collator.getInstance(Locale.CHINA);
                order = (a, b) -> collator.compare(Objects.toString(str(a, "name"), ""), Objects.toString(str(b, "name"), ""));
                break;
            case "2":
                order = byText("viewTime").reversed();
                break;
            case "3":
                order = byText("lastdate").reversed();
                break;
            case "5":
                order = byText("lastdate");
                break;
            default:
                order = Comparator.comparing((JsonObject c) -> intOf(c, "id")).reversed();
        }
        out.sort(order);
        return rows(r, out);
    }

    /** Orders by a text field, empty first. */
    private static Comparator<JsonObject> byText(String key) {
        return Comparator.comparing(c -> Objects.toString(str(c, key), ""));
    }

    /** {name, companyName} of a row's customer, never null (the list screens read it). */
    private JsonObject customerOf(JsonObject row) {
        JsonObject c = s.find("customer", Objects.requireNonNullElse(intOf(row, "customerId"), 0));
        JsonObject v = new JsonObject();
        v.addProperty("name", c == null ? "" : str(c, "name"));
        v.addProperty("companyName", c == null ? str(row, "companyName") : str(c, "companyName"));
        return v;
    }

    // ---------------------------------------------------------------- follow-ups, talks, recordings, memos

    /** Types: 1 call (typeId = talk id), 2 recording (typeId = recording id), 3 stage change,
     * 4 added to the pool, 5 written note or punch. Sets the customer's first and last follow-up. */
    private JsonObject addFollow(Req r) {
        JsonObject f = r.json();
        ints(f, "customerId", "type", "typeId");
        JsonObject c = s.need("customer", intOf(f, "customerId"), "客户");
        f.addProperty("userId", r.userId());
        s.insert("follow", f, r.user);
        if (!c.has("firstTime")) {
            c.add("firstTime", f.get("createTime"));
        }
        c.add("lastdate", f.get("createTime"));
        c.addProperty("content", str(f, "content"));
        return ok("新增成功");
    }

    /** A new remark; for a call or recording follow-up it is that record's remark too. */
    private JsonObject updateFollow(Req r) {
        JsonObject b = r.json();
        JsonObject f = s.need("follow", intOf(b, "id"), "跟进记录");
        f.addProperty("remark", str(b, "remark"));
        f.addProperty("updateTime", now());
        JsonObject linked = linked(f);
        if (linked != null) {
            linked.addProperty("remark", str(b, "remark"));
        }
        return ok("修改成功");
    }

    private JsonObject linked(JsonObject follow) {
        Integer type = intOf(follow, "type");
        Integer typeId = intOf(follow, "typeId");
        if (typeId == null || type == null || (type != 1 && type != 2)) {
            return null;
        }
        return s.find(type == 1 ? "talk" : "recording", typeId);
    }

    private JsonObject follows(Req r) {
        int id = r.var("id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : s.table("follow")) {
            if (Integer.valueOf(id).equals(intOf(f, "customerId"))) {
                JsonObject v = f.deepCopy();
                JsonObject linked = linked(f);
                if (linked != null) {
                    v.addProperty("remark", str(linked, "remark"));
                }
                out.add(v);
            }
        }
        out.sort(Comparator.comparing((JsonObject v) -> intOf(v, "id")).reversed());
        return rows(r, out);
    }

    private JsonObject remark(String table, JsonObject b) {
        JsonObject row = s.need(table, intOf(b, "id"), "记录");
        row.addProperty("remark", str(b, "remark"));
        row.addProperty("updateTime", now());
        return ok("修改成功");
    }

    /** Talks or recordings by customerId or userId, newest first, with the customer's name. */
    private JsonObject records(Req r, String table) {
        Integer customerId = r.intParam("customerId");
        Integer userId = r.intParam("userId");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : s.table(table)) {
            if ((customerId == null || customerId.equals(intOf(row, "customerId")))
                    && (userId == null || userId.equals(intOf(row, "userId")))) {
                JsonObject v = row.deepCopy();
                v.add("customer", customerOf(row));
                out.add(v);
            }
        }
        out.sort(Comparator.comparing((JsonObject v) -> intOf(v, "id")).reversed());
        return rows(r, out);
    }

    private JsonObject memos(Req r) {
        Integer customerId = r.intParam("customerId");
        // customer.userId: only memos of customers owned by that user.
        Integer owner = r.intParam("customer.userId");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : s.table("memos")) {
            JsonObject c = s.find("customer", Objects.requireNonNullElse(intOf(m, "customerId"), 0));
            if ((customerId == null || customerId.equals(intOf(m, "customerId")))
                    && (owner == null || (c != null && owner.equals(intOf(c, "userId"))))) {
                out.add(m);
            }
        }
        out.sort(Comparator.comparing((JsonObject v) -> intOf(v, "id")).reversed());
        return rows(r, out);
    }

    // ---------------------------------------------------------------- applications and punches

    /** By applicant (userId) or approver (audUserId), with sysUser, audUser and customer filled in. */
    private JsonObject applies(Req r) {
        Integer userId = r.intParam("userId");
        Integer audUserId = r.intParam("audUserId");
        Integer status = r.intParam("status");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : s.table("apply")) {
            if ((userId == null || userId.equals(intOf(a, "userId")))
                    && (audUserId == null || audUserId.equals(intOf(a, "audUserId")))
                    && (status == null || status.equals(intOf(a, "status")))) {
                JsonObject v = a.deepCopy();
                v.add("sysUser", person(intOf(a, "userId")));
                v.add("audUser", person(intOf(a, "audUserId")));
                v.add("customer", customerOf(a));
                out.add(v);
            }
        }
        out.sort(Comparator.comparing((JsonObject v) -> intOf(v, "id")).reversed());
        return rows(r, out);
    }

    private JsonObject person(Integer userId) {
        JsonObject p = new JsonObject();
        p.addProperty("userId", userId);
        p.addProperty("nickName", s.nickName(userId));
        return p;
    }

    /** Departure: opens a punch for the customer. */
    private JsonObject punchStart(Req r) {
        JsonObject p = r.json();
        p.remove("id");
        ints(p, "customerId");
        s.need("customer", intOf(p, "customerId"), "客户");
        p.addProperty("userId", r.userId());
        p.addProperty("sTime", now());
        s.insert("punch", p, r.user);
        return ok("打卡成功");
    }

    /** Arrival: closes the user's open punch for the customer; timeLength in seconds. */
    private JsonObject punchEnd(Req r) {
        JsonObject b = r.json();
        Integer customerId = toInt(b.has("customerId") ? b.get("customerId") : b.get("id"));
        JsonObject open = null;
        for (JsonObject p : s.table("punch")) {
            if (Objects.equals(customerId, intOf(p, "customerId")) && r.userId() == intOf(p, "userId") && !p.has("eTime")) {
                open = p;
            }
        }
        if (open == null) {
            throw fail("没有该客户的出发打卡记录");
        }
        for (String k : new String[]{"eLatitude", "eLongitude", "eAddress"}) {
            if (b.has(k)) {
                open.add(k, b.get(k));
            }
        }
        String end = now();
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        long seconds = Duration.between(LocalDateTime.parse(str(open, "sTime"), f), LocalDateTime.parse(end, f)).getSeconds();
        open.addProperty("eTime", end);
        open.addProperty("timeLength", seconds);
        open.addProperty("updateTime", end);
        return ok("打卡成功");
    }

    // ---------------------------------------------------------------- uploads

    /** Keeps the multipart part "file" and answers its URL (on this server) in msg. */
    private JsonObject upload(Req r) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(r.contentType);
        if (!bm.find()) {
            throw fail("上传失败：不是 multipart 请求");
        }
        byte[] body = r.body;
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int headStart = pos + delim.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(body, ("\r\n--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1), headStart);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            if (head.matches("(?is).*name=\"file\".*")) {
                Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                String ext = fn.find() && fn.group(1).contains(".") ? fn.group(1).substring(fn.group(1).lastIndexOf('.')) : "";
                Matcher ct = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
                String type = ct.find() ? ct.group(1) : "application/octet-stream";
                byte[] bytes = Arrays.copyOfRange(body, headEnd + 4, next);
                String name = newToken() + ext;
                s.files.put(name, new Raw(type, bytes));
                return ok(s.baseUrl() + "files/" + name);
            }
            pos = next + 2;
        }
        throw fail("上传失败：缺少文件");
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
