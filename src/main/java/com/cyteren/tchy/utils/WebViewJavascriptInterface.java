/*
 * Exposes methods that JavaScript in a WebView can call. One shows the share dialog with a
 * page-supplied link, title and description. The other opens the VIP screen or reloads the hosting
 * web screen with the link given at construction. Each call is handed to the UI thread, because
 * bridge calls arrive on a background thread and views must be touched on the main thread.
 */
package com.cyteren.tchy.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.cyteren.tchy.ui.activity.VipZhongxinActivity;
import com.cyteren.tchy.ui.activity.WebViewActivity;
import com.cyteren.tchy.ui.dialog.TcShareDialog;

public class WebViewJavascriptInterface {
    private Activity activity;
    private TcShareDialog shareDialog;
    private String nextUrl;

    /**
     * The share dialog is created once here and reused by every share call.
     */
    public WebViewJavascriptInterface(Activity context, String url) {
        this.activity = context;
        this.shareDialog = new TcShareDialog(context);
        this.nextUrl = url;
    }


    @JavascriptInterface
    public void Wx_share(String url, String title, String describe) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shareDialog.show(url, title, describe);
            }
        });
    }


    @JavascriptInterface
    public void open_activity(String type) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Type "2" casts the host to WebViewActivity, so it needs that host; any other
                // type does nothing.
                if (TextUtils.equals(type, "1")) {
                    activity.startActivity(new Intent(activity, VipZhongxinActivity.class));
                } else if (TextUtils.equals(type, "2")) {
                    ((WebViewActivity) activity).refresh("邀请有礼", nextUrl);
                }
            }
        });
    }

}
