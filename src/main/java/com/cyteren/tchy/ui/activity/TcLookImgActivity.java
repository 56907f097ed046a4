/*
 * Full-screen image viewer that loads one picture, from the "imgurl" extra through GlideLoding or
 * from the "imgpath" extra as a local file through Glide. The image view is sized from the screen
 * width before loading. Tapping the image, the root view or the back button closes the activity.
 */
package com.cyteren.tchy.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.utils.GlideLoding;
import com.cyteren.tchy.view.ZoomImageView;

import java.io.File;

public class TcLookImgActivity extends BaseActivity implements TcOnClickListener {

    /**
     * Screen width in pixels, filled by getWinodwWidht and read in init to size the image view.
     */
    private int widthPixels;

    public void getWinodwWidht() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        widthPixels = dm.widthPixels;
        int screenHeight = dm.heightPixels;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTopView();
        v.setOnClickListener(this, R.id.back_imgrootview, R.id.back_img);

        // Must run before the layout params below, which read widthPixels.
        getWinodwWidht();

        ZoomImageView imgView = v.getView(R.id.img_view);
        ViewGroup.LayoutParams layoutParams = imgView.getLayoutParams();
        // Width matches the screen and height wraps content, with a minimum height of one screen
        // width and a maximum of 1.5 widths. On a 1080 px wide screen, the view is 1080 px wide
        // and between 1080 and 1620 px tall.
        layoutParams.width = widthPixels;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        imgView.setLayoutParams(layoutParams);
        imgView.setMinimumHeight(widthPixels);
        imgView.setMaxWidth(widthPixels);
        imgView.setMaxHeight((int) (widthPixels * 1.5));

        if (getIntent().getStringExtra("imgurl") != null) {
            GlideLoding.into(this, getIntent().getStringExtra("imgurl"), v.getImageView(R.id.img_view));
        }

        // When both extras are set, this second load targets the same view, and Glide cancels the
        // earlier request for that view, so the local file is shown.
        if (getIntent().getStringExtra("imgpath") != null) {
            Glide.with(this).load(Uri.fromFile(new File(getIntent().getStringExtra("imgpath")))).into(v.getImageView(R.id.img_view));
        }

        // The lambda parameter v shadows the field v here; any tap on the image closes the screen.
        imgView.setOnClickListener(v -> finish());
    }

    @Override
    public void OnClickListener(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.back_imgrootview:
                finish();
                break;
        }
    }

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_lookimg;
    }
}
