/*
 * Click listener bound to one video item. It stores the adapter, the item's list position and that
 * item's video, progress, image, info and play-button views. On a click it passes all of them,
 * plus the clicked view, to the adapter's playVideo method. The fields are final, so each listener
 * stays tied to the views it was built with.
 */
package com.cyteren.tchy.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

// Lambda implementation for View.OnClickListener
public final class TcMyImgAdapterClickListener implements View.OnClickListener {
    public final TcMyImgAdapter adapter;
    public final int position;
    public final VideoView videoView;
    public final ProgressBar progressBar;
    public final ImageView imageView;
    public final View infoView;
    public final ImageView playImageView;

    public TcMyImgAdapterClickListener(final TcMyImgAdapter adapter, final int position, final VideoView videoView, final ProgressBar progressBar, final ImageView imageView, final View infoView, final ImageView playImageView) {
        this.adapter = adapter;
        this.position = position;
        this.videoView = videoView;
        this.progressBar = progressBar;
        this.imageView = imageView;
        this.infoView = infoView;
        this.playImageView = playImageView;
    }

    @Override
    public final void onClick(View clickedView) {
        // The clicked view is passed last, so playVideo can tell which view was tapped.
        adapter.playVideo(position, videoView, progressBar, imageView, infoView, playImageView, clickedView);
    }
}
