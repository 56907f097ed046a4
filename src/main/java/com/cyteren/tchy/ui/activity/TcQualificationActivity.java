/*
 * Shows two qualification entries and a back button. Tapping an entry opens TcImgActivity with a
 * "qualification_name" extra naming the licence to display.
 */
package com.cyteren.tchy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.listener.TcOnClickListener;

public class TcQualificationActivity extends BaseActivity implements TcOnClickListener {
    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_qualification;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTopView();
        v.setText(R.id.title_tv, "资质文件");
        v.setOnClickListener(this, R.id.web_view1, R.id.web_view2, R.id.back_img);


    }

    @Override
    public void OnClickListener(View view) {
        switch (view.getId()){
            case R.id.back_img:
                finish();
                break;
            case R.id.web_view1:
                // The two launches differ only in this extra, so TcImgActivity must pick its image
                // from the licence name it receives.
                Intent intent1 = new Intent(TcQualificationActivity.this,TcImgActivity.class);
                intent1.putExtra("qualification_name","增值电信业务经营许可证");
                startActivity(intent1);
                break;
            case R.id.web_view2:
                Intent intent2 = new Intent(TcQualificationActivity.this,TcImgActivity.class);
                intent2.putExtra("qualification_name","网络文化经营许可证");
                startActivity(intent2);
                break;
        }
    }
}
