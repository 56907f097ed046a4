/*
 * Bottom sheet of album privacy choices, with two listeners set by the caller. Choosing yanzheng
 * highlights that row and reports its label through OnJiemuBack at once. Choosing fufei or gongkai
 * only reports code 1 or 2 through OnTimeListener and closes. The caller then calls fuFei or
 * gongkai, which highlights the row and reports its label. Each of these paths first resets all
 * three rows to black with setTextColor, so one row ends up in the theme color.
 */
package com.cyteren.tchy.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseDialog;
import com.cyteren.tchy.base.listener.TcOnClickListener;

public class TcImagPrivacyDialog extends BaseDialog implements TcOnClickListener {
    private OnTimeListener onTimeListener;

    public TcImagPrivacyDialog(Context context) {
        super(context);
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.popupwindow_imagprivacy;
    }

    @Override
    protected void init() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        setCanceledOnTouchOutside(true);
        // The quxiao row is registered too, but it only dismisses and calls neither listener.
        v.setOnClickListener(this, R.id.yanzheng_tv, R.id.fufei_tv, R.id.gongkai_tv, R.id.quxiao_tv);
    }


    @Override
    public void OnClickListener(View view) {
        switch (view.getId()) {
            case R.id.yanzheng_tv:
                setTextColor();
                v.setTextColor(R.id.yanzheng_tv, ContextCompat.getColor(getContext(), R.color.theme_color));
                onIdBack.onId(v.getText(R.id.yanzheng_tv));
                dismiss();
                break;
            case R.id.quxiao_tv:
                dismiss();
                break;
            case R.id.gongkai_tv:
                // Code 2 goes with gongkai and 1 with fufei; the row is not recolored here, since
                // that waits for the caller's follow-up call.
                onTimeListener.onTime(2);
                dismiss();
                break;
            case R.id.fufei_tv:
                onTimeListener.onTime(1);
                dismiss();
                break;
        }
    }

    public void setOnTimeListener(OnTimeListener onTimeListener) {
        this.onTimeListener = onTimeListener;
    }

    /**
     * Resets the fufei label to its base text with no amount, so a price shown earlier is cleared
     * when gongkai is chosen.
     */
    public void gongkai() {
        setTextColor();
        v.setText(R.id.fufei_tv, "付费解锁");

        v.setTextColor(R.id.gongkai_tv, ContextCompat.getColor(getContext(), R.color.theme_color));
        onIdBack.onId(v.getText(R.id.gongkai_tv));
        dismiss();
    }

    /**
     * Example: fuFei("20") sets the label to the base text followed by "（20币）", and onId receives
     * that full label.
     */
    public void fuFei(String moeny) {
        setTextColor();
        v.setText(R.id.fufei_tv, "付费解锁（" + moeny + "币）");
        v.setTextColor(R.id.fufei_tv, ContextCompat.getColor(getContext(), R.color.theme_color));
        onIdBack.onId(v.getText(R.id.fufei_tv));
        dismiss();
    }

    /**
     * Runs before each highlight so that the previous selection loses its color.
     */
    public void setTextColor() {
        v.setTextColor(R.id.yanzheng_tv, ContextCompat.getColor(getContext(), R.color.black));
        v.setTextColor(R.id.fufei_tv, ContextCompat.getColor(getContext(), R.color.black));
        v.setTextColor(R.id.gongkai_tv, ContextCompat.getColor(getContext(), R.color.black));
    }

    public interface OnTimeListener {
        void onTime(int code);

    }

    private OnJiemuBack onIdBack;

    public interface OnJiemuBack {
        void onId(String text);
    }

    public void setOnJiemuBack(OnJiemuBack onIdBack) {
        this.onIdBack = onIdBack;
    }
}
