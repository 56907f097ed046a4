package stub.server;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.server.TcServer.Fail;

/**
 * The server's message area beside the IM service: the chat partner's info and the daily chat cap,
 * view-once chat images, the voice-link signals (sent on through ImApi as custom messages), the
 * system messages (grouped, read and removed per user) and the notification switches.
 */
public class MessageApi {
    static final String IM_URL = "/api/im";
    static final String SYSMSG_URL = "/api/sysmsg";

    /** System message groups; each is also the msg_type of the switch that silences it. */
    public static final String GROUP_SYSTEM = "10";
    public static final String GROUP_OPINION = "12";
    public static final String GROUP_ENROLL = "2";
    public static final String GROUP_FOLLOW = "3";
    public static final String GROUP_COMMENT = "4";
    public static final String GROUP_BROADCAST = "5";
    public static final String GROUP_INVITECODE = "7";

    /** Notification switch msg_type -> its bean.ViewConfig field. */
    static final Map<String, String> SWITCHES = new LinkedHashMap<>();

    static {
        String[][] pairs = {{"1", "chat"}, {"2", "enroll"}, {"3", "follow"}, {"4", "comment"}, {"5", "broadcast"},
                {"7", "invitecode"}, {"8", "sound"}, {"9", "shock"}, {"10", "tchy"}, {"12", "opinion"}};
        for (String[] p : pairs) SWITCHES.put(p[0], p[1]);
    }

    private static class State {
        int chatCap = 15;
        /** user#date -> messages sent that day under the cap. */
        final Map<String, Integer> chats = new HashMap<>();
        /** img_id -> chat image (sender, receiver, url, viewed). */
        final Map<String, Map<String, Object>> images = new HashMap<>();
        /** room_id -> voice link (caller, callee, state "ringing" or "talking"). */
        final Map<String, Map<String, String>> calls = new HashMap<>();
        /** user -> system messages, oldest first. */
        final Map<String, List<Map<String, Object>>> inbox = new HashMap<>();
        /** user -> switches by msg_type ("1" on, "0" off). */
        final Map<String, Map<String, String>> configs = new HashMap<>();
        final Map<String, String> groupIcons = new HashMap<>();
    }

    private static State state(TcServer s) {
        return s.area(State.class, State::new);
    }

    public static void register(TcServer s) {
        State st = state(s);

        route(s, IM_URL, "get_friend_info", r -> {
            Map<String, Object> me = r.user();
            Map<String, Object> peer = s.users.get(r.get("to_user_id"));
            if (peer == null) throw new Fail("该用户不存在");
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("im_unlock", HomeApi.unlocked(me, "4", id(peer)) ? 1 : 0);
            out.put("is_blacklist", MyApi.blacklist(me).contains(id(peer)) ? "1" : "0");
            out.put("nickname", peer.get("nickname"));
            out.put("icon_tag", FeedApi.iconTag(peer));
            return out;
        });
        route(s, IM_URL, "today_chat_total", r -> {
            // Asked before each capped message; an answer under the cap lets the app send it, so
            // that message is counted.
            String key = id(r.user()) + "#" + LocalDate.now();
            int today = st.chats.getOrDefault(key, 0);
            if (today < st.chatCap) st.chats.put(key, today + 1);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("todayTotal", today);
            out.put("maxTotal", st.chatCap);
            return out;
        });
        route(s, "/api/Upload/im", "upload_img", r -> {
            Map<String, Object> me = r.user();
            if (!s.users.containsKey(r.get("to_user_id"))) throw new Fail("对方帐号不存在");
            byte[] img = AccountApi.image(r.get("picture"));
            if (img.length == 0) throw new Fail("请选择图片");
            Map<String, Object> image = new HashMap<>();
            image.put("img_id", String.valueOf(s.ids.incrementAndGet()));
            image.put("user_id", id(me));
            image.put("to_user_id", r.get("to_user_id"));
            image.put("img_url", s.url() + AccountApi.store(s, "im.jpg", "image/jpeg", img));
            image.put("viewed", false);
            st.images.put((String) image.get("img_id"), image);
            return imImg(image, "0");
        });
        route(s, IM_URL, "get_img_info", r -> {
            String me = id(r.user());
            Map<String, Object> image = st.images.get(r.get("img_id"));
            if (image == null || !(me.equals(image.get("user_id")) || me.equals(image.get("to_user_id")))) {
                throw new Fail("图片不存在");
            }
            if (me.equals(image.get("user_id"))) return imImg(image, "0");
            if ((Boolean) image.get("viewed")) return imImg(image, "1");
            image.put("viewed", true);
            return imImg(image, "0");
        });
        route(s, IM_URL, "microphone", r -> {
            microphone(s, st, id(r.user()), r.get("to_user_id"), r.get("action_type"), r.get("room_id"));
            return null;
        });

        route(s, SYSMSG_URL, "group", r -> {
            Map<String, Object> me = r.user();
            Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
            int total = 0;
            List<Map<String, Object>> msgs = new ArrayList<>(inbox(st, id(me)));
            Collections.reverse(msgs);
            for (Map<String, Object> m : msgs) {
                Map<String, Object> g = groups.get(m.get("sm_id"));
                if (g == null) {
                    g = new LinkedHashMap<>();
                    g.put("group_id", m.get("sm_id"));
                    g.put("title", m.get("title"));
                    g.put("msg", text(s, m));
                    g.put("icon", groupIcon(s, st, (String) m.get("sm_id")));
                    g.put("create_time", FeedApi.when((Long) m.get("time")));
                    g.put("unread_num", 0);
                    groups.put((String) m.get("sm_id"), g);
                }
                if ("0".equals(m.get("is_read"))) {
                    g.put("unread_num", (Integer) g.get("unread_num") + 1);
                    total++;
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("list", new ArrayList<>(groups.values()));
            out.put("total_unread_num", total);
            return out;
        });
        route(s, SYSMSG_URL, "detail", r -> {
            Map<String, Object> me = r.user();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> m : inbox(st, id(me))) if (m.get("sm_id").equals(r.get("sm_id"))) rows.add(0, m);
            int size = Math.max(1, r.getInt("page_size", 20)), index = Math.max(1, r.getInt("page_index", 1));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> m : rows.subList(Math.min(rows.size(), (index - 1) * size), Math.min(rows.size(), index * size))) {
                list.add(detail(s, st, m));
                m.put("is_read", "1");
            }
            return TcServer.paged(index, size, rows.size(), list);
        });
        route(s, SYSMSG_URL, "remove", r -> {
            if (!inbox(st, id(r.user())).removeIf(m -> m.get("msg_id").equals(r.get("msg_id")))) throw new Fail("消息不存在");
            return null;
        });
        route(s, SYSMSG_URL, "view_config", r -> {
            Map<String, Object> me = r.user();
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("id", id(me));
            out.put("user_id", id(me));
            for (Map.Entry<String, String> e : SWITCHES.entrySet()) out.put(e.getValue(), config(st, id(me)).get(e.getKey()));
            out.put("apply_view", "1");
            out.put("create_time", config(st, id(me)).get("create_time"));
            return out;
        });
        route(s, SYSMSG_URL, "modify_config", r -> {
            Map<String, Object> me = r.user();
            String type = r.get("msg_type"), onOff = r.get("on_off");
            if (!SWITCHES.containsKey(type) || !(onOff.equals("0") || onOff.equals("1"))) throw new Fail("参数错误");
            config(st, id(me)).put(type, onOff);
            return null;
        });
    }

    /**
     * Writes a system message to a user, unless the user has turned that group's switch off.
     *
     * @param group       one of the GROUP_ ids
     * @param title       the group's title, as the message list shows it (e.g. "评论通知")
     * @param content     the text; "$$$" in it stands for the sender's name, which the app highlights
     * @param from        the sending user's id, or (no user) the highlighted text itself, e.g. an
     *                    invitation code; "" for none
     * @param operateType what tapping the message does in the app: "1" copies the highlighted text,
     *                    "2" opens VIP, "3"/"7" the program and "6" the dynamic operateId names,
     *                    "4" the sender's profile, "5" the wallet, "9" the withdrawal records, "0" nothing
     * @param operateId   the post id for "3", "6" and "7", else ""
     */
    public static void notify(TcServer s, String userId, String group, String title, String content, String from,
                              String operateType, String operateId) {
        State st = state(s);
        synchronized (s) {
            if (!s.users.containsKey(userId) || "0".equals(config(st, userId).get(group))) return;
            Map<String, Object> m = new HashMap<>();
            m.put("msg_id", String.valueOf(s.ids.incrementAndGet()));
            m.put("to_user_id", userId);
            m.put("sm_id", group);
            m.put("title", title);
            m.put("content", content);
            m.put("from", from == null ? "" : from);
            m.put("operate_type", operateType);
            m.put("operate_id", operateId == null ? "" : operateId);
            m.put("is_read", "0");
            m.put("time", System.currentTimeMillis() / 1000);
            inbox(st, userId).add(m);
            TcServer.log("system message to " + userId + ": " + text(s, m));
        }
    }

    /** Test hook: the daily number of messages a non-VIP man or unverified woman may send. */
    public static void setChatCap(TcServer s, int cap) {
        State st = state(s);
        synchronized (s) {
            st.chatCap = cap;
        }
    }

    /**
     * A voice-link step from user {@code me}: "1" call, "2" accept, "3" decline or cancel, "4" hang
     * up. Each is sent on to the other side as an IM custom message that TIMUtils reads: Base64 of
     * {"action":"microphone","action_type":..,"from_account":me,"to_account":other,"room_id":..}.
     */
    private static void microphone(TcServer s, State st, String me, String to, String type, String room) {
        Map<String, String> call = st.calls.get(room);
        String other = to.equals(me) && call != null ? (me.equals(call.get("caller")) ? call.get("callee") : call.get("caller")) : to;
        switch (type) {
            case "1": {
                Map<String, Object> callee = s.users.get(other);
                if (callee == null || other.equals(me)) throw new Fail("对方帐号不存在");
                if ("0".equals(callee.get("is_lianmai"))) throw new Fail("对方禁止连麦");
                if (MyApi.blacklist(callee).contains(me)) throw new Fail("对方已将你拉黑");
                if (room.isEmpty()) throw new Fail("参数错误");
                call = new HashMap<>();
                call.put("caller", me);
                call.put("callee", other);
                call.put("state", "ringing");
                st.calls.put(room, call);
                break;
            }
            case "2":
                if (call == null || !"ringing".equals(call.get("state")) || !me.equals(call.get("callee"))) {
                    throw new Fail("对方已取消连麦");
                }
                call.put("state", "talking");
                break;
            case "3":
            case "4":
                // Ending a link that is already over succeeds quietly, so the screens can close.
                if (call == null || !(me.equals(call.get("caller")) || me.equals(call.get("callee")))) return;
                st.calls.remove(room);
                break;
            default:
                throw new Fail("参数错误");
        }
        JSONObject signal = new JSONObject(true);
        signal.put("action", "microphone");
        signal.put("action_type", type);
        signal.put("from_account", me);
        signal.put("to_account", other);
        signal.put("room_id", room);
        ImApi.deliver(s, me, other, "Custom",
                Base64.getEncoder().encodeToString(signal.toJSONString().getBytes(StandardCharsets.UTF_8)));
    }

    /** A route whose handler runs under the server's lock (shared with FeedApi, which calls notify). */
    private static void route(TcServer s, String path, String target, TcServer.Handler h) {
        s.route(path, target, r -> {
            synchronized (s) {
                return h.handle(r);
            }
        });
    }

    private static Map<String, Object> imImg(Map<String, Object> image, String burnt) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("img_id", image.get("img_id"));
        out.put("img_url", burnt.equals("1") ? "" : image.get("img_url"));
        out.put("is_snapchat", burnt);
        return out;
    }

    /** A system message as bean.SystemMsgDetailData reads it. */
    private static Map<String, Object> detail(TcServer s, State st, Map<String, Object> m) {
        Map<String, Object> from = s.users.get(m.get("from"));
        String type = (String) m.get("operate_type");
        boolean post = type.equals("3") || type.equals("6") || type.equals("7");
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("msg_id", m.get("msg_id"));
        o.put("sm_id", m.get("sm_id"));
        o.put("to_user_id", m.get("to_user_id"));
        o.put("user_id", from == null ? "" : from.get("user_id"));
        o.put("send_name", sendName(s, m));
        o.put("sex", from == null ? "" : from.get("sex"));
        boolean face = from != null && !String.valueOf(from.get("picture")).isEmpty();
        o.put("icon", face ? from.get("picture") : groupIcon(s, st, (String) m.get("sm_id")));
        o.put("msg", text(s, m));
        o.put("msg_template", m.get("content"));
        o.put("operate_type", type);
        o.put("operate_id", m.get("operate_id"));
        o.put("is_remove", post && FeedApi.find(s, (String) m.get("operate_id")) == null ? "1" : "0");
        o.put("is_read", m.get("is_read"));
        o.put("create_time", FeedApi.when((Long) m.get("time")));
        return o;
    }

    private static String sendName(TcServer s, Map<String, Object> m) {
        Map<String, Object> from = s.users.get(m.get("from"));
        return from == null ? (String) m.get("from") : String.valueOf(from.get("nickname"));
    }

    private static String text(TcServer s, Map<String, Object> m) {
        return ((String) m.get("content")).replace("$$$", sendName(s, m));
    }

    private static String groupIcon(TcServer s, State st, String group) {
        return st.groupIcons.computeIfAbsent(group, g ->
                s.url() + AccountApi.store(s, "group.png", "image/png", FeedApi.png(0x7B61FF + (g.hashCode() * 0x3A5F1 & 0x7F7F7F) & 0xFFFFFF)));
    }

    private static List<Map<String, Object>> inbox(State st, String userId) {
        return st.inbox.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    private static Map<String, String> config(State st, String userId) {
        return st.configs.computeIfAbsent(userId, k -> {
            Map<String, String> c = new HashMap<>();
            for (String type : SWITCHES.keySet()) c.put(type, "1");
            c.put("create_time", LocalDateTime.now().withNano(0).toString().replace('T', ' '));
            return c;
        });
    }

    private static String id(Map<String, Object> u) {
        return String.valueOf(u.get("user_id"));
    }
}
