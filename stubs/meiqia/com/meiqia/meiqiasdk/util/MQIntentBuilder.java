package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.Intent;

import com.meiqia.meiqiasdk.activity.MQConversationActivity;

import java.util.HashMap;

/** Stand-in for Meiqia's chat screen intent builder: the intent opens MQConversationActivity. */
public class MQIntentBuilder {
    public static final String CLIENT_INFO = "clientInfo";
    public static final String CUSTOMIZED_ID = "customizedId";

    private final Intent intent;

    public MQIntentBuilder(Context context) {
        intent = new Intent(context, MQConversationActivity.class);
    }

    /** The client's name, phone, avatar, gender... as the support side sees them. */
    public MQIntentBuilder setClientInfo(HashMap<String, String> clientInfo) {
        intent.putExtra(CLIENT_INFO, clientInfo);
        return this;
    }

    /** The app's own id of the client. */
    public MQIntentBuilder setCustomizedId(String customizedId) {
        intent.putExtra(CUSTOMIZED_ID, customizedId);
        return this;
    }

    public Intent build() {
        return intent;
    }
}
