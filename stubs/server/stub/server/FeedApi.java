package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import stub.server.TcServer.Fail;

/**
 * The server's feed area: dynamics (text and photos) and dating programs that users publish, the
 * feed banner, likes, comments, taking part in a program, the option lists for publishing, and a
 * user's evaluation counts. A post is type "1" (program) or "2" (dynamic); it is answered in the
 * shape of bean.BroadcastingData, built from the poster's current user record.
 */
public class FeedApi {
    static final String URL = "/api/banner";
    static final String UPLOAD_URL = "/api/Upload/banner";

    static final String[][] HOPE_OBJECTS = {{"1", "不限"}, {"2", "高颜值"}, {"3", "身材好"}, {"4", "有趣的灵魂"},
            {"5", "成熟稳重"}, {"6", "大学生"}, {"7", "同城优先"}};
    static final String[][] DATING_ENDS = {{"1", "交朋友"}, {"2", "找对象"}, {"3", "奔着结婚"}, {"4", "随缘"}};
    static final String[][] CATEGORIES = {{"1", "吃饭", "F08A5D"}, {"2", "看电影", "6A7FDB"}, {"3", "唱歌", "B83B5E"},
            {"4", "运动健身", "3FC1C9"}, {"5", "喝酒", "F9ED69"}, {"6", "逛街", "FC5185"}, {"7", "旅行", "57CC99"},
            {"8", "其他", "999999"}};
    /** Kinds of evaluation a woman (sex "2") or a man (sex "1") can be given. */
    static final String[] WOMAN_EVALUATIONS = {"漂亮", "身材好", "温柔", "有气质", "性格好", "照骗"};
    static final String[] MAN_EVALUATIONS = {"帅气", "大方", "幽默", "靠谱", "绅士", "照骗"};

    private static class State {
        /** Posts, oldest first. */
        final List<Map<String, Object>> posts = new ArrayList<>();
        final List<Map<String, Object>> banners = new ArrayList<>();
        final List<Map<String, Object>> categories = new ArrayList<>();
        /** user -> posts paid for (coins) and not used yet. */
        final Map<String, Integer> paidPosts = new HashMap<>();
        /** user -> evaluation kind -> count. */
        final Map<String, Map<String, Integer>> evaluations = new HashMap<>();
    }

    private static State state(TcServer s) {
        return s.area(State.class, State::new);
    }

    public static void register(TcServer s) {
        State st = state(s);
        for (String[] c : CATEGORIES) {
            Map<String, Object> category = new LinkedHashMap<>();
            category.put("id", c[0]);
            category.put("title", c[1]);
            category.put("icon", s.url() + AccountApi.store(s, "category.png", "image/png", png(Integer.parseInt(c[2], 16))));
            st.categories.add(category);
        }
        addBanner(s, "使用规范", "1", s.url() + "/use-standard.html", png(0xFD606D));
        addBanner(s, "交友安全提示", "2", Base64.getEncoder().encodeToString(
                "<h3>交友安全提示</h3><p>初次见面请选择公共场所，不要轻易转账或透露个人财产信息。</p>".getBytes(StandardCharsets.UTF_8)), png(0x6A7FDB));

        route(s, URL, "banner", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> b : st.banners) list.add(new LinkedHashMap<>(b));
            return Collections.singletonMap("list", list);
        });
        route(s, URL, "list_new", r -> feed(s, st, r, false));
        route(s, URL, "beckoning_list", r -> feed(s, st, r, true));
        route(s, URL, "get_dynamic", r -> own(s, st, r, "2"));
        route(s, URL, "get_program", r -> own(s, st, r, "1"));
        route(s, URL, "add_support", r -> {
            Map<String, Object> me = r.user();
            Map<String, Object> post = post(s, st, r.get("social_id"), me);
            Set<String> supporters = set(post, "supporters");
            String id = id(me);
            if (!supporters.remove(id)) {
                supporters.add(id);
                if (!id.equals(post.get("user_id"))) {
                    MessageApi.notify(s, (String) post.get("user_id"), MessageApi.GROUP_BROADCAST, "点赞通知",
                            "$$$赞了你的" + kind(post), id, opType(post), (String) post.get("social_id"));
                }
            }
            return null;
        });
        route(s, URL, "add_comment", r -> {
            Map<String, Object> me = r.user();
            Map<String, Object> post = post(s, st, r.get("social_id"), me);
            String id = id(me);
            if ("1".equals(post.get("is_comment"))) throw new Fail("该评论已关闭");
            if (!id.equals(post.get("user_id")) && "1".equals(me.get("sex")) && !"1".equals(me.get("is_vip"))) {
                throw new Fail("会员才可以评论哦");
            }
            String text = AccountApi.b64(r.get("comment")).trim();
            if (text.isEmpty()) throw new Fail("请输入评论内容");
            Map<String, Object> comment = new HashMap<>();
            comment.put("user_id", id);
            comment.put("comment", text);
            list(post, "comments").add(comment);
            if (!id.equals(post.get("user_id"))) {
                MessageApi.notify(s, (String) post.get("user_id"), MessageApi.GROUP_COMMENT, "评论通知",
                        "$$$评论了你的" + kind(post) + "：" + text, id, opType(post), (String) post.get("social_id"));
            }
            return null;
        });
        route(s, URL, "add_partake", r -> {
            Map<String, Object> me = r.user();
            Map<String, Object> post = post(s, st, r.get("social_id"), me);
            String id = id(me);
            if (!"1".equals(post.get("type"))) throw new Fail("只能报名节目");
            if (id.equals(post.get("user_id"))) throw new Fail("不能报名自己的节目");
            if (!set(post, "partakers").add(id)) throw new Fail("你已报名该节目");
            MessageApi.notify(s, (String) post.get("user_id"), MessageApi.GROUP_ENROLL, "报名通知",
                    "$$$报名了你的节目「" + post.get("category_name") + "」", id, "7", (String) post.get("social_id"));
            return null;
        });
        route(s, URL, "remove", r -> {
            Map<String, Object> me = r.user();
            Map<String, Object> post = find(st, r.get("social_id"));
            if (post == null) throw new Fail("内容不存在或已删除");
            if (!id(me).equals(post.get("user_id"))) throw new Fail("只能删除自己发布的内容");
            st.posts.remove(post);
            return null;
        });
        route(s, URL, "category", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : st.categories) list.add(new LinkedHashMap<>(c));
            return Collections.singletonMap("list", list);
        });
        route(s, "/api/common", "hope_object", r -> Collections.singletonMap("list", options(HOPE_OBJECTS, "ho_name")));
        route(s, "/api/common", "dating_ends", r -> Collections.singletonMap("list", options(DATING_ENDS, "de_name")));
        route(s, "/api/comment", "get_comment_count", r -> {
            r.user();
            Map<String, Integer> counts = st.evaluations.getOrDefault(r.get("to_user_id"), Collections.emptyMap());
            List<Map<String, Object>> list = new ArrayList<>();
            for (String kind : "1".equals(r.get("sex")) ? MAN_EVALUATIONS : WOMAN_EVALUATIONS) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("type_name", kind);
                row.put("count", String.valueOf(counts.getOrDefault(kind, 0)));
                list.add(row);
            }
            return Collections.singletonMap("list", list);
        });

        route(s, UPLOAD_URL, "add_dynamic", r -> {
            Map<String, Object> me = r.user();
            String msg = AccountApi.b64(r.get("msg")).trim();
            if (msg.isEmpty()) throw new Fail("请填写内容");
            List<String> imgs = images(s, r.get("param"));
            if (imgs.isEmpty()) throw new Fail("请上传照片");
            checkPoster(st, me);
            newPost(s, st, r, me, "2", msg, imgs);
            return null;
        });
        route(s, UPLOAD_URL, "add_program", r -> {
            Map<String, Object> me = r.user();
            Map<String, Object> category = null;
            for (Map<String, Object> c : st.categories) if (c.get("id").equals(r.get("category_id"))) category = c;
            if (category == null) throw new Fail("请选择节目主题");
            if (r.get("hope_object").isEmpty()) throw new Fail("请选择期望对象");
            if (r.get("date").isEmpty() || r.get("activity_time").isEmpty()) throw new Fail("请选择日期");
            if (r.get("time").isEmpty()) throw new Fail("请选择时间");
            List<String> imgs = images(s, r.get("param"));
            checkPoster(st, me);
            String msg = category.get("title") + " · " + r.get("date") + " " + r.get("time") + "\n期望对象：" + r.get("hope_object");
            Map<String, Object> post = newPost(s, st, r, me, "1", msg, imgs);
            post.put("category_id", category.get("id"));
            post.put("category_name", category.get("title"));
            post.put("date", r.get("date"));
            post.put("time", r.get("time"));
            post.put("hope_object", r.get("hope_object"));
            post.put("activity_time", r.get("activity_time"));
            return null;
        });
    }

    /** Hook for the coin payment of type "12" (posting): lets a non-VIP man or an unverified woman publish one post. */
    public static void grantPost(TcServer s, String userId) {
        State st = state(s);
        synchronized (s) {
            st.paidPosts.merge(userId, 1, Integer::sum);
        }
    }

    /**
     * Adds a feed banner slide. type "1": url is a web page; other types: url is Base64 HTML text.
     * The app loads the image with "_new" before its ".png", so both names are served.
     */
    public static void addBanner(TcServer s, String title, String type, String url, byte[] png) {
        State st = state(s);
        synchronized (s) {
            String path = AccountApi.store(s, "banner.png", "image/png", png);
            String name = path.substring("/files/".length());
            s.stored.put(name.substring(0, name.length() - 4) + "_new.png", s.stored.get(name));
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("title", title);
            b.put("type", type);
            b.put("url", url);
            b.put("banner_img", s.url() + path);
            st.banners.add(b);
        }
    }

    /** The post with this id while it exists, or null (system messages check removed posts). */
    static Map<String, Object> find(TcServer s, String socialId) {
        State st = state(s);
        synchronized (s) {
            return find(st, socialId);
        }
    }

    /** A route whose handler runs under the server's lock (shared with MessageApi, which reads posts). */
    private static void route(TcServer s, String path, String target, TcServer.Handler h) {
        s.route(path, target, r -> {
            synchronized (s) {
                return h.handle(r);
            }
        });
    }

    /**
     * The feed: everyone's posts the viewer may see ("beckoning": only of users the viewer follows),
     * filtered by the poster's sex ("0" all) and city ("0" anywhere), sorted by time.
     */
    private static Map<String, Object> feed(TcServer s, State st, TcServer.Req r, boolean followed) {
        Map<String, Object> me = r.user();
        String sex = r.get("sex"), city = r.get("location_city");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> post : st.posts) {
            Map<String, Object> owner = s.users.get(post.get("user_id"));
            if (!visible(post, owner, me)) continue;
            if (!sex.isEmpty() && !sex.equals("0") && !sex.equals(owner.get("sex"))) continue;
            if (!city.isEmpty() && !city.equals("0") && !sameCity(city, (String) post.get("location_city"))) continue;
            if (followed && !HomeApi.follows(me, id(owner))) continue;
            rows.add(post);
        }
        // Newest first; with time "1" by the programs' activity date instead: coming ones first,
        // soonest first, then the rest (dynamics, past dates) newest first.
        Comparator<Map<String, Object>> newest = (a, b) -> Integer.compare(num(b), num(a));
        String today = LocalDate.now().toString();
        rows.sort(!r.get("time").equals("1") ? newest : (a, b) -> {
            boolean pastA = activity(a).compareTo(today) < 0, pastB = activity(b).compareTo(today) < 0;
            if (pastA != pastB) return pastA ? 1 : -1;
            int c = pastA ? 0 : activity(a).compareTo(activity(b));
            return c != 0 ? c : newest.compare(a, b);
        });
        return page(s, rows, me, r);
    }

    /**
     * One user's posts (to_social_id "0": get_dynamic lists all of them, as "my dynamics" shows
     * programs too; get_program only programs), or the single post to_social_id names.
     */
    private static Map<String, Object> own(TcServer s, State st, TcServer.Req r, String type) {
        Map<String, Object> me = r.user();
        String socialId = r.get("to_social_id");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> post : st.posts) {
            boolean wanted = socialId.isEmpty() || socialId.equals("0")
                    ? post.get("user_id").equals(r.get("to_user_id")) && (type.equals("2") || post.get("type").equals(type))
                    : post.get("social_id").equals(socialId);
            if (wanted && visible(post, s.users.get(post.get("user_id")), me)) rows.add(0, post);
        }
        return page(s, rows, me, r);
    }

    private static Map<String, Object> page(TcServer s, List<Map<String, Object>> rows, Map<String, Object> me, TcServer.Req r) {
        int size = Math.max(1, r.getInt("page_size", 10)), index = Math.max(1, r.getInt("page_index", 1));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> post : rows.subList(Math.min(rows.size(), (index - 1) * size), Math.min(rows.size(), index * size))) {
            list.add(item(s, post, me));
        }
        return TcServer.paged(index, size, rows.size(), list);
    }

    /** A post as bean.BroadcastingData reads it, for this viewer. */
    private static Map<String, Object> item(TcServer s, Map<String, Object> post, Map<String, Object> me) {
        Map<String, Object> owner = s.users.get(post.get("user_id"));
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("to_user_id", post.get("user_id"));
        o.put("social_id", post.get("social_id"));
        o.put("type", post.get("type"));
        for (String key : new String[]{"nickname", "picture", "sex", "age", "occupat_name"}) o.put(key, owner.get(key));
        o.put("icon_tag", iconTag(owner));
        o.put("msg", post.get("msg"));
        o.put("location_city", post.get("location_city"));
        o.put("create_time", when((Long) post.get("time_stamp")));
        o.put("time_stamp", String.valueOf(post.get("time_stamp")));
        List<Map<String, Object>> imgs = new ArrayList<>();
        for (Object url : list(post, "imgs")) {
            Map<String, Object> img = new LinkedHashMap<>();
            img.put("img_url", url);
            img.put("water_img_url", url);
            imgs.add(img);
        }
        o.put("img_list", imgs);
        List<Map<String, Object>> comments = new ArrayList<>();
        for (Object c : list(post, "comments")) {
            Map<?, ?> comment = (Map<?, ?>) c;
            Map<String, Object> from = s.users.get(comment.get("user_id"));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("comment_nickname", from == null ? "" : from.get("nickname"));
            row.put("comment", comment.get("comment"));
            comments.add(row);
        }
        o.put("commnet_list", comments);
        o.put("support_count", String.valueOf(set(post, "supporters").size()));
        o.put("is_support", set(post, "supporters").contains(id(me)) ? "1" : "0");
        o.put("is_comment", post.get("is_comment"));
        return o;
    }

    /**
     * Whether the viewer sees the post: the poster still has an account, neither has blacklisted the
     * other, and a post hidden from the same sex is not shown to the poster's sex (the poster sees all).
     */
    private static boolean visible(Map<String, Object> post, Map<String, Object> owner, Map<String, Object> me) {
        if (owner == null) return false;
        if (owner == me) return true;
        if (MyApi.blacklist(owner).contains(id(me)) || MyApi.blacklist(me).contains(id(owner))) return false;
        return !("1".equals(post.get("equally_sex_hide")) && String.valueOf(owner.get("sex")).equals(me.get("sex")));
    }

    /** Badge of a user: "2" goddess, "1" real-person verified, "3" VIP, "0" none. */
    static String iconTag(Map<String, Object> u) {
        return "1".equals(u.get("is_goddess")) ? "2" : "1".equals(u.get("is_true")) ? "1" : "1".equals(u.get("is_vip")) ? "3" : "0";
    }

    /** Posting rules: a man without VIP and a woman without real-person verification use up a paid post. */
    private static void checkPoster(State st, Map<String, Object> me) {
        String refusal;
        if ("1".equals(me.get("sex")) && !"1".equals(me.get("is_vip"))) refusal = "开通会员或支付84花园币后才能发布";
        else if ("2".equals(me.get("sex")) && !"1".equals(me.get("is_true"))) refusal = "完成真人认证后才能发布";
        else return;
        if (st.paidPosts.getOrDefault(id(me), 0) <= 0) throw new Fail(refusal);
        st.paidPosts.merge(id(me), -1, Integer::sum);
    }

    private static Map<String, Object> newPost(TcServer s, State st, TcServer.Req r, Map<String, Object> me, String type,
                                               String msg, List<String> imgs) {
        Map<String, Object> post = new HashMap<>();
        post.put("social_id", String.valueOf(s.ids.incrementAndGet()));
        post.put("user_id", id(me));
        post.put("type", type);
        post.put("msg", msg);
        post.put("imgs", imgs);
        post.put("is_comment", r.get("is_comment").equals("1") ? "1" : "0");
        post.put("equally_sex_hide", r.get("equally_sex_hide").equals("1") ? "1" : "0");
        post.put("location_city", me.get("city") == null ? "" : me.get("city"));
        post.put("lat", r.get("lat"));
        post.put("lng", r.get("lng"));
        post.put("time_stamp", System.currentTimeMillis() / 1000);
        post.put("supporters", new LinkedHashSet<String>());
        post.put("partakers", new LinkedHashSet<String>());
        post.put("comments", new ArrayList<Map<String, Object>>());
        st.posts.add(post);
        return post;
    }

    /** The photos of a publish form: param {"data":{"img_list":[{"img": Base64 or an uploaded URL}]}}. */
    private static List<String> images(TcServer s, String param) {
        List<String> urls = new ArrayList<>();
        JSONArray imgs = param.isEmpty() ? null : JSON.parseObject(param).getJSONObject("data").getJSONArray("img_list");
        for (int i = 0; imgs != null && i < imgs.size(); i++) {
            String img = imgs.getJSONObject(i).getString("img");
            if (img.startsWith("http") || img.startsWith("/files/")) urls.add(img.startsWith("/") ? s.url() + img : img);
            else urls.add(s.url() + AccountApi.store(s, "feed.jpg", "image/jpeg", AccountApi.image(img)));
        }
        return urls;
    }

    private static Map<String, Object> post(TcServer s, State st, String socialId, Map<String, Object> me) {
        Map<String, Object> post = find(st, socialId);
        if (post == null || !visible(post, s.users.get(post.get("user_id")), me)) throw new Fail("内容不存在或已删除");
        return post;
    }

    private static Map<String, Object> find(State st, String socialId) {
        for (Map<String, Object> post : st.posts) if (post.get("social_id").equals(socialId)) return post;
        return null;
    }

    private static String kind(Map<String, Object> post) {
        return "1".equals(post.get("type")) ? "节目" : "动态";
    }

    /** System message action: "3" opens a program, "6" a dynamic. */
    private static String opType(Map<String, Object> post) {
        return "1".equals(post.get("type")) ? "3" : "6";
    }

    private static int num(Map<String, Object> post) {
        return Integer.parseInt((String) post.get("social_id"));
    }

    private static String activity(Map<String, Object> post) {
        Object a = post.get("activity_time");
        return a == null ? "0000" : (String) a;
    }

    private static boolean sameCity(String wanted, String city) {
        return city != null && !city.isEmpty() && (city.startsWith(wanted) || wanted.startsWith(city));
    }

    private static List<Map<String, Object>> options(String[][] rows, String nameKey) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] row : rows) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("id", row[0]);
            o.put(nameKey, row[1]);
            list.add(o);
        }
        return list;
    }

    private static String id(Map<String, Object> u) {
        return String.valueOf(u.get("user_id"));
    }

    @SuppressWarnings("unchecked")
    private static Set<String> set(Map<String, Object> post, String key) {
        return (Set<String>) post.get(key);
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Map<String, Object> post, String key) {
        return (List<Object>) post.get(key);
    }

    /** A time in seconds as the lists show it: "刚刚", "5分钟前", "3小时前", else "2024-05-01 18:30". */
    static String when(long seconds) {
        long ago = System.currentTimeMillis() / 1000 - seconds;
        if (ago < 60) return "刚刚";
        if (ago < 3600) return ago / 60 + "分钟前";
        if (ago < 86400) return ago / 3600 + "小时前";
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
    }

    /** A small one-colour PNG (icons and banners drawn by the server). */
    static byte[] png(int rgb) {
        try {
            int n = 48;
            ByteArrayOutputStream rows = new ByteArrayOutputStream();
            for (int y = 0; y < n; y++) {
                rows.write(0);
                for (int x = 0; x < n; x++) {
                    rows.write(rgb >> 16 & 255);
                    rows.write(rgb >> 8 & 255);
                    rows.write(rgb & 255);
                }
            }
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(zipped)) {
                rows.writeTo(z);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
            chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) n, 0, 0, 0, (byte) n, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", zipped.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        d.writeInt(data.length);
        d.write(name);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
