/*
 * Stand-in backend, figures and reports: figure photos, work reports (spaper), and the statistics
 * computed from the stored punches, recordings, talks and customers.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import static stubserver.StubServer.*;

final class ReportApi {

    private final StubServer s;

    ReportApi(StubServer s) {
        this.s = s;
        s.route("POST", "figure/figure", true, r -> {
            JsonObject f = r.json();
            f.addProperty("userId", r.userId());
            s.insert("figure", f, r.user);
            return ok("上传成功");
        });
        s.route("GET", "figure/figure/list", true, r -> newestOf(r, "figure", r.userId()));
        s.route("POST", "mybatis/saler/spaper", true, this::addPaper);
        s.route("GET", "mybatis/saler/spaper/list", true, r -> {
            Integer userId = r.intParam("userId");
            return newestOf(r, "spaper", userId == null ? r.userId() : userId);
        });
        s.route("GET", "report/report/day", true, r -> data(totals(r.userId(), date(r))));
        s.route("GET", "report/report/dayAll", true, this::week);
        s.route("GET", "report/report/reportCustomerCount", true, this::customerCount);
    }

    /** The user's rows, newest first. */
    private JsonObject newestOf(Req r, String table, int userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : s.table(table)) {
            if (Integer.valueOf(userId).equals(intOf(row, "userId"))) {
                out.add(row);
            }
        }
        out.sort(Comparator.comparing((JsonObject row) -> str(row, "createTime")).thenComparing(row -> intOf(row, "id")).reversed());
        return rows(r, out);
    }

    /** type 1 day, 2 week, 3 month; the report's date is the time the user picked, when it is one. */
    private JsonObject addPaper(Req r) {
        JsonObject p = r.json();
        String picked = str(p, "createTime");
        ints(p, "type", "userId");
        if (!p.has("userId")) {
            p.addProperty("userId", r.userId());
        }
        s.insert("spaper", p, r.user);
        if (picked != null && picked.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) {
            p.addProperty("createTime", picked);
        }
        return ok("提交成功");
    }

    private static LocalDate date(Req r) {
        return r.param("date") == null ? LocalDate.now() : LocalDate.parse(day(r.param("date")));
    }

    /** Seconds on the road (punches), recording and on the phone (talks) on one day. */
    private JsonObject totals(int userId, LocalDate date) {
        String d = date.toString();
        Long punch = null;
        long recording = 0;
        long talk = 0;
        for (JsonObject p : s.table("punch")) {
            if (Integer.valueOf(userId).equals(intOf(p, "userId")) && d.equals(day(str(p, "sTime"))) && p.has("timeLength")) {
                punch = (punch == null ? 0 : punch) + intOf(p, "timeLength");
            }
        }
        for (JsonObject rec : s.table("recording")) {
            if (Integer.valueOf(userId).equals(intOf(rec, "userId")) && d.equals(day(Objects.toString(str(rec, "sTime"), str(rec, "createTime"))))) {
                recording += Objects.requireNonNullElse(intOf(rec, "timeLength"), 0);
            }
        }
        for (JsonObject t : s.table("talk")) {
            if (Integer.valueOf(userId).equals(intOf(t, "userId")) && d.equals(day(Objects.toString(str(t, "sTime"), str(t, "createTime"))))) {
                talk += Objects.requireNonNullElse(intOf(t, "talkTime"), 0);
            }
        }
        JsonObject o = new JsonObject();
        JsonObject p = new JsonObject();
        // A day with no punch has no length (null), as the app reads it.
        p.addProperty("timeLength", punch == null ? null : String.valueOf(punch));
        o.add("punch", p);
        JsonObject rec = new JsonObject();
        rec.addProperty("timeLength", recording);
        o.add("recording", rec);
        JsonObject t = new JsonObject();
        t.addProperty("talkTime", talk);
        o.add("talk", t);
        return o;
    }

    /** Days "1".."7": Monday to Sunday of the date's week. */
    private JsonObject week(Req r) {
        LocalDate monday = date(r).with(DayOfWeek.MONDAY);
        JsonObject o = new JsonObject();
        for (int i = 0; i < 7; i++) {
            o.add(String.valueOf(i + 1), totals(r.userId(), monday.plusDays(i)));
        }
        return data(o);
    }

    /** Customers of userId created between beginDate and endDate, counted per deal stage (by its remark). */
    private JsonObject customerCount(Req r) {
        Integer userId = r.intParam("userId");
        String begin = r.param("beginDate");
        String end = r.param("endDate");
        List<JsonObject> stages = new ArrayList<>();
        for (JsonObject d : s.table("dict")) {
            if ("dealPro".equals(str(d, "dictType"))) {
                stages.add(d);
            }
        }
        stages.sort(Comparator.comparing(d -> intOf(d, "dictSort")));
        JsonArray list = new JsonArray();
        for (JsonObject stage : stages) {
            int num = 0;
            for (JsonObject c : s.table("customer")) {
                String created = day(str(c, "createTime"));
                if ((userId == null ? r.userId() : userId) == Objects.requireNonNullElse(intOf(c, "userId"), 0)
                        && intOf(stage, "dictValue").equals(intOf(c, "dealPro"))
                        && (begin == null || created.compareTo(day(begin)) >= 0)
                        && (end == null || created.compareTo(day(end)) <= 0)) {
                    num++;
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("dealPro", intOf(stage, "dictValue"));
            row.addProperty("dealProName", str(stage, "remark"));
            row.addProperty("num", num);
            list.add(row);
        }
        JsonObject o = new JsonObject();
        o.add("customerCountVOList", list);
        return data(o);
    }
}
