/*
 * Stand-in backend, tenders: the announcement lists, the keyword search, and the detail, which an
 * unpaid user (isPay "0") may open for one announcement a day.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import static stubserver.StubServer.*;

final class TenderApi {

    private static final String[] SEARCHED = {"n01", "n08", "n09", "n10", "n11"};
    private final StubServer s;

    TenderApi(StubServer s) {
        this.s = s;
        s.route("GET", "tender/zbgg/list", true, this::list);
        s.route("GET", "tender/zbgg/listAll", true, this::search);
        s.route("GET", "tender/zbgg/{id}", true, this::detail);
    }

    /** Newest first (n02 is the publish date). */
    private static void newestFirst(List<JsonObject> rows) {
        rows.sort(Comparator.comparing((JsonObject t) -> Objects.toString(str(t, "n02"), "")).reversed()
                .thenComparing(t -> intOf(t, "id")));
    }

    /** Each nXX param must occur in that field (a keyword list: one of them); beginCreateTime/endCreateTime bound the publish date. */
    private JsonObject list(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : s.table("tender")) {
            boolean ok = true;
            for (Map.Entry<String, String> q : r.query.entrySet()) {
                if (q.getKey().matches("n\\d\\d")) {
                    ok &= anyLike(str(t, q.getKey()), r.param(q.getKey()));
                }
            }
            String published = day(str(t, "n02"));
            String begin = r.param("beginCreateTime");
            String end = r.param("endCreateTime");
            if (ok && (begin == null || published.compareTo(day(begin)) >= 0) && (end == null || published.compareTo(day(end)) <= 0)) {
                out.add(t);
            }
        }
        newestFirst(out);
        return rows(r, out);
    }

    /** A "[a, b]" filter (the subscription's keywords) holds when any keyword occurs; "[]" always holds. */
    private static boolean anyLike(String value, String filter) {
        if (filter == null || !filter.startsWith("[") || !filter.endsWith("]")) {
            return like(value, filter);
        }
        String inner = filter.substring(1, filter.length() - 1).trim();
        boolean hit = inner.isEmpty();
        for (String k : inner.split(",")) {
            hit |= !k.trim().isEmpty() && like(value, k.trim());
        }
        return hit;
    }

    /** The keyword may occur in the name, region, product, industry or text. */
    private JsonObject search(Req r) {
        String word = r.param("search");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : s.table("tender")) {
            boolean hit = word == null;
            for (String k : SEARCHED) {
                hit |= like(str(t, k), word);
            }
            if (hit) {
                out.add(t);
            }
        }
        newestFirst(out);
        return rows(r, out);
    }

    /** Unpaid users: a second different announcement on the same day is refused. */
    private JsonObject detail(Req r) {
        JsonObject t = s.need("tender", r.var("id"), "公告");
        if (!"1".equals(str(r.user, "isPay"))) {
            boolean seen = false;
            boolean other = false;
            for (JsonObject v : s.table("tenderView")) {
                if (Objects.equals(intOf(v, "userId"), r.userId()) && today().equals(str(v, "day"))) {
                    seen |= Objects.equals(intOf(v, "tenderId"), r.var("id"));
                    other |= !Objects.equals(intOf(v, "tenderId"), r.var("id"));
                }
            }
            if (other && !seen) {
                return result(500, "非会员每天只能看一条消息");
            }
            if (!seen) {
                JsonObject v = new JsonObject();
                v.addProperty("userId", r.userId());
                v.addProperty("tenderId", r.var("id"));
                v.addProperty("day", today());
                s.insert("tenderView", v, null);
            }
        }
        return data(t);
    }
}
