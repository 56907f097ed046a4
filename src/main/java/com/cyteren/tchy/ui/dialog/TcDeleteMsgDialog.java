/*
 * Confirms deleting one message and reports the chosen index through OnDeletMsgCallBack. setText
 * must be called before showing: it stores the index, writes the prompt into the dialog_outlogin
 * layout, shows close_img and allows cancelling by touching outside, which init had turned off.
 * Confirming calls the callback if one is set, then dismisses.
 */
package com.cyteren.tchy.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseDialog;
import com.cyteren.tchy.base.listener.TcOnClickListener;

public class TcDeleteMsgDialog extends BaseDialog implements TcOnClickListener {
    /**
     * Index handed back to OnDeletMsg; it stays 0 until setText is called.
     */
    private int index;

    public TcDeleteMsgDialog(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        setCanceledOnTouchOutside(false);
        v.setOnClickListener(this, R.id.queding_tv, R.id.close_img);
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.dialog_outlogin;
    }

    public void setText(int index) {
        this.index = index;
        v.setText(R.id.tishi_tv, "确定删除此消息吗？");
        v.setVisible(R.id.close_img, true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void OnClickListener(View v) {
        switch (v.getId()) {
            case R.id.queding_tv:
                // With no callback set, confirming only dismisses the dialog.
                if (onDeletMsgCallBack != null)
                    onDeletMsgCallBack.OnDeletMsg(index);
                dismiss();
                break;
            case R.id.close_img:
                dismiss();
                break;
        }
    }

    /**
     * Implemented by the caller to remove the message at the given index.
     */
    public interface OnDeletMsgCallBack {
        void OnDeletMsg(int index);
    }

    public OnDeletMsgCallBack onDeletMsgCallBack;

    public void setOnDeletMsgCallBack(OnDeletMsgCallBack callBack) {
        onDeletMsgCallBack = callBack;
    }
}
