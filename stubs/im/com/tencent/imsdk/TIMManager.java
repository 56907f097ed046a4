/*
 * Imitates the IM SDK's manager over the app's own HTTP server rather than the real IM service.
 * Every call is a JSON POST to Constants.HEAD_URL plus an /im/ path, and its answer is handed back
 * on the main thread. New messages arrive only by polling /im/sync about once a second, instead of
 * over the real SDK's long-lived connection.
 */
package com.tencent.imsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyteren.tchy.global.Constants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for the Tencent IM SDK's manager. The IM service is the app's server (Constants.HEAD_URL,
 * the /im/ paths): requests run on OkHttp's threads and every callback comes on the main thread.
 * While logged in, new messages and the conversation list are fetched every second (and right after
 * a send) and handed to the message listeners, the refresh listeners and the user status listeners.
 */
public class TIMManager {
    /** Login or request without an IM session. */
    public static final int ERR_NOT_LOGGED_IN = 6014;
    /** The IM server could not be reached or answered nonsense. */
    public static final int ERR_NETWORK = 6012;
    /** autoLogin without a stored signature for the account. */
    public static final int ERR_NO_SAVED_LOGIN = 6206;

    private static final long POLL_MS = 1000;
    private static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");
    private static final TIMManager instance = new TIMManager();

    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private final List<TIMRefreshListener> refreshListeners = new CopyOnWriteArrayList<>();
    private final List<TIMUserStatusListener> statusListeners = new CopyOnWriteArrayList<>();
    private final List<TIMConnListener> connListeners = new CopyOnWriteArrayList<>();
    private final Map<String, TIMConversation> conversations = new HashMap<>();
    private final List<TIMConversation> conversationList = new ArrayList<>();

    private TIMOfflinePushToken offlinePushToken;
    private String identifier;
    private String session;
    private long lastSeq;
    private boolean syncing;
    private boolean syncAgain;
    private boolean connected = true;

    private final Runnable poll = this::sync;

    public static TIMManager getInstance() {
        return instance;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    public void addRefreshListener(TIMRefreshListener listener) {
        if (listener != null && !refreshListeners.contains(listener)) {
            refreshListeners.add(listener);
        }
    }

    public void addUserStatusListener(TIMUserStatusListener listener) {
        if (listener != null && !statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    public void addConnectionListener(TIMConnListener listener) {
        if (listener != null && !connListeners.contains(listener)) {
            connListeners.add(listener);
        }
    }

    /** The IM account logged in, or null. */
    public String getLoginUser() {
        return session == null ? null : identifier;
    }

    /**
     * Logs in with the app user's id and the signature the app's server gave at login (its token).
     * A newer login of the same account elsewhere puts this one offline.
     */
    public void login(String identifier, String userSig, TIMCallBack cb) {
        // Logging in again on this device ends the old session here first, so an answer still on
        // its way to the old session can't put the new one offline.
        session = null;
        Map<String, Object> p = new HashMap<>();
        p.put("identifier", identifier);
        p.put("user_sig", userSig);
        post("/im/login", p, new TIMValueCallBack<Object>() {
            @Override
            public void onError(int code, String desc) {
                if (cb != null) cb.onError(code, desc);
            }

            @Override
            public void onSuccess(Object data) {
                JSONObject o = (JSONObject) data;
                stopPolling();
                TIMManager.this.identifier = identifier;
                session = o.getString("session");
                lastSeq = o.getLongValue("seq");
                conversations.clear();
                conversationList.clear();
                SharedPreferences sp = prefs();
                if (sp != null) {
                    sp.edit().putString("sig_" + identifier, userSig).apply();
                }
                if (cb != null) cb.onSuccess();
                syncSoon();
            }
        });
    }

    /** Logs in again with the signature kept from this account's last login on this device. */
    public void autoLogin(String identifier, TIMCallBack cb) {
        SharedPreferences sp = prefs();
        String sig = sp == null ? null : sp.getString("sig_" + identifier, null);
        if (sig == null) {
            if (cb != null) main.post(() -> cb.onError(ERR_NO_SAVED_LOGIN, "no saved login for " + identifier));
            return;
        }
        login(identifier, sig, cb);
    }

    public void logout(TIMCallBack cb) {
        if (session == null) {
            if (cb != null) main.post(() -> cb.onError(ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        Map<String, Object> p = new HashMap<>();
        p.put("identifier", identifier);
        p.put("session", session);
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().remove("sig_" + identifier).apply();
        }
        dropSession();
        post("/im/logout", p, new TIMValueCallBack<Object>() {
            @Override
            public void onError(int code, String desc) {
                if (cb != null) cb.onError(code, desc);
            }

            @Override
            public void onSuccess(Object o) {
                if (cb != null) cb.onSuccess();
            }
        });
    }

    /**
     * Keeps the phone maker's push token for the logged-in account. No maker push service is
     * reachable here, so nothing is pushed through it.
     */
    public void setOfflinePushToken(TIMOfflinePushToken token, TIMCallBack cb) {
        if (session == null) {
            if (cb != null) main.post(() -> cb.onError(ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        offlinePushToken = token;
        if (cb != null) main.post(cb::onSuccess);
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        TIMConversation c = conversations.get(peer);
        if (c == null) {
            c = new TIMConversation(type, peer);
            conversations.put(peer, c);
        }
        return c;
    }

    /** The conversations of the last sync, pinned ones first, then the most recent. */
    public List<TIMConversation> getConversationList() {
        return new ArrayList<>(conversationList);
    }

    /** Fetches the conversation list from the IM server. */
    public void refreshConversationList(TIMValueCallBack<List<TIMConversation>> cb) {
        request("/im/conversations", new HashMap<>(), new TIMValueCallBack<Object>() {
            @Override
            public void onError(int code, String desc) {
                cb.onError(code, desc);
            }

            @Override
            public void onSuccess(Object data) {
                cb.onSuccess(applyConversations((JSONArray) data));
            }
        });
    }

    /** Deletes the conversation and this user's copy of its messages. */
    public void deleteConversationAndLocalMsgs(TIMConversationType type, String peer, TIMCallBack cb) {
        TIMConversation c = conversations.remove(peer);
        conversationList.remove(c);
        Map<String, Object> p = new HashMap<>();
        p.put("peer", peer);
        request("/im/delete_conv", p, TIMConversation.voidCallBack(cb));
    }

    public void setConversationTop(String peer, boolean top, TIMCallBack cb) {
        getConversation(TIMConversationType.C2C, peer).top = top;
        Map<String, Object> p = new HashMap<>();
        p.put("peer", peer);
        p.put("top", top ? "1" : "0");
        request("/im/pin", p, TIMConversation.voidCallBack(cb));
    }

    /** A request in the logged-in session; data is the answer's "data" as fastjson reads it. */
    public void request(String path, Map<String, Object> params, TIMValueCallBack<Object> cb) {
        if (session == null) {
            main.post(() -> cb.onError(ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        Map<String, Object> p = new HashMap<>(params);
        p.put("identifier", identifier);
        p.put("session", session);
        post(path, p, cb);
    }

    /** The server leaves a message out of the sync of the session that sent it. */
    void sent(TIMMessage msg) {
        syncSoon();
    }

    /** Fetches new messages now (or right after the fetch in flight). */
    public void syncSoon() {
        if (session == null) {
            return;
        }
        if (syncing) {
            syncAgain = true;
        } else {
            main.removeCallbacks(poll);
            main.post(poll);
        }
    }

    private void sync() {
        if (session == null || syncing) {
            return;
        }
        syncing = true;
        syncAgain = false;
        String forSession = session;
        Map<String, Object> p = new HashMap<>();
        p.put("after", lastSeq);
        request("/im/sync", p, new TIMValueCallBack<Object>() {
            @Override
            public void onError(int code, String desc) {
                syncing = false;
                if (!forSession.equals(session)) {
                    return;
                }
                if (code == ERR_NETWORK && connected) {
                    connected = false;
                    for (TIMConnListener l : connListeners) l.onDisconnected(code, desc);
                }
                next();
            }

            @Override
            public void onSuccess(Object data) {
                syncing = false;
                if (!forSession.equals(session)) {
                    return;
                }
                if (!connected) {
                    connected = true;
                    for (TIMConnListener l : connListeners) l.onConnected();
                }
                JSONObject o = (JSONObject) data;
                // Being put offline is learned only at the next poll, so onForceOffline can come
                // up to about one poll interval late.
                if (o.getBooleanValue("kicked")) {
                    dropSession();
                    for (TIMUserStatusListener l : statusListeners) l.onForceOffline();
                    return;
                }
                List<TIMMessage> fresh = new ArrayList<>();
                JSONArray msgs = o.getJSONArray("msgs");
                for (int i = 0; msgs != null && i < msgs.size(); i++) {
                    TIMMessage m = TIMMessage.fromJson(msgs.getJSONObject(i));
                    lastSeq = Math.max(lastSeq, m.getSeq());
                    fresh.add(m);
                }
                List<TIMConversation> list = applyConversations(o.getJSONArray("convs"));
                for (TIMRefreshListener l : refreshListeners) l.onRefreshConversation(list);
                if (!fresh.isEmpty()) {
                    for (TIMMessageListener l : messageListeners) {
                        if (l.onNewMessages(fresh)) break;
                        if (session == null) break;
                    }
                }
                next();
            }

            private void next() {
                if (session == null) {
                    return;
                }
                main.removeCallbacks(poll);
                main.postDelayed(poll, syncAgain ? 0 : POLL_MS);
            }
        });
    }

    private List<TIMConversation> applyConversations(JSONArray arr) {
        conversationList.clear();
        for (int i = 0; arr != null && i < arr.size(); i++) {
            JSONObject o = arr.getJSONObject(i);
            TIMConversation c = getConversation(TIMConversationType.C2C, o.getString("peer"));
            c.unread = o.getLongValue("unread");
            c.top = o.getBooleanValue("top");
            c.title = o.getString("title");
            c.faceUrl = o.getString("face");
            JSONObject last = o.getJSONObject("last");
            c.lastMsg = last == null ? null : TIMMessage.fromJson(last);
            conversationList.add(c);
        }
        return getConversationList();
    }

    private void stopPolling() {
        main.removeCallbacks(poll);
        syncing = false;
        syncAgain = false;
    }

    private void dropSession() {
        stopPolling();
        session = null;
        conversations.clear();
        conversationList.clear();
    }

    private void post(String path, Map<String, Object> params, TIMValueCallBack<Object> cb) {
        Request req = new Request.Builder()
                .url(Constants.HEAD_URL + path)
                .post(RequestBody.create(JSON.toJSONString(params), JSON_TYPE))
                .build();
        client.newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> cb.onError(ERR_NETWORK, String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) {
                JSONObject answer;
                try {
                    answer = JSON.parseObject(response.body().string());
                } catch (Exception e) {
                    answer = null;
                } finally {
                    response.close();
                }
                if (answer == null) {
                    main.post(() -> cb.onError(ERR_NETWORK, "bad answer from " + path));
                    return;
                }
                int code = answer.getIntValue("code");
                String msg = answer.getString("msg");
                Object data = answer.get("data");
                main.post(() -> {
                    if (code == 0) {
                        cb.onSuccess(data);
                    } else {
                        cb.onError(code, msg);
                    }
                });
            }
        });
    }

    /** This device's saved IM logins, in the application's preferences. */
    private static SharedPreferences prefs() {
        // The application is found by reflection. If that lookup fails, no signature is stored,
        // and autoLogin then reports ERR_NO_SAVED_LOGIN.
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app == null ? null : app.getSharedPreferences("tim_login", Context.MODE_PRIVATE);
        } catch (Exception e) {
            return null;
        }
    }
}
