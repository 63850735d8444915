/*
 * Stand-in backend, leads area: lead searches (gaode/data), the seeded place data they search
 * (gaode/gaode/list, logged per search for gaode/log/list), and the company search (company/qichacha).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import static stubserver.StubServer.*;

final class LeadsApi {

    private static final String[] PLACE_FIELDS = {"id", "n01", "n02", "n03", "n04", "n05", "n06", "n07", "n08"};
    private final StubServer s;

    LeadsApi(StubServer s) {
        this.s = s;
        s.route("POST", "gaode/data", true, r -> {
            JsonObject d = r.json();
            ints(d, "type");
            d.addProperty("userId", r.userId());
            s.insert("gaodeData", d, r.user);
            return data(d.get("id"));
        });
        s.route("DELETE", "gaode/data/{id}", true, r -> {
            s.need("gaodeData", r.var("id"), "记录");
            s.remove("gaodeData", r.var("id"));
            return ok("删除成功");
        });
        s.route("GET", "gaode/data/list", true, r -> {
            Integer userId = r.intParam("userId");
            List<JsonObject> out = matching("gaodeData", "userId", userId == null ? r.userId() : userId);
            out.sort(Comparator.comparing((JsonObject d) -> intOf(d, "id")).reversed());
            return rows(r, out);
        });
        s.route("GET", "gaode/gaode/list", true, this::places);
        s.route("GET", "gaode/log/list", true, r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject log : s.table("gaodeLog")) {
                if (Objects.equals(r.intParam("searchId"), intOf(log, "searchId"))
                        && (r.intParam("type") == null || r.intParam("type").equals(intOf(log, "type")))) {
                    out.add(log);
                }
            }
            return rows(r, out);
        });
        s.route("GET", "company/qichacha/list", true, this::companies);
        s.route("GET", "company/qichacha/{id}", true, r -> data(s.need("company", r.var("id"), "企业")));
    }

    private List<JsonObject> matching(String table, String key, Integer value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : s.table(table)) {
            if (Objects.equals(value, intOf(row, key))) {
                out.add(row);
            }
        }
        return out;
    }

    /**
     * Region params (n01 city, n02 district, n03 region text) must each occur in the place's region
     * (n03, e.g. 浙江省杭州市西湖区); n04 in its name or type, after the source the yellow-page screen
     * puts before the keyword (企业 / 聪慧网 + keyword); lat+lng+distance (metres) bound the
     * distance. One page per call; every returned row is logged under searchId.
     */
    private JsonObject places(Req r) {
        List<JsonObject> out = new ArrayList<>();
        String name = r.param("n04") == null ? null : r.param("n04").replaceFirst("^(企业|聪慧网|慧聪网)(?=.)", "");
        for (JsonObject p : s.table("place")) {
            String region = plain(str(p, "n01") + str(p, "n02") + str(p, "n03"));
            boolean ok = like(region, plain(r.param("n01"))) && like(region, plain(r.param("n02")))
                    && like(region, plain(r.param("n03")))
                    && (like(str(p, "n04"), name) || like(str(p, "type"), name));
            if (ok && r.param("lat") != null && r.param("lng") != null && r.param("distance") != null) {
                ok = metres(Double.parseDouble(r.param("lat")), Double.parseDouble(r.param("lng")),
                        Double.parseDouble(str(p, "n07")), Double.parseDouble(str(p, "n08")))
                        <= Double.parseDouble(r.param("distance"));
            }
            if (ok) {
                JsonObject v = new JsonObject();
                for (String k : PLACE_FIELDS) {
                    v.add(k, p.get(k));
                }
                out.add(v);
            }
        }
        JsonObject page = rows(r, out);
        Integer searchId = r.intParam("searchId");
        JsonObject search = searchId == null ? null : s.find("gaodeData", searchId);
        if (search != null) {
            for (JsonElement e : page.getAsJsonArray("rows")) {
                log(search, e.getAsJsonObject());
            }
        }
        return page;
    }

    /** Logs a place once per search: {searchId, type, content = the row as JSON}. */
    private void log(JsonObject search, JsonObject place) {
        String content = GSON.toJson(place);
        for (JsonObject log : s.table("gaodeLog")) {
            if (search.get("id").equals(log.get("searchId")) && content.equals(str(log, "content"))) {
                return;
            }
        }
        JsonObject log = new JsonObject();
        log.add("searchId", search.get("id"));
        log.add("type", search.get("type"));
        log.addProperty("content", content);
        s.insert("gaodeLog", log, null);
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * n07 region, n01 name keyword, n02 status, n19 type, params.beginN05/endN05 founding dates,
     * params.beginN04/endN04 registered capital in 万, params.phone (0/1) and params.email (无/有) a
     * phone n10 / email n13, params.ip (有商标, 无专利 ...) and params.executed (有/无被执行人) what n21
     * lists.
     */
    private JsonObject companies(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : s.table("company")) {
            String region = r.param("n07");
            String founded = day(str(c, "n05"));
            double capital = capital(str(c, "n04"));
            if ((region == null || like(str(c, "n07"), region) || region.contains(Objects.toString(str(c, "n07"), "-")))
                    && like(str(c, "n01"), r.param("n01"))
                    && like(str(c, "n02"), r.param("n02"))
                    && like(str(c, "n19"), r.param("n19"))
                    && (r.param("params.beginN05") == null || founded.compareTo(day(r.param("params.beginN05"))) >= 0)
                    && (r.param("params.endN05") == null || founded.compareTo(day(r.param("params.endN05"))) <= 0)
                    && (r.param("params.beginN04") == null || capital >= Double.parseDouble(r.param("params.beginN04")))
                    && (r.param("params.endN04") == null || capital <= Double.parseDouble(r.param("params.endN04")))
                    && has(str(c, "n10"), r.param("params.phone")) && has(str(c, "n13"), r.param("params.email"))
                    && has(str(c, "n21"), r.param("params.ip")) && has(str(c, "n21"), r.param("params.executed"))) {
                out.add(c);
            }
        }
        return rows(r, out);
    }

    /** "有X" / "1" asks that the field holds X (or anything), "无X" / "0" that it doesn't; unset passes. */
    private static boolean has(String value, String filter) {
        if (filter == null) {
            return true;
        }
        String what = filter.replaceFirst("^[有无01]", "");
        boolean holds = value != null && !value.isEmpty() && value.contains(what);
        return holds == (filter.startsWith("有") || filter.equals("1"));
    }

    /** The leading number of a capital such as "500万元人民币". */
    private static double capital(String text) {
        String n = text == null ? "" : text.replaceAll("^([0-9.]*).*$", "$1");
        return n.isEmpty() ? 0 : Double.parseDouble(n);
    }
}
