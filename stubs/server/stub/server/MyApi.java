package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.server.TcServer.Fail;

/**
 * The server's "My" tab area: own profile and settings, the own album (photos, videos, privacy,
 * red-packet and view-once flags), the option lists of the profile pickers, the blacklist, the
 * inviter code, unregistering and complaints to customer service.
 * Album items live in the user record under "album" (list of maps keyed as MyListImg.ImgData, plus
 * "burnt_by" and "unlocked_by": the ids of viewers who burnt or paid for the item), the blacklist
 * under "blacklist" (user ids, newest first).
 */
public class MyApi {
    static final String REGISTER_URL = "/api/user";
    static final String ALBUM_URL = "/api/album";
    /** How many photos and videos an album holds. */
    public static final int MAX_NUM = 10;

    static final List<Map<String, Object>> HEIGHTS = new ArrayList<>();
    static final List<Map<String, Object>> WEIGHTS = new ArrayList<>();
    static final List<Map<String, Object>> OCCUPATIONS = new ArrayList<>();

    static {
        for (int cm = 150; cm <= 200; cm++) HEIGHTS.add(option(String.valueOf(cm - 149), "height_name", cm + "cm"));
        for (int kg = 40; kg <= 100; kg++) WEIGHTS.add(option(String.valueOf(kg - 39), "weight_name", kg + "kg"));
        String[][] groups = {{"互联网/IT", "程序员", "产品经理", "设计师", "运营"}, {"金融", "银行职员", "投资顾问", "会计"},
                {"教育/医疗", "教师", "医生", "护士"}, {"其他", "自由职业", "学生", "企业主", "其他职业"}};
        for (int g = 0; g < groups.length; g++) {
            Map<String, Object> group = option(String.valueOf(g + 1), "occupat_name", groups[g][0]);
            List<Map<String, Object>> children = new ArrayList<>();
            for (int c = 1; c < groups[g].length; c++) {
                Map<String, Object> child = option((g + 1) * 100 + c + "", "occupat_name", groups[g][c]);
                child.put("pid", String.valueOf(g + 1));
                children.add(child);
            }
            group.put("children", children);
            OCCUPATIONS.add(group);
        }
    }

    private static final Map<TcServer, List<Map<String, Object>>> COMPLAINTS = Collections.synchronizedMap(new WeakHashMap<>());

    public static void register(TcServer s) {
        s.route(REGISTER_URL, "get_my_info", r -> AccountApi.userData(r.user()));
        s.route(REGISTER_URL, "user_info_new", r -> {
            Map<String, Object> u = r.user();
            AccountApi.profile(u, r.get("param"));
            return AccountApi.userData(u);
        });
        flag(s, "set_hide", "is_hide", "is_valid", "1", "2");
        flag(s, "set_online_secrecy", "is_secrecy", "online", "1", "2");
        flag(s, "set_hide_distance", "hide_distance", "hide_distance", "0", "1");
        flag(s, "set_hide_wechat", "hide_wechat", "hide_wechat", "0", "1");
        flag(s, "set_lianmai", "is_lianmai", "is_lianmai", "0", "1");
        s.route(REGISTER_URL, "unregister", r -> {
            AccountApi.unregister(s, r.user());
            return null;
        });

        s.route("/api/common", "height", r -> Collections.singletonMap("list", HEIGHTS));
        s.route("/api/common", "weight", r -> Collections.singletonMap("list", WEIGHTS));
        s.route("/api/common", "occupat", r -> Collections.singletonMap("list", OCCUPATIONS));

        s.route(ALBUM_URL, "album_list", r -> ownAlbum(album(r.user())));
        s.route("/api/Upload/album", "upload_image", r -> {
            Map<String, Object> u = r.user();
            JSONArray imgs = JSON.parseObject(r.get("param")).getJSONObject("data").getJSONArray("img_list");
            checkRoom(u, imgs.size());
            List<Map<String, Object>> added = new ArrayList<>();
            for (int i = 0; i < imgs.size(); i++) {
                byte[] img = AccountApi.image(imgs.getJSONObject(i).getString("img"));
                String url = s.url() + AccountApi.store(s, "album.jpg", "image/jpeg", img);
                added.add(newItem(s, "1", url, "", imgs.getJSONObject(i).getString("attestation_photo")));
            }
            album(u).addAll(added);
            return ownAlbum(added);
        });
        s.route("/api/Upload/video", "upload_video", r -> {
            Map<String, Object> u = r.user();
            TcServer.Part video = r.files.get("video");
            if (video == null) throw new Fail("请上传视频");
            checkRoom(u, 1);
            video.contentType = "video/mp4";
            String cover = r.get("image").isEmpty() ? "" : s.url() + AccountApi.store(s, "cover.jpg", "image/jpeg", AccountApi.image(r.get("image")));
            Map<String, Object> item = newItem(s, "2", cover, s.url() + s.store(video), r.get("attestation_photo"));
            album(u).add(item);
            return ownAlbum(Collections.singletonList(item));
        });
        s.route(ALBUM_URL, "sort", r -> {
            List<Map<String, Object>> album = album(r.user());
            List<Map<String, Object>> sorted = new ArrayList<>();
            for (String id : r.get("img_id_group").split(",")) {
                for (Map<String, Object> item : album) {
                    if (item.get("img_id").equals(id) && !sorted.contains(item)) sorted.add(item);
                }
            }
            for (Map<String, Object> item : album) {
                if (!sorted.contains(item)) sorted.add(item);
            }
            album.clear();
            album.addAll(sorted);
            return null;
        });
        s.route(ALBUM_URL, "set_album_privacy", r -> {
            Map<String, Object> u = r.user();
            String type = r.get("privacy_type");
            if (type.equals("2") && r.getInt("currency", 0) <= 0) throw new Fail("请输入解锁价格");
            if (!type.equals("1") && !type.equals("2")) throw new Fail("隐私类型错误");
            u.put("privacy_type", type);
            u.put("album_currency", type.equals("2") ? String.valueOf(r.getInt("currency", 0)) : "0");
            return null;
        });
        s.route(ALBUM_URL, "set_bonus", r -> {
            Map<String, Object> item = item(r.user(), r.get("img_id"));
            if ("2".equals(item.get("is_snapchat"))) throw new Fail("不能设置敏感图片或视频");
            for (Map<String, Object> other : album(r.user())) {
                if (other.get("type").equals(item.get("type"))) {
                    other.put("is_bonus", "0");
                    other.put("currency", 0);
                }
            }
            item.put("is_bonus", "1");
            item.put("currency", r.getInt("currency", 0));
            return null;
        });
        s.route(ALBUM_URL, "snapchat", r -> {
            Map<String, Object> item = item(r.user(), r.get("img_id"));
            if ("2".equals(item.get("is_snapchat"))) throw new Fail("该图片已被屏蔽");
            item.put("is_snapchat", r.get("is_snapchat").equals("1") ? "1" : "0");
            return null;
        });
        s.route(ALBUM_URL, "img_snapcha", r -> {
            Map<String, Object> viewer = r.user();
            Map<String, Object> owner = s.users.get(r.get("to_user_id"));
            if (owner == null) throw new Fail("该用户不存在");
            List<String> burntBy = burntBy(item(owner, r.get("img_id")));
            if (!burntBy.contains(viewer.get("user_id"))) burntBy.add(String.valueOf(viewer.get("user_id")));
            List<String> viewers = new ArrayList<>();
            for (Map<String, Object> item : album(owner)) {
                for (String id : burntBy(item)) if (!viewers.contains(id)) viewers.add(id);
            }
            owner.put("is_seeme", String.valueOf(viewers.size()));
            return null;
        });
        s.route(ALBUM_URL, "clean_snapcha", r -> {
            Map<String, Object> u = r.user();
            for (Map<String, Object> item : album(u)) burntBy(item).clear();
            u.put("is_seeme", "0");
            return null;
        });
        s.route(ALBUM_URL, "del_img", r -> {
            Map<String, Object> u = r.user();
            Map<String, Object> item = item(u, r.get("img_id"));
            album(u).remove(item);
            boolean attested = false;
            for (Map<String, Object> other : album(u)) attested |= "1".equals(other.get("attestation_photo"));
            if ("1".equals(item.get("attestation_photo")) && !attested && "1".equals(u.get("is_true"))) u.put("is_true", "2");
            return null;
        });

        s.route("/api/blacklist", "list", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String id : blacklist(r.user())) {
                Map<String, Object> other = s.users.get(id);
                if (other == null) continue;
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("to_user_id", id);
                row.put("nickname", other.get("nickname"));
                row.put("picture", other.get("picture"));
                row.put("icon_tag", "1".equals(other.get("is_goddess")) ? "2" : "1".equals(other.get("is_true")) ? "1" : "0");
                row.put("lahei", false);
                rows.add(row);
            }
            int size = Math.max(1, r.getInt("page_size", 20)), index = Math.max(1, r.getInt("page_index", 1));
            return TcServer.paged(index, size, rows.size(), rows.subList(Math.min(rows.size(), (index - 1) * size), Math.min(rows.size(), index * size)));
        });
        s.route("/api/blacklist", "add_blacklist", r -> {
            Map<String, Object> u = r.user();
            String id = r.get("to_user_id");
            if (!s.users.containsKey(id)) throw new Fail("该用户不存在");
            if (id.equals(u.get("user_id"))) throw new Fail("不能拉黑自己");
            if (!blacklist(u).contains(id)) blacklist(u).add(0, id);
            return null;
        });
        s.route("/api/blacklist", "cancel_blacklist", r -> {
            blacklist(r.user()).remove(r.get("to_user_id"));
            return null;
        });

        s.route(AccountApi.INVITECODE_URL, "modify_invite_code", r -> {
            Map<String, Object> u = r.user();
            String code = r.get("invite_code").trim();
            if (!AccountApi.validCode(s, code, u)) throw new Fail("邀请码无效");
            u.put("inviter_id", AccountApi.inviterOf(s, code));
            return null;
        });
        s.route("/api/Upload/report", "customer_complain", r -> {
            Map<String, Object> u = r.user();
            if (r.get("report_reason").isEmpty()) throw new Fail("请选择投诉原因");
            JSONArray imgs = JSON.parseObject(r.get("param")).getJSONObject("data").getJSONArray("img_list");
            List<String> urls = new ArrayList<>();
            for (int i = 0; i < imgs.size(); i++) {
                urls.add(s.url() + AccountApi.store(s, "complain.jpg", "image/jpeg", AccountApi.image(imgs.getJSONObject(i).getString("img"))));
            }
            if (urls.isEmpty()) throw new Fail("请上传图片");
            Map<String, Object> complaint = new LinkedHashMap<>();
            complaint.put("user_id", u.get("user_id"));
            complaint.put("report_reason", r.get("report_reason"));
            complaint.put("connect_time", r.get("connect_time"));
            complaint.put("describe", AccountApi.b64(r.get("describe")));
            complaint.put("img_list", urls);
            complaints(s).add(complaint);
            TcServer.log("complaint from " + u.get("user_id") + ": " + complaint);
            return null;
        });
    }

    /** The complaints sent to customer service, oldest first. */
    public static List<Map<String, Object>> complaints(TcServer s) {
        synchronized (COMPLAINTS) {
            return COMPLAINTS.computeIfAbsent(s, k -> new CopyOnWriteArrayList<>());
        }
    }

    /** The name of the option with this id (in a flat list or in the groups' children), or null. */
    static String optionName(List<Map<String, Object>> options, String id, String nameKey) {
        for (Map<String, Object> o : options) {
            if (o.get("id").equals(id)) return (String) o.get(nameKey);
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> children = (List<Map<String, Object>>) o.get("children");
            String name = children == null ? null : optionName(children, id, nameKey);
            if (name != null) return name;
        }
        return null;
    }

    /** A privacy switch: the param's value (one of two) is kept under the record key. */
    private static void flag(TcServer s, String target, String param, String key, String off, String on) {
        s.route(REGISTER_URL, target, r -> {
            String value = r.get(param);
            if (!value.equals(off) && !value.equals(on)) throw new Fail("参数错误");
            r.user().put(key, value);
            return null;
        });
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> album(Map<String, Object> u) {
        return (List<Map<String, Object>>) u.get("album");
    }

    @SuppressWarnings("unchecked")
    static List<String> blacklist(Map<String, Object> u) {
        return (List<String>) u.get("blacklist");
    }

    @SuppressWarnings("unchecked")
    static List<String> burntBy(Map<String, Object> item) {
        return (List<String>) item.get("burnt_by");
    }

    static Map<String, Object> item(Map<String, Object> u, String imgId) {
        for (Map<String, Object> item : album(u)) {
            if (item.get("img_id").equals(imgId)) return item;
        }
        throw new Fail("图片不存在");
    }

    /** The owner's view of album items, as MyListImg reads it. */
    static Map<String, Object> ownAlbum(List<Map<String, Object>> items) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> item : items) {
            Map<String, Object> row = new LinkedHashMap<>(item);
            row.remove("burnt_by");
            row.remove("unlocked_by");
            row.put("img_snapchat", "0");
            row.put("is_unlock", "1");
            list.add(row);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("max_num", MAX_NUM);
        out.put("list", list);
        return out;
    }

    private static void checkRoom(Map<String, Object> u, int adding) {
        if (album(u).size() + adding > MAX_NUM) throw new Fail("相册最多可上传" + MAX_NUM + "张照片");
    }

    private static Map<String, Object> newItem(TcServer s, String type, String imgUrl, String videoUrl, String attestation) {
        Map<String, Object> item = new ConcurrentHashMap<>();
        item.put("img_id", String.valueOf(s.ids.incrementAndGet()));
        item.put("type", type);
        item.put("img_url", imgUrl);
        item.put("water_img_url", imgUrl);
        item.put("video_url", videoUrl);
        item.put("attestation_photo", "1".equals(attestation) ? "1" : "0");
        item.put("is_snapchat", "0");
        item.put("img_snapchat", "0");
        item.put("is_bonus", "0");
        item.put("is_unlock", "0");
        item.put("currency", 0);
        item.put("create_time", String.valueOf(System.currentTimeMillis() / 1000));
        item.put("burnt_by", new CopyOnWriteArrayList<String>());
        item.put("unlocked_by", new CopyOnWriteArrayList<String>());
        return item;
    }

    private static Map<String, Object> option(String id, String nameKey, String name) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", id);
        o.put(nameKey, name);
        return o;
    }
}
