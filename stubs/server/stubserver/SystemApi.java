/*
 * Stand-in backend, system area: config values, dictionaries, roles, the department tree, notices,
 * and staff accounts (system/user: add, read with roles, delete, list, approvers).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubserver.StubServer.*;

final class SystemApi {

    private final StubServer s;

    SystemApi(StubServer s) {
        this.s = s;
        s.route("GET", "system/config/configKey/{key}", false, r -> ok(config(r.vars.get("key"))));
        s.route("GET", "app/download", false, r -> new Raw("text/html;charset=UTF-8",
                ("<html><body><p>安装包版本 " + config("version") + "</p></body></html>").getBytes(StandardCharsets.UTF_8)));
        s.route("GET", "system/dict/data/type/{type}", true, this::dict);
        s.route("GET", "system/role/optionselect", true, r -> data(roles()));
        s.route("GET", "system/dept/treeselect", true, r -> data(tree(s.companyOf(r.user))));
        s.route("GET", "system/notice/list", true, this::notices);
        s.route("POST", "system/user", true, this::add);
        s.route("GET", "system/user/list", true, this::list);
        s.route("GET", "system/user/selectleaderUserList", true, this::leaders);
        s.route("GET", "system/user/{id}", true, this::get);
        s.route("DELETE", "system/user/{id}", true, this::delete);
    }

    /** A config value, answered in msg ("" when unset). */
    private String config(String key) {
        for (JsonObject row : s.table("config")) {
            if (key.equals(str(row, "configKey"))) {
                return str(row, "configValue");
            }
        }
        return "";
    }

    private JsonObject dict(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : s.table("dict")) {
            if (r.vars.get("type").equals(str(row, "dictType"))) {
                out.add(row);
            }
        }
        out.sort(Comparator.comparing(row -> intOf(row, "dictSort")));
        return data(array(out));
    }

    private JsonArray roles() {
        JsonArray arr = new JsonArray();
        for (JsonObject role : s.table("role")) {
            JsonObject v = role.deepCopy();
            v.remove("permissions");
            arr.add(v);
        }
        return arr;
    }

    /** The company's department with its sub-departments, as [{id, label, children}]. */
    private JsonArray tree(int company) {
        JsonArray arr = new JsonArray();
        arr.add(node(s.find("dept", company)));
        return arr;
    }

    private JsonObject node(JsonObject dept) {
        JsonObject node = new JsonObject();
        node.add("id", dept.get("deptId"));
        node.add("label", dept.get("deptName"));
        JsonArray children = new JsonArray();
        for (JsonObject d : s.table("dept")) {
            if (dept.get("deptId").getAsInt() == (intOf(d, "parentId") == null ? 0 : intOf(d, "parentId"))) {
                children.add(node(d));
            }
        }
        node.add("children", children);
        return node;
    }

    private JsonObject notices(Req r) {
        List<JsonObject> out = new ArrayList<>(s.table("notice"));
        out.sort(Comparator.comparing((JsonObject n) -> str(n, "createTime")).reversed());
        return rows(r, out);
    }

    /** A new staff account in the adding user's company. */
    private JsonObject add(Req r) {
        JsonObject b = r.json();
        String name = str(b, "userName");
        if (name == null || name.isEmpty() || str(b, "password") == null) {
            throw fail("账号和密码不能为空");
        }
        if (s.userByName(name) != null) {
            throw fail("新增用户'" + name + "'失败，登录账号已存在");
        }
        ints(b, "deptId");
        if (!b.has("deptId")) {
            b.add("deptId", r.user.get("deptId"));
        }
        b.remove("userId");
        b.remove("isPay");
        b.addProperty("companyName", str(r.user, "companyName"));
        b.addProperty("status", "0");
        b.addProperty("isPay", "0");
        b.addProperty("sex", "0");
        s.insert("user", b, r.user);
        return ok("新增成功");
    }

    private JsonObject get(Req r) {
        JsonObject u = s.user(r.var("id"));
        if (u == null) {
            throw fail("用户不存在");
        }
        JsonObject v = userView(u);
        JsonArray roles = new JsonArray();
        if (u.has("roleIds")) {
            for (JsonElement id : u.getAsJsonArray("roleIds")) {
                JsonObject role = s.find("role", id.getAsInt());
                if (role != null) {
                    JsonObject rv = new JsonObject();
                    rv.add("roleId", role.get("roleId"));
                    rv.add("roleName", role.get("roleName"));
                    roles.add(rv);
                }
            }
        }
        v.add("roles", roles);
        return data(v);
    }

    /** Marks the account deleted, so rows that name it still show its name. */
    private JsonObject delete(Req r) {
        JsonObject u = s.user(r.var("id"));
        if (u == null) {
            throw fail("用户不存在");
        }
        u.addProperty("delFlag", "2");
        return ok("删除成功");
    }

    /** The company's staff, filtered by status and nickName. */
    private JsonObject list(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : s.colleagues(r.user)) {
            if ((r.param("status") == null || r.param("status").equals(str(u, "status")))
                    && like(str(u, "nickName"), r.param("nickName"))) {
                out.add(userView(u));
            }
        }
        return rows(r, out);
    }

    /** Approvers: active colleagues holding the admin or leader role. */
    private JsonObject leaders(Req r) {
        JsonArray arr = new JsonArray();
        for (JsonObject u : s.colleagues(r.user)) {
            boolean leader = false;
            if ("0".equals(str(u, "status")) && u.has("roleIds")) {
                for (JsonElement id : u.getAsJsonArray("roleIds")) {
                    JsonObject role = s.find("role", id.getAsInt());
                    String key = str(role, "roleKey");
                    leader |= "admin".equals(key) || "leader".equals(key);
                }
            }
            if (leader) {
                JsonObject v = new JsonObject();
                v.add("userId", u.get("userId"));
                v.add("nickName", u.get("nickName"));
                arr.add(v);
            }
        }
        return data(arr);
    }
}
