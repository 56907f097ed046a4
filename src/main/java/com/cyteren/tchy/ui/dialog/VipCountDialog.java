/*
 * Asks the user to confirm spending one unlock chance, reusing the dialog_privatechat layout with
 * getvip_tv hidden and paylook_tv restyled as a white-text confirm button. Callers pass a type
 * through show or showWithTitle, and confirming dismisses the dialog and returns that same type
 * through OnLook. The context must be a BaseActivity, because the constructor casts it.
 */
package com.cyteren.tchy.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.BaseDialog;
import com.cyteren.tchy.base.listener.TcOnClickListener;

public class VipCountDialog extends BaseDialog implements TcOnClickListener {
    private BaseActivity baseActivity;

    public VipCountDialog(@NonNull Context context) {
        super(context);
        setCanceledOnTouchOutside(true);
        baseActivity = (BaseActivity) context;
    }

    @Override
    protected void init() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        v.setOnClickListener(this, R.id.paylook_tv, R.id.paylook_tv, R.id.close_img);
        v.setVisible(R.id.getvip_tv, false);
        v.setText(R.id.title_tv, "是否使用一次机会解锁？");
        v.setText(R.id.paylook_tv, "确定");
        v.setTextColor(R.id.paylook_tv, ContextCompat.getColor(appCompatActivity, R.color.white));
        v.setBackgroundResource(R.id.paylook_tv, R.drawable.theme_btn_corner21);
    }

    /**
     * setOnLook must be called before the confirm button is tapped, because the click calls onLook
     * directly.
     */
    public interface OnLook {
        void onLook(String type);
    }

    private OnLook onLook;

    public void setOnLook(OnLook onLook) {
        this.onLook = onLook;
    }
    public String type;

    /**
     * Puts back the default question, so text from an earlier showWithTitle does not carry over
     * when the dialog is reused.
     */
    public void show(String type) {
        this.type = type;
        v.setText(R.id.title_tv, "是否使用一次机会解锁？");
        show();
    }
    /**
     * Same as show but with a caller-supplied title; the stored type is replaced either way.
     */
    public void showWithTitle(String type,String title) {
        this.type = type;
        v.setText(R.id.title_tv,title);
        show();
    }

    @Override
    public void OnClickListener(View view) {
        switch (view.getId()) {
            case R.id.close_img:
                dismiss();
                break;
            case R.id.paylook_tv:
                // The dialog is dismissed first, then the stored type is reported. Closing through
                // close_img or an outside tap reports nothing.
                dismiss();
                onLook.onLook(type);
                break;
        }
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.dialog_privatechat;
    }
}
