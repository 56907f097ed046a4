/*
 * Shows one of two bundled qualification images with a back button, picking the image by the name
 * in the "qualification_name" extra, which also becomes the title.
 */
package com.cyteren.tchy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.listener.TcOnClickListener;

public class TcImgActivity extends BaseActivity implements TcOnClickListener {
    private String strQualificationName = "";

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_img;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTopView();
        Intent intent=getIntent();
        if (intent!=null){
            strQualificationName=intent.getStringExtra("qualification_name");
        }
        // When the extra is missing or empty, the title falls back to the fixed default text.
        // getStringExtra returns null for a missing key, and TextUtils.isEmpty covers that case as
        // well.
        v.setText(R.id.title_tv,TextUtils.isEmpty(strQualificationName) ? "资质文件" : strQualificationName);
        ImageView ivQualification = v.getView(R.id.iv_qualification);
        // Only these two exact names choose a drawable; any other name leaves the image view as
        // the layout defines it.
        if (!TextUtils.isEmpty(strQualificationName)){
            if (strQualificationName.equals("增值电信业务经营许可证")){
                ivQualification.setImageResource(R.mipmap.zzdxywjyxkz);
            }else if (strQualificationName.equals("网络文化经营许可证")){
                ivQualification.setImageResource(R.mipmap.wlwhjyxkz);
            }
        }
        v.setOnClickListener(this, R.id.back_img);
    }

    @Override
    public void OnClickListener(View v) {
        switch (v.getId()) {
            case R.id.back_img://退出
                finish();
                break;

        }
    }
}
