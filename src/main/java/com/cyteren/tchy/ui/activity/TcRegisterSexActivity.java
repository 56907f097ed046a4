/*
 * Gender choice step reached after registration. Tapping the male or female row swaps the four
 * images to the selected look, sets the confirm button's background, and records the choice in
 * sex, 1 for male or 2 for female. The confirm button shows a toast until a choice has been made,
 * then opens the TcSexDialog built in init. isSex and sex persist across taps, so the last row
 * tapped wins.
 */
package com.cyteren.tchy.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcToastUtils;
import com.cyteren.tchy.ui.dialog.TcSexDialog;

/**
 * 注册时选择性别
 */
public class TcRegisterSexActivity extends BaseActivity implements TcOnClickListener {

    /**
     * Set true by either choice and never reset, so once any row is tapped the confirm button
     * always opens the dialog.
     */
    private boolean isSex = false;
    /**
     * Stays 0 until a row is tapped; public, so it can be read from outside this class.
     */
    public int sex = 0;   //1是男孩  2是女孩

    private TcSexDialog dialog;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_registersex;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTopView();
        v.setText(R.id.title_text, "");
        v.setOnClickListener(this, R.id.ll_male, R.id.ll_female, R.id.back_img,R.id.tv_login);
        dialog = new TcSexDialog(this);
    }

    @Override
    public void OnClickListener(View view) {

        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.ll_male:
                // Each branch sets all four images, so switching from one choice to the other
                // fully replaces the previous selection's look.
                v.setImageResource(R.id.img_nan, R.mipmap.img_male_s);
                v.setImageResource(R.id.img_nv, R.mipmap.img_female);
                v.setImageResource(R.id.img_nan_icon, R.mipmap.male_check);
                v.setImageResource(R.id.img_nv_icon, R.mipmap.female_uncheck);
                // Both choices apply the same button background, and nothing restores the earlier
                // one.
                v.setBackgroundResource(R.id.tv_login, R.drawable.theme_btn_corner21);
                isSex = true;
                sex = 1;

                break;
            case R.id.ll_female:
                v.setImageResource(R.id.img_nan, R.mipmap.img_male);
                v.setImageResource(R.id.img_nv, R.mipmap.img_female_s);
                v.setImageResource(R.id.img_nan_icon, R.mipmap.male_uncheck);
                v.setImageResource(R.id.img_nv_icon, R.mipmap.female_check);
                v.setBackgroundResource(R.id.tv_login, R.drawable.theme_btn_corner21);
                isSex = true;
                sex = 2;
                break;
            case R.id.tv_login:
                // Without a choice, sex would still be 0, so the dialog is held back and a toast
                // is shown instead.
                if (!isSex) {
                    TcToastUtils.show("请选择性别");
                } else {
                    dialog.show();
                }
                break;
        }
    }
}
