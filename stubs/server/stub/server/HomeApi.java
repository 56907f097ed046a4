package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import stub.server.TcServer.Fail;
import stub.server.TcServer.Req;

/**
 * The server's home and profile area: the people lists (by sex, city, goddess, VIP, online and
 * distance), search, the home banner, following, the city tree, a user's profile as another user
 * sees it, the daily use counts, the WeChat ID after unlocking, notes on users, reports, and the
 * coin wallet with coin payments (unlocks, red-packet photos, VIP, posts).
 * Per-user state lives in the user record under server-only keys: "lat"/"lng" (last position sent;
 * "city" is the nearest known city), "seen" (ms of the last request here), "follows" (ids, newest
 * first), "memos" (id -> memo_name/describe), "unlocks" ("type#id": 1 album, 2 voice, 3 WeChat,
 * 4 chat; "10#day#id" profiles viewed), "used" (use counts), "coins" (balance), "earned" (the part
 * of it paid by other users, which can be withdrawn), "vip_until" (ms).
 */
public class HomeApi {
    static final String REGISTER_URL = "/api/user";
    static final String FOLLOW_URL = "/api/follow";
    static final String PAY_URL = "/api/pay";
    /** Coin prices of voice link, WeChat and chat unlocks, and of a post. */
    static final int UNLOCK_PRICE = 70, POST_PRICE = 84;
    /** Profiles of women a man without VIP may open a day. */
    static final int VIEWS_A_DAY = 15;
    /** Uses a day of each unlock for a VIP man or a verified woman. */
    static final int USES_A_DAY = 10;
    static final long ONLINE_MS = 10 * 60 * 1000L;
    private static final Object MONEY = new Object();

    /** Provinces and their cities: "name:lat:lng". */
    static final String[][] CITIES = {
            {"北京", "北京市:39.904:116.407"},
            {"上海", "上海市:31.230:121.474"},
            {"天津", "天津市:39.343:117.362"},
            {"重庆", "重庆市:29.563:106.552"},
            {"广东", "广州市:23.129:113.264", "深圳市:22.543:114.058", "东莞市:23.021:113.752", "佛山市:23.022:113.122"},
            {"浙江", "杭州市:30.274:120.155", "宁波市:29.868:121.544", "温州市:27.994:120.699"},
            {"江苏", "南京市:32.060:118.797", "苏州市:31.299:120.585", "无锡市:31.491:120.312"},
            {"福建", "福州市:26.074:119.296", "厦门市:24.480:118.089"},
            {"四川", "成都市:30.573:104.066"},
            {"湖北", "武汉市:30.593:114.305"},
            {"湖南", "长沙市:28.228:112.939"},
            {"陕西", "西安市:34.341:108.940"}};

    private static class State {
        final List<Map<String, Object>> banners = new CopyOnWriteArrayList<>();
        final List<Map<String, Object>> reports = new CopyOnWriteArrayList<>();
        final Map<String, Object> extension = new ConcurrentHashMap<>();
    }

    private static State state(TcServer s) {
        return s.area(State.class, State::new);
    }

    public static void register(TcServer s) {
        State st = state(s);
        AccountApi.PRIVATE_KEYS.addAll(Arrays.asList("lat", "lng", "seen", "follows", "memos", "unlocks", "used", "coins",
                "earned", "vip_until"));
        st.extension.put("url", s.url() + "/invite.html");
        st.extension.put("cs_phone", "400-800-8000");
        st.extension.put("cs_wx", "tchy_kefu");
        s.page("/invite.html", "<html><head><meta charset=\"utf-8\"><title>邀请有礼</title></head><body><h3>邀请有礼</h3>"
                + "<p>把你的邀请码分享给好友，好友注册时填写即可。</p></body></html>");

        s.route(REGISTER_URL, "female_list_new", r -> people(s, r, "2"));
        s.route(REGISTER_URL, "male_list_new", r -> people(s, r, "1"));
        s.route(REGISTER_URL, "search", r -> {
            Map<String, Object> me = me(r);
            String key = AccountApi.b64(r.get("key")).trim();
            String sex = "1".equals(me.get("sex")) ? "2" : "1";
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> u : listed(s, me)) {
                if (!sex.equals(u.get("sex"))) continue;
                if (!key.isEmpty() && !str(u, "nickname").contains(key) && !str(u, "occupat_name").contains(key)) continue;
                rows.add(row(me, u));
            }
            return page(byDistance(rows), r);
        });
        s.route("/api/album", "banner", r -> {
            String sex = str(me(r), "sex");
            for (int i = st.banners.size() - 1; i >= 0; i--) {
                Map<String, Object> b = st.banners.get(i);
                if (b.get("sex").equals("0") || b.get("sex").equals(sex)) {
                    Map<String, Object> out = new LinkedHashMap<>(b);
                    out.remove("sex");
                    return out;
                }
            }
            return null;
        });
        s.route("/api/extension", "is_extension", r -> {
            Map<String, Object> out = new LinkedHashMap<>(st.extension);
            out.put("is_extension", str(out, "url").isEmpty() ? "0" : "1");
            out.put("is_display_write_code", me(r).get("inviter_id") == null ? "1" : "0");
            return out;
        });

        s.route(FOLLOW_URL, "add_follow", r -> {
            Map<String, Object> me = me(r);
            String id = other(s, r).get("user_id").toString();
            if (id.equals(me.get("user_id"))) throw new Fail("不能关注自己");
            if (!follows(me).contains(id)) {
                follows(me).add(0, id);
                MessageApi.notify(s, id, MessageApi.GROUP_FOLLOW, "关注通知", "$$$关注了你", (String) me.get("user_id"), "4", "");
            }
            return null;
        });
        s.route(FOLLOW_URL, "cancel_follow", r -> {
            follows(me(r)).remove(r.get("to_user_id"));
            return null;
        });
        s.route(FOLLOW_URL, "list", r -> {
            Map<String, Object> me = me(r);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String id : follows(me)) {
                if (s.users.containsKey(id)) rows.add(row(me, s.users.get(id)));
            }
            for (Map<String, Object> row : rows) row.remove("km");
            return page(rows, r);
        });

        s.route("/api/common", "city", r -> {
            List<Map<String, Object>> provinces = new ArrayList<>();
            for (int p = 0; p < CITIES.length; p++) {
                List<Map<String, Object>> children = new ArrayList<>();
                for (int c = 1; c < CITIES[p].length; c++) {
                    Map<String, Object> city = new LinkedHashMap<>();
                    city.put("id", String.valueOf((p + 1) * 100 + c));
                    city.put("city_name", CITIES[p][c].split(":")[0]);
                    children.add(city);
                }
                Map<String, Object> province = new LinkedHashMap<>();
                province.put("city_name", CITIES[p][0]);
                province.put("children", children);
                provinces.add(province);
            }
            return Collections.singletonMap("list", provinces);
        });

        s.route(REGISTER_URL, "detail", r -> detail(s, r));
        s.route(REGISTER_URL, "user_count", r -> {
            Map<String, Object> me = me(r);
            Map<String, Object> other = other(s, r);
            String type = r.get("type"), id = str(other, "user_id");
            Map<String, Object> out = new LinkedHashMap<>();
            if (type.equals("10")) {
                String day = LocalDate.now() + "#";
                boolean seen = !countsViews(me) || unlocks(me).contains("10#" + day + id) || id.equals(me.get("user_id"));
                int left = VIEWS_A_DAY;
                for (String key : unlocks(me)) if (key.startsWith("10#" + day)) left--;
                if (!seen && left > 0) unlocks(me).add("10#" + day + id);
                out.put("is_unlock", seen ? "1" : "0");
                out.put("user_count", countsViews(me) ? Math.max(0, left) : VIEWS_A_DAY);
                return out;
            }
            if (!type.matches("[1-4]")) throw new Fail("类型错误");
            boolean unlocked = unlocked(me, type, id);
            int left = usesLeft(me, type);
            if (r.get("use_type").equals("1") && !unlocked) {
                if (left <= 0) throw new Fail(daily(me) ? "您今日的次数已用光" : "您的次数已用光");
                used(me).merge(useKey(me, type), 1, Integer::sum);
                unlocks(me).add(type + "#" + id);
                left--;
                unlocked = true;
            }
            out.put("is_unlock", unlocked ? "1" : "0");
            out.put("user_count", left);
            return out;
        });
        s.route("/api/wechat", "private_info", r -> {
            Map<String, Object> me = me(r);
            Map<String, Object> other = other(s, r);
            if (!unlocked(me, "3", str(other, "user_id"))) throw new Fail("请先解锁微信");
            if (str(other, "wechat").isEmpty()) throw new Fail("对方还没有填写微信号");
            return Collections.singletonMap("wechat", Base64.getEncoder().encodeToString(str(other, "wechat").getBytes(StandardCharsets.UTF_8)));
        });
        s.route(REGISTER_URL, "get_memorandum", r -> {
            Map<String, String> memo = memos(me(r)).get(r.get("to_user_id"));
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("memo_name", memo == null ? "" : memo.get("memo_name"));
            out.put("describe", memo == null ? "" : memo.get("describe"));
            return out;
        });
        s.route(REGISTER_URL, "set_memorandum", r -> {
            Map<String, Object> me = me(r);
            String id = str(other(s, r), "user_id");
            Map<String, String> memo = new LinkedHashMap<>();
            memo.put("memo_name", AccountApi.b64(r.get("memo_name")).trim());
            memo.put("describe", AccountApi.b64(r.get("describe")).trim());
            memos(me).put(id, memo);
            return null;
        });
        s.route("/api/Upload/report", "anonymous_report", r -> {
            Map<String, Object> me = me(r);
            String id = str(other(s, r), "user_id");
            if (r.get("report_reason").isEmpty()) throw new Fail("请选择举报原因");
            String describe = AccountApi.b64(r.get("describe")).trim();
            if (describe.isEmpty()) throw new Fail("请填写举报描述");
            JSONArray imgs = JSON.parseObject(r.get("param")).getJSONObject("data").getJSONArray("img_list");
            List<String> urls = new ArrayList<>();
            for (int i = 0; i < imgs.size(); i++) {
                urls.add(s.url() + AccountApi.store(s, "report.jpg", "image/jpeg", AccountApi.image(imgs.getJSONObject(i).getString("img"))));
            }
            if (urls.isEmpty()) throw new Fail("请上传相关图片");
            Map<String, Object> report = new LinkedHashMap<>();
            report.put("user_id", me.get("user_id"));
            report.put("to_user_id", id);
            report.put("report_reason", r.get("report_reason"));
            report.put("describe", describe);
            report.put("img_list", urls);
            report.put("create_time", now());
            st.reports.add(report);
            TcServer.log("report from " + me.get("user_id") + ": " + report);
            return null;
        });

        s.route("/api/wallet", "balance", r -> {
            Map<String, Object> me = me(r);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("currency", coins(me));
            out.put("invitation_currency", earned(me));
            out.put("money", earned(me) / 20);
            out.put("tag", "20花园币可兑换1元");
            return out;
        });
        s.route(PAY_URL, "currency_pay", r -> {
            Map<String, Object> me = me(r);
            String type = r.get("type"), id = r.get("to_user_id");
            Map<String, Object> payee = null, item = null, plan = null;
            int price;
            if (type.matches("[1-4]|10")) {
                payee = other(s, r);
                if (id.equals(me.get("user_id"))) throw new Fail("不能解锁自己");
            }
            switch (type) {
                case "1":
                    price = num(payee.get("album_currency"));
                    break;
                case "10":
                    item = MyApi.item(payee, r.get("img_id"));
                    if (!"1".equals(item.get("is_bonus"))) throw new Fail("该照片无需解锁");
                    price = num(item.get("currency"));
                    break;
                case "11":
                    plan = MoneyApi.plan(id);
                    price = num(plan.get("currency"));
                    break;
                case "12":
                    price = POST_PRICE;
                    break;
                default:
                    if (payee == null) throw new Fail("支付类型错误");
                    price = UNLOCK_PRICE;
            }
            if (item != null ? unlockedBy(item).contains(str(me, "user_id")) : payee != null && unlocked(me, type, id)) {
                return null;
            }
            synchronized (MONEY) {
                if (coins(me) < price) throw new Fail("余额不足，请充值花园币后再操作");
                take(me, price);
                if (payee != null) {
                    payee.put("coins", coins(payee) + price);
                    payee.put("earned", earned(payee) + price);
                }
            }
            if (item != null) unlockedBy(item).add(str(me, "user_id"));
            else if (payee != null) unlocks(me).add(type + "#" + id);
            else if (plan != null) grantVip(me, num(plan.get("days")));
            else FeedApi.grantPost(s, str(me, "user_id"));
            TcServer.log("coin pay " + me.get("user_id") + " -> " + id + " type " + type + ": " + price);
            return null;
        });
    }

    /** Test hook: adds a home banner for one sex ("0" for both); the newest one is shown. */
    public static void addBanner(TcServer s, String sex, String img, String title, String url, String nextUrl) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("sex", sex);
        b.put("img", img);
        b.put("title", title);
        b.put("url_activity", url);
        b.put("url_mextension", nextUrl);
        state(s).banners.add(b);
    }

    /** Test hook: the invitation page and the customer-service contacts that is_extension answers. */
    public static void setExtension(TcServer s, String url, String csPhone, String csWx) {
        Map<String, Object> e = state(s).extension;
        e.put("url", url);
        e.put("cs_phone", csPhone);
        e.put("cs_wx", csWx);
    }

    /** The anonymous reports on users, oldest first (with their photo URLs). */
    public static List<Map<String, Object>> reports(TcServer s) {
        return state(s).reports;
    }

    /** Test hook: gives a user coins (as if recharged). */
    public static void addCoins(TcServer s, String userId, int n) {
        Map<String, Object> u = s.users.get(userId);
        if (u == null) throw new IllegalArgumentException("no user " + userId);
        synchronized (MONEY) {
            u.put("coins", coins(u) + n);
        }
    }

    /** Test hook: places a user at a position, as a request with lat/lng would. */
    public static void setLocation(TcServer s, String userId, double lat, double lng) {
        locate(s.users.get(userId), lat, lng);
    }

    /** Whether a user follows another (for other areas' follow flags). */
    static boolean follows(Map<String, Object> me, String otherId) {
        return follows(me).contains(otherId);
    }

    /** Whether a user has unlocked a feature of another (1 album, 2 voice link, 3 WeChat, 4 chat). */
    static boolean unlocked(Map<String, Object> me, String type, String otherId) {
        return otherId.equals(me.get("user_id")) || unlocks(me).contains(type + "#" + otherId);
    }

    static int coins(Map<String, Object> u) {
        return num(u.get("coins"));
    }

    static int earned(Map<String, Object> u) {
        return num(u.get("earned"));
    }

    /** Takes coins, the bought ones first; the caller holds MONEY and has checked the balance. */
    static void take(Map<String, Object> u, int n) {
        int bought = coins(u) - earned(u);
        u.put("coins", coins(u) - n);
        if (n > bought) u.put("earned", earned(u) - (n - bought));
    }

    /** Takes withdrawable coins; refused when there are too few. */
    static void takeEarned(Map<String, Object> u, int n) {
        synchronized (MONEY) {
            if (n > earned(u)) throw new Fail("超出最大可提现金额，请重新输入");
            u.put("coins", coins(u) - n);
            u.put("earned", earned(u) - n);
        }
    }

    static void giveBack(Map<String, Object> u, int n, boolean earned) {
        synchronized (MONEY) {
            u.put("coins", coins(u) + n);
            if (earned) u.put("earned", earned(u) + n);
        }
    }

    /** Extends VIP by some days from its end (or from now). */
    static void grantVip(Map<String, Object> u, int days) {
        long from = Math.max(System.currentTimeMillis(), u.get("vip_until") == null ? 0 : (Long) u.get("vip_until"));
        long until = from + days * 86400000L;
        u.put("vip_until", until);
        u.put("is_vip", "1");
        u.put("vip_expire_tips", new SimpleDateFormat("yyyy-MM-dd").format(new Date(until)));
    }

    /** The caller's record, with the VIP end applied and the position and last request noted. */
    static Map<String, Object> me(Req r) {
        Map<String, Object> me = r.user();
        Object until = me.get("vip_until");
        if (until != null && (Long) until < System.currentTimeMillis() && "1".equals(me.get("is_vip"))) {
            me.put("is_vip", "0");
            me.put("vip_expire_tips", "");
        }
        me.put("seen", System.currentTimeMillis());
        double lat = dbl(r.get("lat")), lng = dbl(r.get("lng"));
        if (lat != 0 || lng != 0) locate(me, lat, lng);
        return me;
    }

    private static void locate(Map<String, Object> u, double lat, double lng) {
        u.put("lat", lat);
        u.put("lng", lng);
        String city = "";
        double best = 100;
        for (String[] province : CITIES) {
            for (int c = 1; c < province.length; c++) {
                String[] f = province[c].split(":");
                double d = km(lat, lng, Double.parseDouble(f[1]), Double.parseDouble(f[2]));
                if (d < best) {
                    best = d;
                    city = f[0];
                }
            }
        }
        u.put("city", city);
    }

    /** The user named by "to_user_id", or the refusal the app shows. */
    static Map<String, Object> other(TcServer s, Req r) {
        Map<String, Object> u = s.users.get(r.get("to_user_id"));
        if (u == null) throw new Fail("该用户不存在");
        return u;
    }

    /** A home list: users of one sex with a finished profile, filtered and sorted by distance. */
    private static Map<String, Object> people(TcServer s, Req r, String sex) {
        Map<String, Object> me = me(r);
        String city = r.get("location_city");
        int minAge = r.getInt("minage", 0), maxAge = r.getInt("maxage", 999);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> u : listed(s, me)) {
            if (!sex.equals(u.get("sex"))) continue;
            if (!city.isEmpty() && !city.equals("0") && !city.equals(u.get("city"))) continue;
            if (r.get("is_goddess").equals("1") && !"1".equals(u.get("is_goddess"))) continue;
            if (r.get("is_vip").equals("1") && !vip(u)) continue;
            if (r.get("is_true").equals("1") && !"1".equals(u.get("is_true"))) continue;
            if (r.get("online_sort").equals("1") && !online(u)) continue;
            int age = num(u.get("age"));
            if (!str(u, "age").isEmpty() && (age < minAge || age > maxAge)) continue;
            rows.add(row(me, u));
        }
        return page(byDistance(rows), r);
    }

    /** Users that lists may show the viewer: profile finished, not hidden, no blacklist between. */
    private static List<Map<String, Object>> listed(TcServer s, Map<String, Object> me) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> u : s.users.values()) {
            if (!"4".equals(u.get("status")) || "2".equals(u.get("is_valid"))) continue;
            if (MyApi.blacklist(u).contains(str(me, "user_id")) || MyApi.blacklist(me).contains(str(u, "user_id"))) continue;
            out.add(u);
        }
        return out;
    }

    /** Sorts list rows by distance, unknown last, and drops their "km". */
    private static List<Map<String, Object>> byDistance(List<Map<String, Object>> rows) {
        rows.sort(Comparator.comparingDouble(row -> (Double) row.get("km")));
        for (Map<String, Object> row : rows) row.remove("km");
        return rows;
    }

    /** One user in a list, as bean.ParkData reads it (plus "km" for sorting). */
    private static Map<String, Object> row(Map<String, Object> me, Map<String, Object> u) {
        String id = str(u, "user_id");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("to_user_id", id);
        row.put("nickname", str(u, "nickname"));
        row.put("picture", str(u, "picture"));
        row.put("sex", str(u, "sex"));
        row.put("age", str(u, "age"));
        row.put("height", str(u, "height_name"));
        row.put("constellation", constellation(str(u, "birthday")));
        row.put("occupat_name", str(u, "occupat_name"));
        row.put("icon_tag", iconTag(u));
        row.put("is_follow", follows(me, id) ? "1" : "0");
        row.put("online", online(u) ? "1" : "0");
        row.put("last_online_time", lastOnline(u));
        row.put("location_city", str(u, "city"));
        double km = km(me, u);
        row.put("distance", "1".equals(u.get("hide_distance")) ? "" : distance(km));
        boolean locked = "2".equals(u.get("privacy_type")) && !unlocked(me, "1", id);
        List<Map<String, Object>> album = new ArrayList<>();
        for (Map<String, Object> item : MyApi.album(u)) {
            if ("2".equals(item.get("is_snapchat"))) continue;
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("img_url", item.get("img_url"));
            a.put("is_bonus", num(item.get("is_bonus")));
            a.put("is_snapchat", locked ? 1 : num(item.get("is_snapchat")));
            album.add(a);
        }
        row.put("album_num", album.size());
        row.put("album", album.subList(0, Math.min(3, album.size())));
        row.put("km", km < 0 ? Double.MAX_VALUE : km);
        return row;
    }

    /** A user's profile as the viewer sees it (bean.ParkinfoData), album in the viewer's view. */
    private static Map<String, Object> detail(TcServer s, Req r) {
        Map<String, Object> me = me(r);
        Map<String, Object> u = other(s, r);
        String id = str(u, "user_id"), myId = str(me, "user_id");
        boolean self = id.equals(myId);
        if (!self && str(u, "sex").equals(me.get("sex"))) {
            throw new Fail("1".equals(me.get("sex")) ? "男士无法查看其他男士的信息" : "女士无法查看其他女士的信息");
        }
        Map<String, Object> out = new LinkedHashMap<>();
        for (String key : new String[]{"nickname", "sex", "picture", "age", "birthday", "occupations_id", "occupat_name",
                "hide_wechat", "height_id", "height_name", "weight_id", "weight_name", "description", "is_true", "status",
                "is_goddess", "is_valid", "city", "privacy_type", "is_lianmai"}) {
            out.put(key, str(u, key));
        }
        out.put("to_user_id", id);
        out.put("constellation", constellation(str(u, "birthday")));
        out.put("wechat", "");
        out.put("picture_zoom", str(u, "picture"));
        out.put("location_city", str(u, "city"));
        out.put("online", online(u) ? "1" : "0");
        out.put("last_online_time", lastOnline(u));
        out.put("distance", "1".equals(u.get("hide_distance")) ? "" : distance(km(me, u)));
        out.put("is_follow", follows(me, id) ? "1" : "0");
        out.put("is_blacklist", MyApi.blacklist(me).contains(id) ? "1" : "0");
        Map<String, String> memo = memos(me).get(id);
        out.put("memo_name", memo == null ? "" : memo.get("memo_name"));
        out.put("album_currency", num(u.get("album_currency")));
        out.put("album_unlock", unlocked(me, "1", id) ? "1" : "0");
        out.put("microphone_unlock", unlocked(me, "2", id) ? "1" : "0");
        out.put("wx_unlock", unlocked(me, "3", id) ? "1" : "0");
        out.put("im_unlock", unlocked(me, "4", id) ? "1" : "0");
        out.put("skip_lianmai", unlocked(u, "2", myId) ? "1" : "0");
        out.put("skip_chat", unlocked(u, "4", myId) ? "1" : "0");
        out.put("dynamic_list", new ArrayList<>());
        List<Map<String, Object>> imgs = new ArrayList<>();
        for (Map<String, Object> item : MyApi.album(u)) {
            if (!self && "2".equals(item.get("is_snapchat"))) continue;
            Map<String, Object> img = new LinkedHashMap<>(item);
            img.remove("burnt_by");
            img.remove("unlocked_by");
            img.put("img_snapchat", !self && MyApi.burntBy(item).contains(myId) ? "1" : "0");
            img.put("is_unlock", self || unlockedBy(item).contains(myId) ? "1" : "0");
            imgs.add(img);
        }
        out.put("img_list", imgs);
        return out;
    }

    /** A page of rows as the app's list beans read it: {page: {..., total_page}, list}. */
    static Map<String, Object> page(List<Map<String, Object>> rows, Req r) {
        int size = Math.max(1, r.getInt("page_size", 20)), index = Math.max(1, r.getInt("page_index", 1));
        return TcServer.paged(index, size, rows.size(), new ArrayList<>(rows.subList(Math.min(rows.size(), (index - 1) * size), Math.min(rows.size(), index * size))));
    }

    /** Whether a man without VIP is viewing: his profile views of women are counted. */
    private static boolean countsViews(Map<String, Object> me) {
        return "1".equals(me.get("sex")) && !"1".equals(me.get("is_vip"));
    }

    /** VIP men and verified women have daily uses; the others a few for good. */
    private static boolean daily(Map<String, Object> me) {
        return "1".equals(me.get("sex")) ? "1".equals(me.get("is_vip")) : "1".equals(me.get("is_true"));
    }

    private static String useKey(Map<String, Object> me, String type) {
        return (daily(me) ? LocalDate.now().toString() : "ever") + "#" + type;
    }

    /** Uses left of an unlock type: daily ones, or else one free chat unlock for good. */
    private static int usesLeft(Map<String, Object> me, String type) {
        int limit = daily(me) ? USES_A_DAY : type.equals("4") ? 1 : 0;
        return Math.max(0, limit - used(me).getOrDefault(useKey(me, type), 0));
    }

    /** Whether a user's VIP is on (and not past its end). */
    private static boolean vip(Map<String, Object> u) {
        return "1".equals(u.get("is_vip")) && (u.get("vip_until") == null || (Long) u.get("vip_until") > System.currentTimeMillis());
    }

    private static boolean online(Map<String, Object> u) {
        return !"2".equals(u.get("online")) && u.get("seen") != null && System.currentTimeMillis() - (Long) u.get("seen") < ONLINE_MS;
    }

    private static String lastOnline(Map<String, Object> u) {
        if ("2".equals(u.get("online")) || u.get("seen") == null) return "";
        long min = (System.currentTimeMillis() - (Long) u.get("seen")) / 60000;
        return min < 10 ? "刚刚活跃" : min < 60 ? min + "分钟前" : min < 1440 ? min / 60 + "小时前" : min / 1440 + "天前";
    }

    /** Badge: "2" goddess, "1" real-person verified, "3" VIP man, "0" none. */
    private static String iconTag(Map<String, Object> u) {
        return "1".equals(u.get("is_goddess")) ? "2" : "1".equals(u.get("is_true")) ? "1" : vip(u) ? "3" : "0";
    }

    private static final String[] SIGNS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座",
            "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    private static final int[] SIGN_STARTS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /** The star sign of a birthday such as "1995-06-01", or "". */
    static String constellation(String birthday) {
        String[] n = birthday.trim().split("\\D+");
        if (n.length < 3 || n[1].isEmpty()) return "";
        int month = Integer.parseInt(n[1]), day = Integer.parseInt(n[2]);
        if (month < 1 || month > 12) return "";
        return SIGNS[day < SIGN_STARTS[month - 1] ? month - 1 : month];
    }

    /** Km between the viewer's position (the request's, else the last one) and the user's; -1 unknown. */
    private static double km(Map<String, Object> me, Map<String, Object> u) {
        if (me.get("lat") == null || u.get("lat") == null) return -1;
        return km((Double) me.get("lat"), (Double) me.get("lng"), (Double) u.get("lat"), (Double) u.get("lng"));
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String distance(double km) {
        return km < 0 ? "" : km < 1 ? (int) (km * 1000) + "m" : String.format("%.1fkm", km);
    }

    @SuppressWarnings("unchecked")
    private static <T> T keep(Map<String, Object> u, String key, Supplier<T> init) {
        return (T) u.computeIfAbsent(key, k -> init.get());
    }

    private static List<String> follows(Map<String, Object> u) {
        return keep(u, "follows", CopyOnWriteArrayList::new);
    }

    private static Set<String> unlocks(Map<String, Object> u) {
        return keep(u, "unlocks", ConcurrentHashMap::newKeySet);
    }

    private static Map<String, Integer> used(Map<String, Object> u) {
        return keep(u, "used", ConcurrentHashMap::new);
    }

    @SuppressWarnings("unchecked")
    private static List<String> unlockedBy(Map<String, Object> item) {
        return (List<String>) item.get("unlocked_by");
    }

    private static Map<String, Map<String, String>> memos(Map<String, Object> u) {
        return keep(u, "memos", ConcurrentHashMap::new);
    }

    static String str(Map<String, Object> u, String key) {
        Object v = u.get(key);
        return v == null ? "" : v.toString();
    }

    static int num(Object v) {
        try {
            return v == null ? 0 : Integer.parseInt(v.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double dbl(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
