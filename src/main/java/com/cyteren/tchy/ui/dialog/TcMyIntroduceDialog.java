/*
 * Prompt with one action button whose effect depends on how the dialog was opened. lockWx fills in
 * a WeChat id and relabels the button; with type 1 the button copies that id to the system
 * clipboard and shows a centred toast. Any other type, including the default 0 used when the
 * dialog is shown without lockWx, makes the button open UserInfoActivity instead. The dialog
 * closes in both cases.
 */
package com.cyteren.tchy.ui.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ToastUtils;
import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseDialog;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.ui.activity.UserInfoActivity;

public class TcMyIntroduceDialog extends BaseDialog implements TcOnClickListener {
    public TcMyIntroduceDialog(@NonNull Context context) {
        super(context);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void init() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        v.setOnClickListener(this,
                R.id.gomyinfo_tv,
                R.id.close_img);
    }

    /**
     * Selects the button's behaviour: 1 means copy the id, and any other value means navigate to
     * the profile editor.
     */
    private int type = 0;
    /**
     * The id that is displayed and copied; it stays null until lockWx is called.
     */
    private String wx;

    /**
     * The texts are set before show(), so the dialog appears already filled in. The type argument
     * alone chooses copying, so a type other than 1 still displays the id while the button
     * navigates.
     */
    public void lockWx(int type, String wx) {
        this.type = type;
        this.wx = wx;
        v.setText(R.id.titlemsg_tv, "微信号：" + wx);
        v.setText(R.id.info_tv, "添加好友时，请备注同城花园。");
        v.setText(R.id.gomyinfo_tv, "复制");
        show();
    }

    @Override
    public void OnClickListener(View view) {
        switch (view.getId()) {
            case R.id.gomyinfo_tv:
                if (type == 1) {

                    //获取剪贴板管理器：
                    ClipboardManager cm = (ClipboardManager) appCompatActivity.getSystemService(appCompatActivity.CLIPBOARD_SERVICE);
                    // 创建普通字符型ClipData
                    ClipData mClipData = ClipData.newPlainText("copy from demo", wx);
                    // 将ClipData内容放到系统剪贴板里。
                    cm.setPrimaryClip(mClipData);

                    ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showLong("复制成功，微信号：" + wx);
                    dismiss();
                } else {
                    // The profile screen is started first and the dialog is closed afterwards, so
                    // the dialog does not remain when the user comes back.
                    skipActivity(UserInfoActivity.class);
                    dismiss();
                }

                break;
            case R.id.close_img:
                dismiss();
                break;
        }
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.dialog_myintroduce;
    }
}
