/*
 * Shows the about screen, where each of three rows opens WebViewActivity on a different page under
 * Constants.HEAD_URL with a matching title, and back_img closes the screen.
 */
package com.cyteren.tchy.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.global.Constants;

public class TcAboutUsActivity extends BaseActivity implements TcOnClickListener{
    @Override
    protected void init(Bundle savedInstanceState) {
        // The base top bar is hidden because this layout has its own title_tv and back_img, which
        // are handled in the switch below.
        hideTopView();
        v.setText(R.id.title_tv,"关于我们");
        v.setOnClickListener(this,R.id.web_view1,R.id.web_view2,R.id.web_view3,R.id.back_img);
    }

    @Override
    public void OnClickListener(View view) {
        switch (view.getId()){
            case R.id.web_view1:
                // Each case sets the same "url" and "title" keys on the inherited mIntent, so a
                // later tap overwrites the values from an earlier one instead of piling up extras.
                mIntent.putExtra("url",Constants.HEAD_URL+"/use-standard.html");
                mIntent.putExtra("title","平台使用规范");
                skipActivity(WebViewActivity.class);
                break;
            case R.id.web_view2:
                mIntent.putExtra("url",Constants.HEAD_URL+"/agreement.html");
                mIntent.putExtra("title","用户使用协议");
                skipActivity(WebViewActivity.class);
                break;
            case R.id.web_view3:
                mIntent.putExtra("url",Constants.HEAD_URL+"/privacy.html");
                mIntent.putExtra("title","用户隐私协议");
                skipActivity(WebViewActivity.class);
                break;
            case R.id.back_img:
                finish();
                break;
        }
    }

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_about_us;
    }
}
