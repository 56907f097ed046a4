package com.tencent.imsdk.friendship;

/** Stand-in for the Tencent IM SDK's add-friend result. */
public class TIMFriendResult {
    private final String identifier;
    private final int resultCode;

    public TIMFriendResult(String identifier, int resultCode) {
        this.identifier = identifier;
        this.resultCode = resultCode;
    }
}
