/*
 * Shows the user's own posts: one TcMyBroadcastingFragment built with "1" is placed in a
 * ViewPager, and the tab bar is hidden. Back closes the screen and fabu_tv opens
 * TcFadongtaiActivity. The activity listens to page changes, and a selected page recolors the two
 * tab labels.
 */
package com.cyteren.tchy.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.cyteren.tchy.R;
import com.cyteren.tchy.adapter.TcSubscribeDetailsAdapter;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.BaseFragment;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.ui.fragment.TcMyBroadcastingFragment;

import java.util.ArrayList;

public class TcMyBroadcastingActivity extends BaseActivity implements TcOnClickListener, ViewPager.OnPageChangeListener {
    private ViewPager viewpager;
    private TcSubscribeDetailsAdapter adapter;
    private ArrayList<BaseFragment> list;
    private TcMyBroadcastingFragment myBroadcastingFragment1;
    private TcMyBroadcastingFragment myBroadcastingFragment2;

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTopView();
        list = new ArrayList<>();
        myBroadcastingFragment1 = new TcMyBroadcastingFragment("1");
        v.setText(R.id.title_tv, "我的动态");
        list.add(myBroadcastingFragment1);
        // The tab bar is hidden, and the list passed to the adapter holds a single fragment.
        v.setVisible(R.id.tab_view, false);
        v.setOnClickListener(this, R.id.back_img);
        viewpager = v.getView(R.id.viewpager);
        adapter = new TcSubscribeDetailsAdapter(getSupportFragmentManager(), list);
        viewpager.setAdapter(adapter);
        // The activity itself receives page events, so onPageSelected keeps the labels in step
        // with the pager.
        viewpager.addOnPageChangeListener(this);
        v.setOnClickListener(this, R.id.fabu_tv);
    }

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_mybroadcasting;
    }

    @Override
    public void OnClickListener(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.fabu_tv:
                // Opens the screen for posting a new update.
                skipActivity(TcFadongtaiActivity.class);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Position 0 highlights textview1; any other position highlights textview2, and the other
        // label turns black.
        if (position == 0) {
            v.setTextColor(R.id.textview1, ContextCompat.getColor(this, R.color.theme_color));
            v.setTextColor(R.id.textview2, ContextCompat.getColor(this, R.color.black));
        } else {
            v.setTextColor(R.id.textview2, ContextCompat.getColor(this, R.color.theme_color));
            v.setTextColor(R.id.textview1, ContextCompat.getColor(this, R.color.black));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
