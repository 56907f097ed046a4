/*
 * Static notice screen for a broadcast that no longer exists: it sets the title text and wires the
 * back button, whose press just closes the screen.
 */
package com.cyteren.tchy.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.listener.TcOnClickListener;

/*
* 该广播已被删除
* */
public class TcNullBroadcastActivity extends BaseActivity implements TcOnClickListener {
    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_nullbroadcast;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTopView();
        v.setText(R.id.title_tv,"该广播已被删除");
        v.setOnClickListener(this, R.id.back_img);
    }


    @Override
    public void OnClickListener(View view) {
        // back_img is the only view registered for clicks.
        if (view.getId()==R.id.back_img){
            finish();
        }
    }
}
