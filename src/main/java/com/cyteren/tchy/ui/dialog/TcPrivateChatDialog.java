/*
 * A centered prompt in a private chat that offers a VIP upgrade, a paid view, or leaving. Each
 * show variant sets the title and button texts and which of the two buttons is visible, then shows
 * the dialog. All variants share one layout, so anything a variant doesn't set keeps the value
 * from the previous call. Tapping VIP opens VipZhongxinActivity. Tapping pay opens the host
 * activity's payDialog with the public money, type and to_user_id fields, which callers must set
 * beforehand. Closing also finishes the host activity.
 */
package com.cyteren.tchy.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.BaseDialog;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.ui.activity.VipZhongxinActivity;
import com.cyteren.tchy.utils.GlideLoding;

public class TcPrivateChatDialog extends BaseDialog implements TcOnClickListener {
    /**
     * These public fields are read only at the pay tap, where they go to payDialog.show; nothing
     * in this class assigns them.
     */
    public String to_user_id;
    public int money;
    public String type;
    public String headUrl;
    private BaseActivity baseActivity;

    @Override
    protected int onCreateLayout() {
        return R.layout.dialog_privatechat;
    }

    public TcPrivateChatDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(true);
        // Because of this cast the dialog can only be built from a BaseActivity; any other Context
        // throws ClassCastException here.
        baseActivity= (BaseActivity) context;
    }





    @Override
    protected void init() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        v.setOnClickListener(this,R.id.getvip_tv,R.id.paylook_tv,R.id.close_img);
    }


    /**
     *
     * @param content 按钮
     * @param url 照片
     */
    public void show(String title,  String vipText, String content, String url) {
        // The picture is made visible here and hidden again in dismiss, so the other show
        // variants, which never touch it, open without it.
        v.setVisibility(R.id.picture,View.VISIBLE);
        GlideLoding.intoMyHade(baseActivity, url, v.getImageView(R.id.picture));
        v.setText(R.id.title_tv,title);
        v.setText(R.id.getvip_tv,vipText);
        v.setBackgroundResource(R.id.getvip_tv,R.drawable.btn_vip_yellow_21);
        v.setText(R.id.paylook_tv,content);
        v.setVisible(R.id.paylook_tv,true);
        v.setVisible(R.id.getvip_tv,true);
       show();
    }
    @Override
    public void dismiss() {
        v.setVisibility(R.id.picture,View.GONE);
        super.dismiss();
    }
    /**
     *
     * @param title 标题
     */
    public void showVipNoCount( String title) {
        v.setText(R.id.title_tv,title);
        v.setTextColor(R.id.paylook_tv, ContextCompat.getColor(getContext(),R.color.white));
        v.setText(R.id.paylook_tv,"付费查看（70币）");
        v.setBackgroundResource(R.id.paylook_tv,R.drawable.theme_btn_corner21);
        v.setVisible(R.id.paylook_tv,true);
        v.setVisible(R.id.getvip_tv,false);
        show();
    }

    /**
     *
     * 
     * @param maxCount 非会员可回复次数
     * @param content 按钮
     */
    public void showBuyVip( String content, String maxCount) {
        v.setText(R.id.getvip_tv,content);
        v.setText(R.id.title_tv,"非会员最多可回复"+maxCount+"次，开通VIP无限次畅聊");
        v.setVisible(R.id.paylook_tv,false);
        v.setVisible(R.id.getvip_tv,true);
        show();
    }
    /**
     *
     * @param title 标题
     * @param vipText 会员按钮
     * @param content 按钮
     * @param type 1隐藏会员按钮 其他显示
     */
    public void showInfo(String title, String vipText, String content, String type) {
        v.setText(R.id.title_tv,title);
        v.setText(R.id.getvip_tv,vipText);
        v.setText(R.id.paylook_tv,content);
        v.setVisible(R.id.paylook_tv,true);
        // Only the exact string "1" hides the VIP button; any other value, including an empty one,
        // shows it. A null type throws NullPointerException at equals.
        if(type.equals("1")){
            v.setVisible(R.id.getvip_tv,false);
        }else{
            v.setVisible(R.id.getvip_tv,true);
        }
        v.setTextColor(R.id.paylook_tv, ContextCompat.getColor(getContext(),R.color.texthuise2));
        v.setBackgroundResource(R.id.paylook_tv,R.drawable.theme_btn_corner21_kong);
        show();
    }

    @Override
    public void OnClickListener(View view) {
        switch (view.getId()){
            case R.id.close_img:
                dismiss();
                baseActivity.finish();
                break;
            case R.id.getvip_tv:
                dismiss();
                skipActivity(VipZhongxinActivity.class);
                break;
            case R.id.paylook_tv:
                dismiss();
                baseActivity.payDialog.show(money,type,to_user_id);
                break;
        }
    }
}
