/*
 * Stand-in backend, tenders: the announcement lists (one stem per 招投标 tab, each listing the tenders
 * of its own "category"), the keyword search, the detail, which an unpaid user (isPay "0") may open
 * for one announcement a day, and the seeded tenders' attachments.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import static stubserver.StubServer.*;

final class TenderApi {

    private static final String[] SEARCHED = {"n01", "n08", "n09", "n10", "n11"};
    /** The tabs' stems: 实时招标 (招标公告), 招标预告, 更变公告, 评标结果, 中标查询. */
    private static final String[] STEMS = {"zbgg", "zbyg", "gbgg", "pbjg", "zbcx"};
    private final StubServer s;

    TenderApi(StubServer s) {
        this.s = s;
        for (String stem : STEMS) {
            s.route("GET", "tender/" + stem + "/list", true, r -> list(r, stem));
            s.route("GET", "tender/" + stem + "/{id}", true, this::detail);
        }
        s.route("GET", "tender/zbgg/listAll", true, this::search);
        // Each attachment a seeded tender names (n12, joined by "，") is served: a placeholder PDF.
        String files = s.baseUrl() + "files/";
        for (JsonObject t : s.table("tender")) {
            for (String url : Objects.toString(str(t, "n12"), "").split("，")) {
                if (url.startsWith(files)) {
                    s.files.put(url.substring(files.length()), new Raw("application/pdf", "%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.UTF_8)));
                }
            }
        }
    }

    /** Newest first (n02 is the publish date). */
    private static void newestFirst(List<JsonObject> rows) {
        rows.sort(Comparator.comparing((JsonObject t) -> Objects.toString(str(t, "n02"), "")).reversed()
                .thenComparing(t -> intOf(t, "id")));
    }

    /** The stem's category; each nXX param must occur in that field (a keyword list: one of them; the region n08 as the region pickers write it, see plain); beginCreateTime/endCreateTime bound the publish date. */
    private JsonObject list(Req r, String stem) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : s.table("tender")) {
            boolean ok = stem.equals(str(t, "category"));
            for (Map.Entry<String, String> q : r.query.entrySet()) {
                if (q.getKey().equals("n08")) {
                    ok &= like(plain(str(t, "n08")), plain(r.param("n08")));
                } else if (q.getKey().matches("n\\d\\d")) {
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
