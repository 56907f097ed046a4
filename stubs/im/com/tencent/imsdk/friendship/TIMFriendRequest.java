package com.tencent.imsdk.friendship;

/** Stand-in for the Tencent IM SDK's add-friend request. */
public class TIMFriendRequest {
    private final String identifier;
    private String addWording = "";
    private String addSource = "";

    public TIMFriendRequest(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setAddWording(String addWording) {
        this.addWording = addWording;
    }

    public String getAddWording() {
        return addWording;
    }

    public void setAddSource(String addSource) {
        this.addSource = addSource;
    }

    public String getAddSource() {
        return addSource;
    }
}
