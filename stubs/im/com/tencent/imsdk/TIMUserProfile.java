package com.tencent.imsdk;

/** Stand-in for the Tencent IM SDK's user profile, as the IM server keeps it. */
public class TIMUserProfile {
    private final String identifier;
    private final String faceUrl;

    public TIMUserProfile(String identifier, String faceUrl) {
        this.identifier = identifier;
        this.faceUrl = faceUrl;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getFaceUrl() {
        return faceUrl;
    }
}
