/*
 * Bottom dialog that shares a web link to WeChat, either to a single chat or to the timeline.
 * Callers use show(url, title, description) to set the link fields and open the dialog. Tapping
 * either row builds a webpage message with a bundled thumbnail, sends it through the WeChat SDK
 * and closes the dialog.
 */
package com.cyteren.tchy.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseDialog;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.utils.KeyConstants;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享
 */
public class TcShareDialog extends BaseDialog implements TcOnClickListener {
    private IWXAPI wxApi;
    private String url = "";
    private String title = "";
    private String description = "";

    public TcShareDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void init() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        v.setOnClickListener(this, R.id.wexin_view, R.id.pengyouquan_view);
    }

    /**
     * Stores the link fields before calling show(), so they are ready when a row is tapped. Each
     * call replaces the previous values.
     */
    public void show(String url, String title, String description) {
        this.url = url;
        this.title = title;
        this.description = description;

        show();
    }

    @Override
    public void OnClickListener(View v) {
        switch (v.getId()) {
            case R.id.wexin_view: // 微信好友
                Wx_share(SendMessageToWX.Req.WXSceneSession);
                break;
            case R.id.pengyouquan_view:// 微信朋友圈
                Wx_share(SendMessageToWX.Req.WXSceneTimeline);
                break;
        }
    }

    // 微信分享
    private void Wx_share(int shareType) {
        // Each tap creates a new API object and registers it with the app's fixed WeChat id.
        wxApi = WXAPIFactory.createWXAPI(getContext(), KeyConstants.WX_APPID, false);
        wxApi.registerApp(KeyConstants.WX_APPID);
        WXWebpageObject webObject = new WXWebpageObject();
        webObject.webpageUrl = url;
        WXMediaMessage mediaMessage = new WXMediaMessage(webObject);
        mediaMessage.title = title;
        mediaMessage.description = description;
        // The thumbnail is always the bundled share icon, decoded again on every share.
        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.icon_share);
        mediaMessage.setThumbImage(bitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Uses the current time in milliseconds as the transaction tag, so each share request gets
        // its own id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = mediaMessage;
        // Any value other than the chat scene maps to the timeline.
        req.scene = (shareType == SendMessageToWX.Req.WXSceneSession) ?
                SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
        // Closes right after sendReq, without waiting for WeChat's response.
        dismiss();
    }


    @Override
    protected int onCreateLayout() {
        return R.layout.dialog_share;
    }
}
