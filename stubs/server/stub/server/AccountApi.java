package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.server.TcServer.Fail;

/**
 * The server's account area: login, update check, SMS codes, register and the setup steps after it
 * (sex, invitation code, profile, head image), password reset and change, and the agreement pages.
 * User status routes the app: "0" registered (choose sex), "1" a man who needs an invitation code,
 * "2" a woman who fills in her profile, "3" a man past the code who fills in his profile, "4" done.
 */
public class AccountApi {
    static final String REGISTER_URL = "/api/user";
    static final String INVITECODE_URL = "/api/invitecode";
    /** Record keys that stay on the server; every other key is a bean.User field. */
    static final Set<String> PRIVATE_KEYS = new HashSet<>(Arrays.asList("pwd", "album", "blacklist", "inviter_id"));

    /** Per-server state that is not part of a user record. */
    private static final Map<TcServer, AccountApi> STATE = Collections.synchronizedMap(new WeakHashMap<>());
    private final Map<String, String> sms = new ConcurrentHashMap<>();
    private final Map<String, String> lastSms = new ConcurrentHashMap<>();
    private final Map<String, Object> version = new ConcurrentHashMap<>();
    private final Set<String> grantedCodes = ConcurrentHashMap.newKeySet();
    private final Map<String, Map<String, Object>> unregistered = new ConcurrentHashMap<>();
    private static final Random RANDOM = new Random();

    static AccountApi of(TcServer s) {
        synchronized (STATE) {
            return STATE.computeIfAbsent(s, k -> new AccountApi());
        }
    }

    public static void register(TcServer s) {
        AccountApi a = of(s);
        a.version.put("version_code", 39);
        a.version.put("force_update", "0");
        a.version.put("url", "");
        a.version.put("hideWechat", 0);

        s.route("/api/login", "", r -> {
            Map<String, Object> u = byMobile(s, r.get("mobile"));
            if (u == null) {
                throw new Fail(a.unregistered.containsKey(r.get("mobile")) ? "该账号已注销" : "该手机号未注册");
            }
            if (!b64(r.get("pwd")).equals(u.get("pwd"))) throw new Fail("密码错误");
            String token = UUID.randomUUID().toString().replace("-", "");
            u.put("token", token);
            u.put("user_sig", token);
            return userData(u);
        });
        s.route("/api/version", "", r -> new LinkedHashMap<>(a.version));

        s.route(REGISTER_URL, "send_sms", r -> {
            String mobile = r.get("mobile"), type = r.get("type");
            if (!mobile.matches("1\\d{10}")) throw new Fail("请输入正确的手机号码");
            if (!type.matches("[1-4]")) throw new Fail("短信类型错误");
            boolean known = byMobile(s, mobile) != null;
            if (type.equals("1") && known) throw new Fail("该手机号已注册");
            if (!type.equals("1") && !known) throw new Fail("该手机号未注册");
            String code = String.valueOf(1000 + RANDOM.nextInt(9000));
            a.sms.put(mobile + "#" + type, code);
            a.lastSms.put(mobile, code);
            TcServer.log("SMS to " + mobile + " (type " + type + "): " + code);
            return null;
        });
        s.route(REGISTER_URL, "register", r -> {
            String mobile = r.get("mobile");
            if (byMobile(s, mobile) != null) throw new Fail("该手机号已注册");
            if (!checkSms(s, mobile, "1", r.get("verify_code"))) throw new Fail("验证码错误");
            Map<String, Object> u = newUser(s, mobile, b64(r.get("pwd")));
            String token = UUID.randomUUID().toString().replace("-", "");
            u.put("token", token);
            u.put("user_sig", token);
            return userData(u);
        });
        s.route(REGISTER_URL, "sex", r -> {
            Map<String, Object> u = r.user();
            String sex = r.get("sex");
            if (!sex.equals("1") && !sex.equals("2")) throw new Fail("请选择性别");
            if ("3".equals(u.get("status")) || "4".equals(u.get("status"))) throw new Fail("性别已设置，不能修改");
            u.put("sex", sex);
            u.put("status", sex.equals("1") ? "1" : "2");
            return status(u);
        });
        s.route(REGISTER_URL, "invite_code", r -> {
            Map<String, Object> u = r.user();
            String code = r.get("invite_code").trim();
            if (!validCode(s, code, u)) throw new Fail("邀请码无效");
            u.put("inviter_id", inviterOf(s, code));
            if ("1".equals(u.get("status"))) u.put("status", "3");
            return status(u);
        });
        s.route(INVITECODE_URL, "apply_invite_code", r -> grantCode(s, r.user()));
        s.route(INVITECODE_URL, "apply_invite_code_new", r -> grantCode(s, r.user()));
        s.route(REGISTER_URL, "picture_tailoring", r -> Collections.singletonMap("is_tailoring", "0"));
        s.route("/api/Upload/head", "picture", r -> {
            Map<String, Object> u = r.user();
            byte[] img = image(r.get("picture"));
            if (img.length == 0) throw new Fail("请上传头像");
            String url = s.url() + store(s, "head.jpg", "image/jpeg", img);
            u.put("picture", url);
            return Collections.singletonMap("picture_url", url);
        });
        s.route(REGISTER_URL, "perfect_user_info", r -> {
            Map<String, Object> u = r.user();
            profile(u, r.get("param"));
            u.put("status", "4");
            return userData(u);
        });
        s.route(REGISTER_URL, "forget_pwd", r -> {
            Map<String, Object> u = byMobile(s, r.get("mobile"));
            if (u == null) throw new Fail("该手机号未注册");
            if (!checkSms(s, r.get("mobile"), "2", r.get("verify_code"))) throw new Fail("验证码错误");
            u.put("pwd", b64(r.get("pwd")));
            return null;
        });
        s.route(REGISTER_URL, "change_pwd", r -> {
            Map<String, Object> u = r.user();
            if (!b64(r.get("old_pwd")).equals(u.get("pwd"))) throw new Fail("原密码错误");
            if (b64(r.get("new_pwd")).length() < 6) throw new Fail("请输入不小于6位的密码");
            u.put("pwd", b64(r.get("new_pwd")));
            return null;
        });

        s.page("/agreement.html", page("用户协议", "使用本应用即表示你同意遵守本协议：如实填写资料，文明交友，不发布违法或侵权内容。"));
        s.page("/privacy.html", page("用户隐私协议", "我们只为提供服务收集必要的信息（手机号、资料、位置），不向第三方出售你的个人信息。"));
        s.page("/use-standard.html", page("使用规范", "请尊重他人，禁止骚扰、诈骗、色情及广告内容；违规账号将被限制使用。"));
    }

    /** Test hook: sets the version record that the update check answers. */
    public static void setVersion(TcServer s, int versionCode, String forceUpdate, String url, int hideWechat) {
        Map<String, Object> v = of(s).version;
        v.put("version_code", versionCode);
        v.put("force_update", forceUpdate);
        v.put("url", url);
        v.put("hideWechat", hideWechat);
    }

    /** Test hook: the last SMS code sent to this phone (any type), or null. */
    public static String lastSms(TcServer s, String mobile) {
        return of(s).lastSms.get(mobile);
    }

    /** Checks and uses up an SMS code of one type (1 register, 2 reset, 3 Alipay, 4 withdraw). */
    public static boolean checkSms(TcServer s, String mobile, String type, String code) {
        return code != null && !code.isEmpty() && of(s).sms.remove(mobile + "#" + type, code);
    }

    /** Creates a registered user (status "0") with every bean.User field set, and a new invite code. */
    public static Map<String, Object> newUser(TcServer s, String mobile, String pwd) {
        Map<String, Object> u = new ConcurrentHashMap<>();
        for (String key : new String[]{"token", "user_sig", "sex", "nickname", "picture", "birthday", "age", "city",
                "description", "wechat", "occupations_id", "occupat_name", "height_id", "height_name", "weight_id",
                "weight_name", "vip_expire_tips", "apply_invite_code"}) {
            u.put(key, "");
        }
        for (String key : new String[]{"status", "hide_wechat", "is_vip", "is_true", "is_goddess", "album_currency",
                "is_seeme", "hide_distance"}) {
            u.put(key, "0");
        }
        for (String key : new String[]{"privacy_type", "is_valid", "online", "is_lianmai"}) {
            u.put(key, "1");
        }
        String id = String.valueOf(s.ids.incrementAndGet());
        u.put("user_id", id);
        u.put("mobile", mobile);
        u.put("pwd", pwd);
        u.put("invite_code", newCode(s));
        u.put("album", new CopyOnWriteArrayList<Map<String, Object>>());
        u.put("blacklist", new CopyOnWriteArrayList<String>());
        s.users.put(id, u);
        return u;
    }

    /** A user record as the app's User bean reads it (the server-only keys left out). */
    public static Map<String, Object> userData(Map<String, Object> u) {
        Map<String, Object> out = new LinkedHashMap<>(u);
        out.keySet().removeAll(PRIVATE_KEYS);
        return out;
    }

    /** The active (not unregistered) user with this phone number, or null. */
    public static Map<String, Object> byMobile(TcServer s, String mobile) {
        for (Map<String, Object> u : s.users.values()) {
            if (mobile.equals(u.get("mobile"))) return u;
        }
        return null;
    }

    /** Removes an account; its phone then gets "account unregistered" at login. */
    static void unregister(TcServer s, Map<String, Object> u) {
        s.users.remove(String.valueOf(u.get("user_id")));
        u.put("token", "");
        of(s).unregistered.put(String.valueOf(u.get("mobile")), u);
    }

    /** A valid invitation code: another user's own code, or one granted by applying. */
    static boolean validCode(TcServer s, String code, Map<String, Object> me) {
        if (code.isEmpty() || code.equals(me.get("invite_code"))) return false;
        return of(s).grantedCodes.contains(code) || inviterOf(s, code) != null;
    }

    /** The id of the user who owns this invitation code, or "" for a granted code (null if none). */
    static String inviterOf(TcServer s, String code) {
        for (Map<String, Object> u : s.users.values()) {
            if (code.equals(u.get("invite_code"))) return String.valueOf(u.get("user_id"));
        }
        return of(s).grantedCodes.contains(code) ? "" : null;
    }

    private static Map<String, Object> grantCode(TcServer s, Map<String, Object> u) {
        String code = String.valueOf(u.get("apply_invite_code"));
        if (code.isEmpty()) {
            code = newCode(s);
            of(s).grantedCodes.add(code);
            u.put("apply_invite_code", code);
        }
        return Collections.singletonMap("invite_code", code);
    }

    private static String newCode(TcServer s) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 6; i++) b.append(chars.charAt(RANDOM.nextInt(chars.length())));
            String code = b.toString();
            if (!of(s).grantedCodes.contains(code) && inviterOf(s, code) == null) return code;
        }
    }

    private static Map<String, Object> status(Map<String, Object> u) {
        return Collections.singletonMap("status", u.get("status"));
    }

    /**
     * Applies a profile form: "param" is Base64 of {"data":[{...}]}, with nickname, wechat and
     * description Base64 again. Only the fields sent are changed.
     */
    static void profile(Map<String, Object> u, String param) {
        JSONObject f = JSON.parseObject(b64(param)).getJSONArray("data").getJSONObject(0);
        if (b64(f.getString("nickname")).trim().isEmpty()) throw new Fail("请输入昵称");
        for (String key : new String[]{"nickname", "wechat", "description"}) {
            if (f.containsKey(key)) u.put(key, b64(f.getString(key)));
        }
        for (String key : new String[]{"birthday", "hide_wechat"}) {
            if (f.containsKey(key)) u.put(key, f.getString(key));
        }
        if (f.containsKey("birthday")) u.put("age", age(f.getString("birthday")));
        if (f.containsKey("occupations_id")) {
            String name = MyApi.optionName(MyApi.OCCUPATIONS, f.getString("occupations_id"), "occupat_name");
            if (name == null) throw new Fail("请选择职业");
            u.put("occupations_id", f.getString("occupations_id"));
            u.put("occupat_name", name);
        }
        for (String kind : new String[]{"height", "weight"}) {
            if (!f.containsKey(kind + "_id")) continue;
            String name = MyApi.optionName(kind.equals("height") ? MyApi.HEIGHTS : MyApi.WEIGHTS, f.getString(kind + "_id"), kind + "_name");
            if (name == null) throw new Fail(kind.equals("height") ? "请选择身高" : "请选择体重");
            u.put(kind + "_id", f.getString(kind + "_id"));
            u.put(kind + "_name", name);
        }
    }

    /** Age in years from a birthday such as "1995-06-01". */
    private static String age(String birthday) {
        try {
            String[] n = birthday.trim().split("\\D+");
            LocalDate day = LocalDate.of(Integer.parseInt(n[0]), Integer.parseInt(n[1]), Integer.parseInt(n[2]));
            return String.valueOf(Period.between(day, LocalDate.now()).getYears());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Decodes the app's Base64 text (line breaks allowed); text that is not Base64 stays as it is. */
    static String b64(String text) {
        try {
            return new String(Base64.getMimeDecoder().decode(text == null ? "" : text), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    /** The bytes of a Base64 image param (a "data:...;base64," prefix allowed). */
    static byte[] image(String text) {
        if (text == null) return new byte[0];
        return Base64.getMimeDecoder().decode(text.substring(text.indexOf("base64,") < 0 ? 0 : text.indexOf("base64,") + 7));
    }

    static String store(TcServer s, String fileName, String contentType, byte[] data) {
        TcServer.Part part = new TcServer.Part();
        part.fileName = fileName;
        part.contentType = contentType;
        part.data = data;
        return s.store(part);
    }

    private static String page(String title, String text) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3><p>" + text + "</p></body></html>";
    }
}
