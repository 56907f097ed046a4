/*
 * Shows a swipeable gallery of the images passed in the launching Intent. It opens at the given
 * position and keeps a one-based "n/total" title in step with the current page. When the "flag"
 * extra is "BroadcastingAdapter2", a list of ItemData2 is converted into ImgData entries;
 * otherwise a MyListImg is read and its list is used as is. The window is marked secure, and a
 * screenshot callback shows a toast until onDestroy unregisters it. Each page change clears every
 * adapter handler's queue and signals the page just left if it is marked burn; onPause writes the
 * MyListImg back to CodeUtils.
 */
package com.cyteren.tchy.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.LogUtils;
import com.cyteren.tchy.R;
import com.cyteren.tchy.adapter.TcMyImgAdapter;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcToastUtils;
import com.cyteren.tchy.bean.ItemData2;
import com.cyteren.tchy.bean.MyListImg;
import com.cyteren.tchy.utils.CodeUtils;
import com.cyteren.tchy.utils.ScreenShot;
import com.cyteren.tchy.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class TcOppositeImgActivity extends BaseActivity implements TcOnClickListener {

    private List<MyListImg.ImgData> list;
    private TcMyImgAdapter adater;
    private MyListImg myListImg;
    private int position;
    private CustomViewPager viewpager;
    private MyListImg.ImgData imgData;
    private ScreenShot mScreenShot = ScreenShot.getInstance();
    /**
     * Index of the page shown before the current selection; onPageSelected reads it before
     * overwriting it.
     */
    private int last;
    /**
     * Only set in the MyListImg branch, so it stays null for the "BroadcastingAdapter2" source.
     */
    private String to_user_id;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_oppositeimg;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays; the ScreenShot
        // callback below only adds a toast when a capture is detected.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        mScreenShot.register(TcOppositeImgActivity.this, new ScreenShot.CallbackListener() {
            @Override
            public void onShot(String imagePath) {
                TcToastUtils.show("无法抓取屏幕截屏");
            }
        });
        hideTopView();
        if (("BroadcastingAdapter2".equals(getIntent().getStringExtra("flag")))) {
            list = new ArrayList<>();
            List<ItemData2> images = (List<ItemData2>) getIntent().getSerializableExtra("imgs");
            // Each converted entry is fixed as type "1" with is_snapchat and is_bonus "0", so this
            // source is always shown as plain pictures.
            for (int i = 0; i < images.size(); i++) {
                MyListImg.ImgData imgData = new MyListImg.ImgData();
                imgData.setImg_url(images.get(i).getImg_url());
                imgData.setWater_img_url(images.get(i).getWater_img_url());
                imgData.setType("1");
                imgData.setIs_snapchat("0");
                imgData.setIs_bonus("0");
                list.add(imgData);
            }
            // The position must index into the list; for example, position 2 of 5 images gives the
            // title "3/5".
            position = getIntent().getIntExtra("position", 0);
            v.setText(R.id.title_tv, (position + 1) + "/" + list.size());
            this.imgData = list.get(position);
        } else {
            myListImg = (MyListImg) getIntent().getSerializableExtra("imgs");
            to_user_id = getIntent().getStringExtra("to_user_id");
            position = getIntent().getIntExtra("position", 0);
            v.setText(R.id.title_tv, (position + 1) + "/" + myListImg.getList().size());
            this.imgData = myListImg.getList().get(position);
            list = myListImg.getList();
            LogUtils.e("imgData " + list.toString());
        }

        // Tapping the pager itself closes the screen, through OnClickListener below.
        v.setOnClickListener(this, R.id.viewpager);
        viewpager = v.getView(R.id.viewpager);

        adater = new TcMyImgAdapter(this, list);
        adater.setOnClick(new TcMyImgAdapter.onClick() {
            @Override
            public void onClick() {
                finish();
            }
        });
        // The receiver id is handed to the adapter by direct field access; it is null for the
        // "BroadcastingAdapter2" source.
        adater.to_user_id = to_user_id;
        adater.setViewpager(viewpager);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // The flag is re-read on every selection to pick the same source list that init
                // used.
                if (("BroadcastingAdapter2".equals(getIntent().getStringExtra("flag")))) {
                    imgData = list.get(i);
                } else {
                    imgData = myListImg.getList().get(i);
                }
                // Pending messages are dropped on every handler. Only the handler of the page
                // being left (index last) gets message 121445, and only when its item isIsburn;
                // this relies on mHandlers and adater.list sharing indexes.
                for (int j = 0; j < adater.mHandlers.size(); j++) {
                    if (adater.mHandlers.get(j) != null) {
                        adater.mHandlers.get(j).removeCallbacksAndMessages(null);
                    }
                    if (j == last && adater.list.get(j).isIsburn()) {
                        System.out.println("tag--onPageSelected=-last=" + last);
                        adater.mHandlers.get(last).sendEmptyMessageAtTime(121445, 0);
                    }
                }
                v.setText(R.id.title_tv, (i + 1) + "/" + list.size());
                // last is updated after the loop so the loop still sees the page that was just
                // left.
                last = i;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                System.out.println("tag--onPageScrollStateChanged=-state=" + state);
                // Once the pager is idle, message 10085 on the current page's handler is dropped
                // unless adapter.burn is set.
                if (state == ViewPager.SCROLL_STATE_IDLE && !adater.burn) {
                    adater.mHandlers.get(last).removeMessages(10085);
                }
            }
        });
        // The adapter is attached before setCurrentItem so the requested page exists; last starts
        // at that page so the first swipe treats it as the page left.
        viewpager.setAdapter(adater);
        viewpager.setCurrentItem(position);
        last = position;


    }


    @Override
    protected void onPause() {
        super.onPause();
        // Only the MyListImg source is handed back, through the static CodeUtils.myListImg, for
        // other screens to read.
        if (!("BroadcastingAdapter2".equals(getIntent().getStringExtra("flag")))) {
            myListImg.setList(list);
            CodeUtils.myListImg = myListImg;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in init, so the screenshot callback does not outlive the
        // activity.
        mScreenShot.unregister();
    }

    @Override
    public void OnClickListener(View view) {
        switch (view.getId()) {

            case R.id.viewpager:
                finish();
                break;
        }
    }
}
