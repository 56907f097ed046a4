/*
 * Bottom-sheet filter with two yes/no radio groups whose results reach an OnOkListener as vipFlag
 * and isZaixian when OK is tapped. Each group's change listener sets its flag (true only for cb2
 * or cb22) and colours the checked button with the theme colour and the other grey. The tv_rz row
 * title and, through show(boolean), the cb2 label change their text, but the flags keep the same
 * meaning whatever the text. The listener must be set before OK is tapped.
 */
package com.cyteren.tchy.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseDialog;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.global.App;

public class TcFilterDialog extends BaseDialog implements TcOnClickListener {
    private TextView tv_age, tv_rest, tv_ok;
    private RadioButton cb1, cb2;
    private RadioButton cb11, cb22;
    /**
     * These mirror the two radio groups; both start false, matching cb1 and cb11, the defaults
     * that reset restores.
     */
    private boolean vipFlag = false;
    private boolean isZaixian = false;
    private OnOkListener onOkListener;
    private RadioGroup rg_renzheng;
    private RadioGroup rg_sort;

    public TcFilterDialog(Context context) {
        super(context);
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.dilaog_filter;
    }

    @Override
    protected void init() {
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        w.setAttributes(lp);
        setCanceledOnTouchOutside(true);
        v.setOnClickListener(this, R.id.tv_rest, R.id.tv_ok);
        rg_renzheng = mView.findViewById(R.id.rg_renzheng);
        cb1 = mView.findViewById(R.id.cb1);
        cb2 = mView.findViewById(R.id.cb2);
        rg_sort = mView.findViewById(R.id.rg_sort);
        cb11 = mView.findViewById(R.id.cb11);
        cb22 = mView.findViewById(R.id.cb22);
        tv_rest = mView.findViewById(R.id.tv_rest);
        tv_ok = mView.findViewById(R.id.tv_ok);
        // The row title depends on the cached user's sex: one text for "1", and the other for any
        // other value, including null.
        if (TextUtils.equals(TcUserUtil.getUser().getSex(), "1")) {
            v.setText(R.id.tv_rz, "是否认证");
        } else {
            v.setText(R.id.tv_rz, "是否会员");
        }
        v.getRadioGroup(R.id.rg_renzheng).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.cb2) {
                    vipFlag = true;
                    cb2.setTextColor(getContext().getColor(R.color.theme_color));
                    cb1.setTextColor(getContext().getColor(R.color.gray));
                } else {
                    vipFlag = false;
                    cb2.setTextColor(getContext().getColor(R.color.gray));
                    cb1.setTextColor(getContext().getColor(R.color.theme_color));
                }
            }
        });
        rg_sort.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.cb22) {
                    isZaixian = true;
                    cb22.setTextColor(getContext().getColor(R.color.theme_color));
                    cb11.setTextColor(getContext().getColor(R.color.gray));
                } else {
                    isZaixian = false;
                    cb22.setTextColor(getContext().getColor(R.color.gray));
                    cb11.setTextColor(getContext().getColor(R.color.theme_color));
                }
            }
        });
    }

    /**
     * Shows the dialog, then relabels cb2: with isW true the text depends on App.isHuaWei, and
     * with false a third text is used.
     */
    public void show(boolean isW) {
        super.show();
        if (isW) {
            if (App.isHuaWei) {
                cb2.setText("美女");
            } else {
                cb2.setText("女神");
            }
        } else {
            cb2.setText("会员");
        }
    }

    @Override
    public void OnClickListener(View v) {
        switch (v.getId()) {
            case R.id.tv_rest:
                // setChecked fires the group listener only when the check actually moves, so the
                // flags are also cleared directly here; the colours come from the listener when it
                // does fire.
                cb1.setChecked(true);
                vipFlag = false;
                cb11.setChecked(true);
                isZaixian = false;
                break;
            case R.id.tv_ok:
                // The dialog is dismissed first, then the listener receives the flags as they are
                // now.
                dismiss();
                onOkListener.onOk(vipFlag, isZaixian);
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public interface OnOkListener {
        void onOk(boolean vipFlag, boolean isZaixian);
    }

    public void setOnOkListener(OnOkListener onOkListener) {
        this.onOkListener = onOkListener;
    }
}
