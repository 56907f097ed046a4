/*
 * Serves the IM endpoints from maps guarded by one State object, which every route handler and
 * deliver() lock, so sessions, boxes and conversations change one call at a time. Login hands out
 * a random session id that me() checks on each later call; a newer login overwrites it, so sync
 * answers kicked for the older session. store() writes one copy per owner through copy(), each
 * taking the next value of a single seq counter shared by all users, and sync returns the caller's
 * copies whose seq is above the client's after value.
 */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Replacement for the Tencent IM service that the app's IM stand-in (stubs/im) talks to: plain
 * JSON bodies under /im/, in-memory state. Accounts are the app's users (IM id = user_id, signature
 * = the token given at login). Each user keeps an own copy of every message sent or received, so
 * deleting is per user; conversations carry unread counts and a pin flag. Other server code sends
 * messages as a user or as the system through deliver().
 */
public class ImApi {

    private static class State {
        long seq;
        /** user -> the live IM session; a newer login replaces it and the older one is kicked. */
        final Map<String, String> sessions = new HashMap<>();
        /** user -> own copies of messages, oldest first. */
        final Map<String, List<Map<String, Object>>> boxes = new HashMap<>();
        /** user -> peer -> conversation. */
        final Map<String, Map<String, Map<String, Object>>> convs = new HashMap<>();
        /** user -> IM profile (nick, face_url). */
        final Map<String, Map<String, Object>> profiles = new HashMap<>();
        /** user -> friends -> remark ("" for none). */
        final Map<String, Map<String, String>> friends = new HashMap<>();
    }

    private static State state(TcServer s) {
        return s.area(State.class, State::new);
    }

    public static void register(TcServer s) {
        State st = state(s);

        s.route("/im/login", "", r -> {
            synchronized (st) {
                String id = r.get("identifier");
                Map<String, Object> u = s.users.get(id);
                String sig = r.get("user_sig");
                if (u == null) throw new TcServer.Fail("IM 帐号不存在");
                // A sig passes here only if it equals the user's stored user_sig or login token as
                // a string, unlike the public IM service, which verifies a UserSig as a signature
                // made with the app's secret key.
                if (sig.isEmpty() || !(sig.equals(u.get("user_sig")) || sig.equals(u.get("token")))) {
                    throw new TcServer.Fail("UserSig 校验失败");
                }
                String session = UUID.randomUUID().toString();
                st.sessions.put(id, session);
                long max = 0;
                for (Map<String, Object> m : box(st, id)) max = Math.max(max, (Long) m.get("seq"));
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("session", session);
                out.put("seq", max);
                TcServer.log("im login " + id);
                return out;
            }
        });

        s.route("/im/logout", "", r -> {
            synchronized (st) {
                String id = r.get("identifier");
                if (r.get("session").equals(st.sessions.get(id))) st.sessions.remove(id);
                return new LinkedHashMap<>();
            }
        });

        s.route("/im/sync", "", r -> {
            synchronized (st) {
                String id = r.get("identifier");
                Map<String, Object> out = new LinkedHashMap<>();
                if (!r.get("session").equals(st.sessions.get(id))) {
                    out.put("kicked", true);
                    return out;
                }
                long after = Long.parseLong(r.p.containsKey("after") ? r.get("after") : "0");
                List<Object> msgs = new ArrayList<>();
                for (Map<String, Object> m : box(st, id)) {
                    // The session that sent a message has it from the send's answer already.
                    if ((Long) m.get("seq") > after && !r.get("session").equals(m.get("sent_in"))) msgs.add(view(m));
                }
                out.put("msgs", msgs);
                out.put("convs", conversations(s, st, id));
                return out;
            }
        });

        s.route("/im/conversations", "", r -> {
            synchronized (st) {
                return conversations(s, st, me(st, r));
            }
        });

        s.route("/im/send", "", r -> {
            synchronized (st) {
                String id = me(st, r);
                String to = r.get("to");
                Map<String, Object> peer = s.users.get(to);
                if (peer == null) throw new TcServer.Fail("对方帐号不存在");
                Object black = peer.get("blacklist");
                if (black instanceof List && ((List<?>) black).contains(id)) {
                    throw new TcServer.Fail("对方已将你拉黑，消息发送失败");
                }
                JSONArray elems = JSON.parseArray(r.get("elems"));
                if (elems == null || elems.isEmpty()) throw new TcServer.Fail("消息为空");
                Map<String, Object> m = store(s, st, id, to, elems);
                m.put("sent_in", r.get("session"));
                return view(m);
            }
        });

        s.route("/im/history", "", r -> {
            synchronized (st) {
                String id = me(st, r);
                String peer = r.get("peer");
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> m : box(st, id)) {
                    if (peer.equals(m.get("peer"))) out.add(view(m));
                }
                return out;
            }
        });

        s.route("/im/read", "", r -> {
            synchronized (st) {
                String id = me(st, r);
                String peer = r.get("peer");
                for (Map<String, Object> m : box(st, id)) {
                    if (peer.equals(m.get("peer"))) m.put("read", true);
                }
                Map<String, Object> c = convs(st, id).get(peer);
                if (c != null) c.put("unread", 0);
                return new LinkedHashMap<>();
            }
        });

        s.route("/im/delete_msg", "", r -> {
            synchronized (st) {
                String id = me(st, r);
                String msgId = r.get("id");
                box(st, id).removeIf(m -> msgId.equals(m.get("id")));
                for (Map<String, Object> c : convs(st, id).values()) {
                    Object last = c.get("last");
                    if (last != null && msgId.equals(((Map<?, ?>) last).get("id"))) c.put("last", lastOf(st, id, (String) c.get("peer")));
                }
                return new LinkedHashMap<>();
            }
        });

        s.route("/im/delete_conv", "", r -> {
            synchronized (st) {
                String id = me(st, r);
                String peer = r.get("peer");
                convs(st, id).remove(peer);
                box(st, id).removeIf(m -> peer.equals(m.get("peer")));
                return new LinkedHashMap<>();
            }
        });

        s.route("/im/pin", "", r -> {
            synchronized (st) {
                String id = me(st, r);
                Map<String, Object> c = convs(st, id).get(r.get("peer"));
                if (c == null) throw new TcServer.Fail("会话不存在");
                c.put("top", "1".equals(r.get("top")));
                return new LinkedHashMap<>();
            }
        });

        s.route("/im/profile_set", "", r -> {
            synchronized (st) {
                String id = me(st, r);
                JSONObject f = JSON.parseObject(r.get("profile"));
                Map<String, Object> prof = profile(st, id);
                if (f != null && f.containsKey("Tag_Profile_IM_Image")) prof.put("face_url", f.getString("Tag_Profile_IM_Image"));
                if (f != null && f.containsKey("Tag_Profile_IM_Nick")) prof.put("nick", f.getString("Tag_Profile_IM_Nick"));
                return new LinkedHashMap<>();
            }
        });

        s.route("/im/profile_get", "", r -> {
            synchronized (st) {
                me(st, r);
                JSONArray ids = JSON.parseArray(r.get("ids"));
                List<Object> out = new ArrayList<>();
                for (int i = 0; ids != null && i < ids.size(); i++) {
                    String uid = ids.getString(i);
                    if (!s.users.containsKey(uid)) continue;
                    Map<String, Object> o = new LinkedHashMap<>();
                    o.put("identifier", uid);
                    o.put("nickname", nick(s, st, uid));
                    o.put("face_url", face(s, st, uid));
                    out.add(o);
                }
                return out;
            }
        });

        s.route("/im/friend_add", "", r -> {
            synchronized (st) {
                String id = me(st, r);
                String to = r.get("to");
                if (!s.users.containsKey(to)) throw new TcServer.Fail("对方帐号不存在");
                Map<String, String> mine = friends(st, id);
                if (!mine.containsKey(to)) mine.put(to, "");
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("identifier", to);
                out.put("result_code", 0);
                return out;
            }
        });

        s.route("/im/friend_modify", "", r -> {
            synchronized (st) {
                String id = me(st, r);
                String to = r.get("to");
                Map<String, String> mine = friends(st, id);
                if (!mine.containsKey(to)) throw new TcServer.Fail("对方不是好友");
                JSONObject f = JSON.parseObject(r.get("profile"));
                if (f != null && f.containsKey("Tag_SNS_IM_Remark")) mine.put(to, f.getString("Tag_SNS_IM_Remark"));
                return new LinkedHashMap<>();
            }
        });
    }

    /**
     * Sends a message from {@code from} (a user id, or a system account such as "admin") to user
     * {@code to}. type "Text": content is the text; type "Custom": content is the custom data (the
     * app reads its voice-link payloads, e.g. {"action":"microphone",...}, from it).
     */
    public static void deliver(TcServer s, String from, String to, String type, String content) {
        State st = state(s);
        synchronized (st) {
            JSONArray elems = new JSONArray();
            JSONObject e = new JSONObject();
            e.put("type", "Custom".equals(type) ? "Custom" : "Text");
            e.put("Custom".equals(type) ? "data" : "text", content);
            elems.add(e);
            store(s, st, from, to, elems);
        }
    }

    /** Keeps the message in the receiver's box, and in the sender's if the sender is a user. */
    private static Map<String, Object> store(TcServer s, State st, String from, String to, JSONArray elems) {
        String msgId = UUID.randomUUID().toString();
        long time = System.currentTimeMillis() / 1000;
        Map<String, Object> own = null;
        if (s.users.containsKey(from)) {
            own = copy(s, st, msgId, from, to, to, true, time, elems);
        }
        Map<String, Object> theirs = copy(s, st, msgId, from, to, from, false, time, elems);
        Map<String, Object> c = conv(st, to, from);
        c.put("unread", (Integer) c.get("unread") + 1);
        TcServer.log("im " + from + " -> " + to + " " + elems.toJSONString());
        return own != null ? own : theirs;
    }

    private static Map<String, Object> copy(TcServer s, State st, String msgId, String from, String to,
                                            String peer, boolean self, long time, JSONArray elems) {
        String owner = self ? from : to;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", msgId);
        m.put("seq", ++st.seq);
        m.put("from", from);
        m.put("to", to);
        m.put("peer", peer);
        m.put("self", self);
        m.put("read", self);
        m.put("time", time);
        m.put("nick", nick(s, st, from));
        m.put("face", face(s, st, from));
        m.put("elems", elems);
        box(st, owner).add(m);
        Map<String, Object> c = conv(st, owner, peer);
        c.put("last", m);
        c.put("time", time);
        return m;
    }

    private static String me(State st, TcServer.Req r) {
        String id = r.get("identifier");
        if (id.isEmpty() || !r.get("session").equals(st.sessions.get(id))) throw new TcServer.Fail("IM 未登录");
        return id;
    }

    private static List<Object> conversations(TcServer s, State st, String id) {
        List<Map<String, Object>> list = new ArrayList<>(convs(st, id).values());
        list.sort((a, b) -> {
            int top = Boolean.compare((Boolean) b.get("top"), (Boolean) a.get("top"));
            return top != 0 ? top : Long.compare((Long) b.get("time"), (Long) a.get("time"));
        });
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : list) {
            Map<String, Object> o = view(c);
            String peer = (String) c.get("peer");
            String remark = friends(st, id).get(peer);
            o.put("title", remark != null && !remark.isEmpty() ? remark : nick(s, st, peer));
            o.put("face", face(s, st, peer));
            out.add(o);
        }
        return out;
    }

    /**
     * A detached copy for an answer: the same message map sits in several places (box, last of a
     * conversation), and the answer's JSON writer would turn repeats into references.
     */
    private static Map<String, Object> view(Map<String, Object> m) {
        return JSON.parseObject(JSON.toJSONString(m));
    }

    private static Map<String, Object> lastOf(State st, String owner, String peer) {
        Map<String, Object> last = null;
        for (Map<String, Object> m : box(st, owner)) {
            if (peer.equals(m.get("peer"))) last = m;
        }
        return last;
    }

    private static String nick(TcServer s, State st, String id) {
        Map<String, Object> u = s.users.get(id);
        Object n = u == null ? null : u.get("nickname");
        if (n == null || n.toString().isEmpty()) n = profile(st, id).get("nick");
        return n == null || n.toString().isEmpty() ? id : n.toString();
    }

    private static String face(TcServer s, State st, String id) {
        Object f = profile(st, id).get("face_url");
        if (f == null || f.toString().isEmpty()) {
            Map<String, Object> u = s.users.get(id);
            f = u == null ? null : u.get("picture");
        }
        return f == null ? "" : f.toString();
    }

    private static List<Map<String, Object>> box(State st, String id) {
        List<Map<String, Object>> b = st.boxes.get(id);
        if (b == null) {
            b = new ArrayList<>();
            st.boxes.put(id, b);
        }
        return b;
    }

    private static Map<String, Map<String, Object>> convs(State st, String id) {
        Map<String, Map<String, Object>> c = st.convs.get(id);
        if (c == null) {
            c = new LinkedHashMap<>();
            st.convs.put(id, c);
        }
        return c;
    }

    private static Map<String, Object> conv(State st, String owner, String peer) {
        Map<String, Object> c = convs(st, owner).get(peer);
        if (c == null) {
            c = new LinkedHashMap<>();
            c.put("peer", peer);
            c.put("unread", 0);
            c.put("top", false);
            c.put("time", 0L);
            convs(st, owner).put(peer, c);
        }
        return c;
    }

    private static Map<String, Object> profile(State st, String id) {
        Map<String, Object> p = st.profiles.get(id);
        if (p == null) {
            p = new HashMap<>();
            st.profiles.put(id, p);
        }
        return p;
    }

    private static Map<String, String> friends(State st, String id) {
        Map<String, String> f = st.friends.get(id);
        if (f == null) {
            f = new HashMap<>();
            st.friends.put(id, f);
        }
        return f;
    }
}
