package cn.jpush.android.api;

/** Stand-in for JPush's notification: its extras are the JSON the app's server attached. */
public class NotificationMessage {
    public String notificationExtras;
}
