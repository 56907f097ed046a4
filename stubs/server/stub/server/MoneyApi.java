package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.server.TcServer.Fail;
import stub.server.TcServer.Req;

/**
 * The server's money and verification area: VIP plans and recharge packages, Alipay and WeChat
 * orders (they stay unpaid: no pay service is reachable, only markPaid pays one), the bound Alipay
 * account and withdrawals (20 coins a yuan, the coins held while a withdrawal is pending), face
 * verification (the signed parameters of the face check, the faces it reports, photo comparison),
 * goddess certification with its uploads, and the invitation-code records.
 * Per-user state lives in the user record under server-only keys: "alipay" (name, tx_alipay),
 * "withdrawals" (newest first), "face_session", "face_photo", "faces" (hashes of the user's face
 * pictures), "face_match", "goddess" (status, remarks, list), "invite_times".
 */
public class MoneyApi {
    static final String WALLET_URL = "/api/wallet";
    static final String BIND_ZFB_URL = "/api/alipay";
    static final String AUTH_URL = "/api/authentication";
    static final String FACE_APPID = "TIDA0001";
    static final String FACE_LICENSE = "tchy-face-licence";
    static final String WX_APPID = "wx0000000000000000";
    static final String WX_MCH_ID = "1900000000";
    static final String ALIPAY_APPID = "2021000000000000";

    /** VIP plans: id, label, duration text, days, yuan, original yuan, discount, recommended. */
    static final String[][] PLANS = {
            {"1", "月度会员", "1个月", "30", "98", "128", "7.7", "0"},
            {"2", "季度会员", "3个月", "90", "258", "384", "6.7", "0"},
            {"3", "半年会员", "6个月", "180", "458", "768", "6.0", "1"},
            {"4", "年度会员", "12个月", "365", "798", "1536", "5.2", "0"}};
    /** Recharge packages: fee id, yuan, coins ("bought送bonus"). */
    static final String[][] FEES = {{"1", "6", "60"}, {"2", "30", "300送30"}, {"3", "98", "980送120"}, {"4", "298", "2980送500"}};

    private static final Map<TcServer, Map<String, Map<String, Object>>> ORDERS = Collections.synchronizedMap(new WeakHashMap<>());

    private static Map<String, Map<String, Object>> orders(TcServer s) {
        synchronized (ORDERS) {
            return ORDERS.computeIfAbsent(s, k -> Collections.synchronizedMap(new LinkedHashMap<>()));
        }
    }

    public static void register(TcServer s) {
        AccountApi.PRIVATE_KEYS.addAll(Arrays.asList("alipay", "withdrawals", "face_session", "face_photo", "faces", "face_match",
                "goddess", "invite_times"));

        s.route("/api/vip", "set_meal", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] p : PLANS) list.add(plan(p[0]));
            return Collections.singletonMap("list", list);
        });
        s.route(WALLET_URL, "fee_list", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] f : FEES) list.add(fee(f[0]));
            return Collections.singletonMap("list", list);
        });
        s.route(HomeApi.PAY_URL, "ali_pay", r -> {
            Map<String, Object> o = order(s, r);
            // The order string carries only app_id, method, charset, out_trade_no, total_amount
            // and subject, with no sign, sign_type, timestamp or biz_content. Alipay's app payment
            // needs those, so the Alipay SDK would reject this string.
            return Collections.singletonMap("orderInfo", "app_id=" + ALIPAY_APPID + "&method=alipay.trade.app.pay&charset=utf-8"
                    + "&out_trade_no=" + o.get("order_id") + "&total_amount=" + o.get("money") + "&subject=" + o.get("subject"));
        });
        s.route(HomeApi.PAY_URL, "wx_pay", r -> {
            Map<String, Object> o = order(s, r);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("appid", WX_APPID);
            out.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            out.put("package", "Sign=WXPay");
            out.put("partnerid", WX_MCH_ID);
            out.put("prepayid", "wx" + o.get("order_id"));
            out.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // The sign is the upper-case MD5 of the fields joined as key=value in insertion order,
            // with no merchant key appended. WeChat Pay instead appends the merchant API key as
            // "&key=" to the ASCII-sorted fields before hashing. These six fields already happen
            // to be in ASCII order, so only the missing key differs.
            StringBuilder signed = new StringBuilder();
            for (Map.Entry<String, Object> e : out.entrySet()) signed.append(signed.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            out.put("sign", hash("MD5", signed.toString().getBytes(StandardCharsets.UTF_8)).toUpperCase());
            out.put("wx_package", out.remove("package"));
            return out;
        });

        for (String url : new String[]{WALLET_URL, BIND_ZFB_URL}) {
            boolean sms = url.equals(BIND_ZFB_URL);
            s.route(url, "get_alipay_info", r -> alipayView(HomeApi.me(r)));
            s.route(url, "set_alipay_info", r -> {
                Map<String, Object> me = HomeApi.me(r);
                String name = AccountApi.b64(r.get("name")).trim(), account = AccountApi.b64(r.get("tx_alipay")).trim();
                if (name.isEmpty()) throw new Fail("请输入真实姓名");
                if (account.isEmpty()) throw new Fail("请输入支付宝账号");
                if (sms && !AccountApi.checkSms(s, HomeApi.str(me, "mobile"), "3", r.get("verify_code"))) throw new Fail("验证码错误");
                Map<String, Object> ali = new ConcurrentHashMap<>();
                ali.put("name", name);
                ali.put("tx_alipay", account);
                me.put("alipay", ali);
                return null;
            });
            s.route(url, "alipay_withdrawal", r -> {
                Map<String, Object> me = HomeApi.me(r);
                Map<String, Object> ali = alipayView(me);
                if (HomeApi.str(ali, "tx_alipay").isEmpty()) throw new Fail("请先绑定支付宝");
                int yuan = HomeApi.num(r.get("money"));
                if (yuan < 1) throw new Fail("至少满1元才可提现哦");
                if (yuan * 20 > HomeApi.earned(me)) throw new Fail("超出最大可提现金额，请重新输入");
                if (sms && !AccountApi.checkSms(s, HomeApi.str(me, "mobile"), "4", r.get("verify_code"))) throw new Fail("验证码错误");
                HomeApi.takeEarned(me, yuan * 20);
                Map<String, Object> w = new ConcurrentHashMap<>();
                w.put("withdrawal_id", String.valueOf(s.ids.incrementAndGet()));
                w.put("user_id", me.get("user_id"));
                w.put("withdrawal_currency", yuan * 20);
                w.put("withdrawal_type", 1);
                w.put("realname", ali.get("name"));
                w.put("alipay_name", ali.get("tx_alipay"));
                w.put("withdrawal_time", HomeApi.now());
                w.put("remark", "");
                withdrawals(me).add(0, w);
                TcServer.log("withdrawal " + w);
                return sms ? ali : null;
            });
        }
        s.route(BIND_ZFB_URL, "withdrawal_list", r -> HomeApi.page(new ArrayList<>(withdrawals(HomeApi.me(r))), r));

        s.route(AUTH_URL, "v1_oauth2", r -> {
            Map<String, Object> me = HomeApi.me(r);
            String faceId = UUID.randomUUID().toString().replace("-", "");
            String userId = HomeApi.str(me, "user_id"), nonce = UUID.randomUUID().toString().replace("-", "");
            me.put("face_session", faceId);
            if (!r.get("image_base64").isEmpty()) me.put("face_photo", imageHash(r.get("image_base64")));
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("identifier", userId);
            out.put("license", FACE_LICENSE);
            out.put("appid", FACE_APPID);
            out.put("faceid", faceId);
            out.put("faceid_sign", hash("SHA-1", (FACE_APPID + userId + faceId + nonce).getBytes(StandardCharsets.UTF_8)));
            out.put("iai_sign", hash("SHA-1", (FACE_APPID + userId + nonce).getBytes(StandardCharsets.UTF_8)));
            return out;
        });
        s.route("/api/Upload/authentication", "faceid", r -> {
            Map<String, Object> me = HomeApi.me(r);
            if (r.get("best_frame_base64").isEmpty()) throw new Fail("人脸识别失败");
            if (me.remove("face_session") == null) throw new Fail("请先进行人脸识别");
            faces(me).add(imageHash(r.get("best_frame_base64")));
            Object photo = me.remove("face_photo");
            if (photo != null) faces(me).add((String) photo);
            if (!r.get("image_base64").isEmpty()) faces(me).add(imageHash(r.get("image_base64")));
            me.put("is_true", "1");
            TcServer.log("face of " + me.get("user_id") + " recorded");
            return null;
        });
        s.route(AUTH_URL, "faceid", r -> {
            Map<String, Object> me = HomeApi.me(r);
            if (faces(me).isEmpty()) throw new Fail("请先完成真人认证");
            String photo = imageHash(r.get("image_base64"));
            if (!faces(me).contains(photo) && !Boolean.TRUE.equals(me.get("face_match"))) throw new Fail("人脸比对不一致");
            if (r.get("type").equals("1")) {
                faces(me).add(photo);
                me.put("is_true", "1");
            }
            return null;
        });

        s.route(AUTH_URL, "get_goddess_auth", r -> {
            Map<String, Object> g = goddess(HomeApi.me(r));
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("status", g.get("status"));
            out.put("remarks", g.get("remarks"));
            return out;
        });
        s.route("/api/Upload/authentication", "upload_picture", r -> {
            HomeApi.me(r);
            JSONArray imgs = JSON.parseObject(r.get("param")).getJSONObject("data").getJSONArray("list");
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < imgs.size(); i++) {
                byte[] img = AccountApi.image(imgs.getJSONObject(i).getString("img"));
                list.add(Collections.singletonMap("url", s.url() + AccountApi.store(s, "goddess.jpg", "image/jpeg", img)));
            }
            if (list.isEmpty()) throw new Fail("请上传照片");
            return Collections.singletonMap("list", list);
        });
        s.route("/api/Upload/goddess", "upload_video", r -> {
            HomeApi.me(r);
            TcServer.Part video = r.files.get("param");
            if (video == null || video.data.length == 0) throw new Fail("请上传视频");
            video.contentType = "video/mp4";
            return Collections.singletonMap("list", Collections.singletonList(Collections.singletonMap("url", s.url() + s.store(video))));
        });
        s.route(AUTH_URL, "set_goddess_auth", r -> {
            Map<String, Object> me = HomeApi.me(r);
            Map<String, Object> g = goddess(me);
            if (!"2".equals(me.get("sex"))) throw new Fail("仅女士可以申请女神认证");
            if (!"1".equals(me.get("is_true"))) throw new Fail("请先完成真人认证");
            if ("1".equals(g.get("status"))) throw new Fail("资料审核中，请耐心等待");
            if ("3".equals(g.get("status"))) throw new Fail("你已通过女神认证");
            JSONArray items = JSON.parseObject(r.get("param")).getJSONObject("data").getJSONArray("list");
            List<String> urls = new ArrayList<>();
            boolean video = false;
            for (int i = 0; i < items.size(); i++) {
                String url = items.getJSONObject(i).getString("url");
                String prefix = s.url() + "/files/";
                TcServer.Part part = url != null && url.startsWith(prefix) ? s.stored.get(url.substring(prefix.length())) : null;
                if (part == null) throw new Fail("请重新上传照片或视频");
                video |= part.contentType != null && part.contentType.startsWith("video/");
                urls.add(url);
            }
            if (urls.isEmpty()) throw new Fail("请上传照片或视频");
            if (!video) throw new Fail("女神认证必须上传视频");
            g.put("status", "1");
            g.put("remarks", "");
            g.put("list", urls);
            TcServer.log("goddess application of " + me.get("user_id") + ": " + urls);
            return null;
        });

        s.route(AccountApi.INVITECODE_URL, "get_invite_code_info", r -> {
            Map<String, Object> me = HomeApi.me(r);
            String id = HomeApi.str(me, "user_id"), code = HomeApi.str(me, "invite_code"), applied = HomeApi.str(me, "apply_invite_code");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> u : s.users.values()) {
                if (id.equals(u.get("inviter_id"))) {
                    list.add(inviteRecord(me, "used#" + u.get("user_id"), "用户「" + HomeApi.str(u, "nickname") + "」使用了你的邀请码$$$注册", code));
                }
            }
            if (!applied.isEmpty()) list.add(inviteRecord(me, "applied", "你申请的邀请码为$$$，可分享给好友注册时填写", applied));
            list.add(inviteRecord(me, "own", "你的专属邀请码为$$$，好友注册时填写即可", code));
            list.sort((a, b) -> HomeApi.str(b, "create_time").compareTo(HomeApi.str(a, "create_time")));
            return Collections.singletonMap("list", list);
        });
    }

    /** Test hook: the pay service reports an order paid; grants its coins or VIP. False if unknown or already paid. */
    public static boolean markPaid(TcServer s, String orderId) {
        Map<String, Object> o = orders(s).get(orderId);
        if (o == null) return false;
        synchronized (o) {
            if (Boolean.TRUE.equals(o.get("paid"))) return false;
            o.put("paid", true);
        }
        Map<String, Object> u = s.users.get(HomeApi.str(o, "user_id"));
        if (u != null && o.get("buy_type").equals("1")) HomeApi.grantVip(u, HomeApi.num(plan(HomeApi.str(o, "pay_id")).get("days")));
        if (u != null && o.get("buy_type").equals("2")) HomeApi.giveBack(u, coins(fee(HomeApi.str(o, "pay_id"))), false);
        TcServer.log("order paid " + o);
        return true;
    }

    /** Test hook: the id of a user's newest Alipay or WeChat order, or null. */
    public static String lastOrderId(TcServer s, String userId) {
        String last = null;
        synchronized (orders(s)) {
            for (Map<String, Object> o : orders(s).values()) if (userId.equals(o.get("user_id"))) last = (String) o.get("order_id");
        }
        return last;
    }

    /** Test hook: finishes a pending withdrawal; a failed one gives the coins back. */
    public static void settleWithdrawal(TcServer s, String withdrawalId, boolean ok, String remark) {
        for (Map<String, Object> u : s.users.values()) {
            for (Map<String, Object> w : withdrawals(u)) {
                if (!w.get("withdrawal_id").equals(withdrawalId) || !w.get("withdrawal_type").equals(1)) continue;
                w.put("withdrawal_type", ok ? 2 : 3);
                w.put("remark", remark == null ? "" : remark);
                if (!ok) HomeApi.giveBack(u, (Integer) w.get("withdrawal_currency"), true);
                MessageApi.notify(s, (String) u.get("user_id"), MessageApi.GROUP_SYSTEM, "系统通知",
                        ok ? "你的提现已到账" : "你的提现未通过：" + w.get("remark"), "", "9", "");
            }
        }
    }

    /** Test hook: whether photos of this user count as the same person as the recorded face. */
    public static void setFaceMatch(TcServer s, String userId, boolean match) {
        s.users.get(userId).put("face_match", match);
    }

    /** A VIP plan as bean.VipData reads it (plus its "days"). */
    static Map<String, Object> plan(String id) {
        for (String[] p : PLANS) {
            if (!p[0].equals(id)) continue;
            int months = Integer.parseInt(p[3]) / 30, yuan = Integer.parseInt(p[4]);
            Map<String, Object> plan = new LinkedHashMap<>();
            plan.put("id", p[0]);
            plan.put("vip_tag", p[1]);
            plan.put("time_describe", p[2]);
            plan.put("days", Integer.parseInt(p[3]));
            plan.put("currency", yuan * 10);
            plan.put("money", yuan);
            plan.put("money_orig", p[5]);
            plan.put("cut_off", p[6]);
            plan.put("is_recommend", p[7]);
            plan.put("yuan_month", String.valueOf(yuan / Math.max(1, months)));
            plan.put("currency_month", String.valueOf(yuan * 10 / Math.max(1, months)));
            return plan;
        }
        throw new Fail("会员套餐不存在");
    }

    /** A recharge package as RechargeData.RechargeZData reads it. */
    static Map<String, Object> fee(String id) {
        for (String[] f : FEES) {
            if (!f[0].equals(id)) continue;
            Map<String, Object> fee = new LinkedHashMap<>();
            fee.put("fee_id", f[0]);
            fee.put("money", f[1]);
            fee.put("currency", f[2]);
            return fee;
        }
        throw new Fail("充值套餐不存在");
    }

    private static int coins(Map<String, Object> fee) {
        int n = 0;
        for (String part : HomeApi.str(fee, "currency").split("送")) n += HomeApi.num(part);
        return n;
    }

    /** A new unpaid order for a VIP plan (buy_type 1) or a recharge package (2). */
    private static Map<String, Object> order(TcServer s, Req r) {
        Map<String, Object> me = HomeApi.me(r);
        String type = r.get("buy_type"), id = r.get("pay_id");
        Map<String, Object> o = new ConcurrentHashMap<>();
        if (type.equals("1")) {
            Map<String, Object> plan = plan(id);
            o.put("money", plan.get("money").toString());
            o.put("subject", "会员" + plan.get("time_describe"));
        } else if (type.equals("2")) {
            Map<String, Object> fee = fee(id);
            o.put("money", fee.get("money"));
            o.put("subject", coins(fee) + "花园币");
        } else {
            throw new Fail("购买类型错误");
        }
        String orderId = System.currentTimeMillis() + "" + s.ids.incrementAndGet();
        o.put("order_id", orderId);
        o.put("user_id", me.get("user_id"));
        o.put("buy_type", type);
        o.put("pay_id", id);
        o.put("paid", false);
        o.put("create_time", HomeApi.now());
        orders(s).put(orderId, o);
        TcServer.log("order " + o);
        return o;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> alipayView(Map<String, Object> me) {
        Map<String, Object> ali = (Map<String, Object>) me.get("alipay");
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("name", ali == null ? "" : ali.get("name"));
        out.put("tx_alipay", ali == null ? "" : ali.get("tx_alipay"));
        return out;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> withdrawals(Map<String, Object> u) {
        return (List<Map<String, Object>>) u.computeIfAbsent("withdrawals", k -> new CopyOnWriteArrayList<>());
    }

    @SuppressWarnings("unchecked")
    private static Set<String> faces(Map<String, Object> u) {
        return (Set<String>) u.computeIfAbsent("faces", k -> ConcurrentHashMap.newKeySet());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> goddess(Map<String, Object> u) {
        return (Map<String, Object>) u.computeIfAbsent("goddess", k -> {
            Map<String, Object> g = new ConcurrentHashMap<>();
            g.put("status", "0");
            g.put("remarks", "");
            return g;
        });
    }

    /** One invitation-code record; its time is when the server first listed it. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> inviteRecord(Map<String, Object> me, String key, String msg, String code) {
        Map<String, String> times = (Map<String, String>) me.computeIfAbsent("invite_times", k -> new ConcurrentHashMap<>());
        Map<String, Object> rec = new LinkedHashMap<>();
        rec.put("create_time", times.computeIfAbsent(key + "#" + code, k -> HomeApi.now()));
        rec.put("msg", msg);
        rec.put("invite_code", code);
        return rec;
    }

    private static String imageHash(String base64) {
        return hash("SHA-256", AccountApi.image(base64));
    }

    private static String hash(String algorithm, byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance(algorithm).digest(data)) hex.append(String.format("%02x", x));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
