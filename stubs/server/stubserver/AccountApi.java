/*
 * Stand-in backend, account area: login and its token, getInfo, the captcha image, SMS codes,
 * register, password recovery and reset, account status, and the profile/staff edit (PUT system/user).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import static stubserver.StubServer.*;

final class AccountApi {

    private final StubServer s;
    private final SecureRandom random = new SecureRandom();

    AccountApi(StubServer s) {
        this.s = s;
        s.route("POST", "login", false, this::login);
        s.route("GET", "getInfo", true, this::getInfo);
        s.route("GET", "captchaImage", false, r -> captchaImage());
        s.route("GET", "sendSms/{phone}", false, r -> sendSms(r.vars.get("phone")));
        s.route("POST", "register", false, this::register);
        s.route("PUT", "RetrievePassword", false, this::retrievePassword);
        s.route("PUT", "system/user/resetPwd", true, this::resetPwd);
        s.route("PUT", "system/user/changeStatus", true, this::changeStatus);
        // Deregistering (LogoutTwoActivity): the user's own account, with the SMS code sent to its phone.
        s.route("POST", "system/user/changeStatus", true, this::deregister);
        s.route("PUT", "system/user", true, this::update);
    }

    /** The captcha values the app sends ("1"/"1") aren't checked. */
    private JsonObject login(StubServer.Req r) {
        JsonObject b = r.json();
        JsonObject u = s.userByName(str(b, "username"));
        if (u == null || !Objects.equals(str(b, "password"), str(u, "password"))) {
            throw fail("用户不存在或密码错误");
        }
        if ("1".equals(str(u, "status"))) {
            throw fail("对不起，您的账号已冻结，请联系管理员");
        }
        if ("3".equals(str(u, "status"))) {
            throw fail("对不起，您的账号已注销");
        }
        String token = newToken();
        s.tokens.put(token, u.get("userId").getAsInt());
        JsonObject o = ok("登录成功");
        o.addProperty("token", token);
        return o;
    }

    private JsonObject getInfo(StubServer.Req r) {
        Set<String> perms = new LinkedHashSet<>();
        JsonArray roles = new JsonArray();
        for (JsonObject role : roles(r.user)) {
            roles.add(str(role, "roleKey"));
            role.getAsJsonArray("permissions").forEach(p -> perms.add(p.getAsString()));
        }
        JsonArray permissions = new JsonArray();
        perms.forEach(permissions::add);
        JsonObject o = ok();
        o.add("permissions", permissions);
        o.add("roles", roles);
        o.add("user", userView(r.user));
        return o;
    }

    /** The user's role rows, by the roleIds it holds. */
    private List<JsonObject> roles(JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        if (u.has("roleIds") && u.get("roleIds").isJsonArray()) {
            for (JsonElement id : u.getAsJsonArray("roleIds")) {
                JsonObject role = s.find("role", id.getAsInt());
                if (role != null) {
                    out.add(role);
                }
            }
        }
        return out;
    }

    /** Draws a 4-digit code into a PNG served from this server; the app shows it by URL. */
    private JsonObject captchaImage() throws IOException {
        String code = String.format("%04d", random.nextInt(10000));
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 28));
        g.drawString(code, 14, 30);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        String uuid = newToken();
        s.files.put("captcha-" + uuid + ".png", new StubServer.Raw("image/png", png.toByteArray()));
        JsonObject o = ok();
        o.addProperty("uuid", uuid);
        o.addProperty("img", s.baseUrl() + "files/captcha-" + uuid + ".png");
        return o;
    }

    /** Makes and keeps a code for the phone; the app reads it back from data.code. */
    private JsonObject sendSms(String phone) {
        JsonObject row = new JsonObject();
        row.addProperty("phone", phone);
        row.addProperty("code", String.format("%06d", random.nextInt(1000000)));
        row.addProperty("uuid", newToken());
        s.insert("sms", row, null);
        System.out.println("SMS code for " + phone + ": " + str(row, "code"));
        JsonObject d = new JsonObject();
        d.addProperty("code", str(row, "code"));
        d.addProperty("uuid", str(row, "uuid"));
        JsonObject o = data(d);
        o.addProperty("msg", "验证码已发送");
        return o;
    }

    /** Checks code + uuid against the code sent to the phone; a code works once. */
    private void checkSms(JsonObject b) {
        for (JsonObject row : s.table("sms")) {
            if (Objects.equals(str(row, "uuid"), str(b, "uuid"))) {
                if (!Objects.equals(str(row, "code"), str(b, "code")) || !Objects.equals(str(row, "phone"), str(b, "phone"))) {
                    break;
                }
                s.table("sms").remove(row);
                return;
            }
        }
        throw fail("验证码错误");
    }

    /** Creates the company (a top department) and its first user, who administers it. */
    private JsonObject register(StubServer.Req r) {
        JsonObject b = r.json();
        checkSms(b);
        if (s.userByName(str(b, "userName")) != null) {
            throw fail("注册失败，账号已存在");
        }
        JsonObject dept = new JsonObject();
        dept.addProperty("parentId", 0);
        dept.addProperty("deptName", str(b, "companyName"));
        s.insert("dept", dept, null);
        JsonObject u = new JsonObject();
        u.addProperty("userName", str(b, "userName"));
        u.addProperty("password", str(b, "password"));
        u.addProperty("nickName", str(b, "leader"));
        u.addProperty("phonenumber", str(b, "phone"));
        u.addProperty("companyName", str(b, "companyName"));
        u.add("deptId", dept.get("deptId"));
        JsonArray roleIds = new JsonArray();
        for (JsonObject role : s.table("role")) {
            if ("admin".equals(str(role, "roleKey"))) {
                roleIds.add(role.get("roleId"));
            }
        }
        u.add("roleIds", roleIds);
        u.addProperty("sex", "0");
        u.addProperty("status", "0");
        u.addProperty("isPay", "0");
        s.insert("user", u, null);
        return ok("注册成功");
    }

    private JsonObject retrievePassword(StubServer.Req r) {
        JsonObject b = r.json();
        checkSms(b);
        if (!Objects.equals(str(b, "password"), str(b, "passwordTwo"))) {
            throw fail("两次输入的密码不一致");
        }
        String phone = str(b, "phone");
        for (JsonObject u : s.table("user")) {
            if (!"2".equals(str(u, "delFlag")) && (phone.equals(str(u, "phonenumber")) || phone.equals(str(u, "userName")))) {
                u.addProperty("password", str(b, "password"));
                return ok("密码修改成功");
            }
        }
        throw fail("该手机号未注册");
    }

    /** The user's own change: the old password must match the stored one. */
    private JsonObject resetPwd(StubServer.Req r) {
        JsonObject b = r.json();
        JsonObject u = s.user(intOf(b, "userId"));
        if (u == null) {
            throw fail("用户不存在");
        }
        if (!Objects.equals(str(b, "oldPassword"), str(u, "password"))) {
            throw fail("原密码输入不正确");
        }
        String pwd = str(b, "password");
        if (pwd == null || pwd.isEmpty()) {
            throw fail("新密码不能为空");
        }
        u.addProperty("password", pwd);
        return ok("修改成功");
    }

    /** status 0 active, 1 frozen, 3 deregistered. */
    private JsonObject changeStatus(StubServer.Req r) {
        JsonObject b = r.json();
        JsonObject u = s.user(intOf(b, "userId"));
        if (u == null) {
            throw fail("用户不存在");
        }
        u.addProperty("status", String.valueOf(intOf(b, "status")));
        u.addProperty("updateTime", now());
        return ok();
    }

    private JsonObject deregister(StubServer.Req r) {
        JsonObject b = r.json();
        if (!Objects.equals(intOf(b, "userId"), r.user.get("userId").getAsInt())) {
            throw fail("只能注销自己的账号");
        }
        checkSms(b);
        return changeStatus(r);
    }

    /** Profile edit (UserupdateActivity) and staff edit (AddyuangongActivity). */
    private JsonObject update(StubServer.Req r) {
        JsonObject b = r.json();
        JsonObject u = s.user(intOf(b, "userId"));
        if (u == null) {
            throw fail("用户不存在");
        }
        JsonObject other = s.userByName(str(b, "userName"));
        if (other != null && other != u) {
            throw fail("修改用户'" + str(b, "userName") + "'失败，登录账号已存在");
        }
        ints(b, "deptId", "trades");
        if (!b.has("deptId")) {
            b.add("deptId", u.get("deptId"));
        }
        if (b.has("sex")) {
            b.addProperty("sex", str(b, "sex"));
        }
        String pwd = str(b, "password");
        merge(u, b, "userId", "password", "isPay", "status", "delFlag");
        if (pwd != null && !pwd.isEmpty()) {
            u.addProperty("password", pwd);
        }
        return ok("修改成功");
    }
}
