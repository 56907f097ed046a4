/*
 * Imitates the IM SDK's profile and friend calls as /im/ requests to the app's own server through
 * TIMManager.request. Each call fails with ERR_NOT_LOGGED_IN while there is no session.
 */
package com.tencent.imsdk;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.imsdk.friendship.TIMFriendResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Tencent IM SDK's profile and friend manager: profiles, friends and remarks are
 * kept by the IM server.
 */
public class TIMFriendshipManager {
    private static final TIMFriendshipManager instance = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    /** Profile keys such as "Tag_Profile_IM_Image" and "Tag_Profile_IM_Nick". */
    public void modifySelfProfile(Map<String, Object> profile, TIMCallBack cb) {
        Map<String, Object> p = new HashMap<>();
        p.put("profile", profile);
        TIMManager.getInstance().request("/im/profile_set", p, TIMConversation.voidCallBack(cb));
    }

    /**
     * forceUpdate is ignored in this stub, so every call asks the server.
     */
    public void getUsersProfile(List<String> users, boolean forceUpdate, TIMValueCallBack<List<TIMUserProfile>> cb) {
        Map<String, Object> p = new HashMap<>();
        p.put("ids", users);
        TIMManager.getInstance().request("/im/profile_get", p, new TIMValueCallBack<Object>() {
            @Override
            public void onError(int code, String desc) {
                if (cb != null) cb.onError(code, desc);
            }

            @Override
            public void onSuccess(Object data) {
                List<TIMUserProfile> list = new ArrayList<>();
                JSONArray arr = (JSONArray) data;
                for (int i = 0; i < arr.size(); i++) {
                    JSONObject o = arr.getJSONObject(i);
                    list.add(new TIMUserProfile(o.getString("identifier"), o.getString("face_url")));
                }
                if (cb != null) cb.onSuccess(list);
            }
        });
    }

    public void addFriend(TIMFriendRequest request, TIMValueCallBack<TIMFriendResult> cb) {
        Map<String, Object> p = new HashMap<>();
        p.put("to", request.getIdentifier());
        p.put("wording", request.getAddWording());
        p.put("source", request.getAddSource());
        TIMManager.getInstance().request("/im/friend_add", p, new TIMValueCallBack<Object>() {
            @Override
            public void onError(int code, String desc) {
                if (cb != null) cb.onError(code, desc);
            }

            @Override
            public void onSuccess(Object data) {
                JSONObject o = (JSONObject) data;
                if (cb != null) cb.onSuccess(new TIMFriendResult(o.getString("identifier"), o.getIntValue("result_code")));
            }
        });
    }

    /** Friend keys such as "Tag_SNS_IM_Remark"; the user must be a friend. */
    public void modifyFriend(String identifier, Map<String, Object> profile, TIMCallBack cb) {
        Map<String, Object> p = new HashMap<>();
        p.put("to", identifier);
        p.put("profile", profile);
        TIMManager.getInstance().request("/im/friend_modify", p, TIMConversation.voidCallBack(cb));
    }
}
