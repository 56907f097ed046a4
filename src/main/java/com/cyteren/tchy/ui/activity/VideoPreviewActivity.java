/*
 * Plays a local video whose path arrives in the intent extra "file". A still image loaded from the
 * same file is shown until the user taps play.
 */
package com.cyteren.tchy.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.listener.TcOnClickListener;

import java.io.File;

public class VideoPreviewActivity extends BaseActivity implements TcOnClickListener {
    private String file;
    private VideoView video_view;

    @Override
    protected void init(Bundle mBundle) {
        hideTopView();
        v.setText(R.id.title_tv, "预览");
        v.setOnClickListener(this, R.id.play_img, R.id.back_img);
        file = getIntent().getStringExtra("file");
        video_view = v.getView(R.id.video_view);
        // The media controller and seekTo(0) prepare playback from the start, but nothing plays
        // until play_img is tapped.
        video_view.setVideoPath(file);
        video_view.setMediaController(new MediaController(this));
        video_view.seekTo(0);
        video_view.requestFocus();
        Glide.with(this).load(new File(file)).into(v.getImageView(R.id.yuelan_img));
    }

    @Override
    public void OnClickListener(View view) {
        switch (view.getId()) {
            case R.id.play_img:
                // The cover image and play button are hidden before start() so the VideoView is
                // visible while it plays.
                v.setVisible(R.id.yuelan_img,false);
                v.setVisible(R.id.play_img,false);
                video_view.start();
                break;
            case R.id.back_img:
                finish();
                break;
        }
    }

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_video;
    }
}
