/*
 * Video-completion callback for one list item. The constructor stores the adapter, the item's
 * position and nine related views. When MediaPlayer reports that playback has ended, onCompletion
 * passes all of them, plus that MediaPlayer, to the adapter's onVideoCompletion. Because every
 * field is final, a listener always reports on the item it was built for. The argument order here
 * (image view first, media player last) must match onVideoCompletion's signature.
 */
package com.cyteren.tchy.adapter;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

// Lambda implementation for MediaPlayer.OnCompletionListener
public final class TcMyImgAdapterCompletionListener implements MediaPlayer.OnCompletionListener {
    public final TcMyImgAdapter adapter;
    public final ImageView imageView;
    public final int position;
    public final VideoView videoView;
    public final ProgressBar progressBar;
    public final View fenshaoView;
    public final View rootView;
    public final TextView textView;
    public final View infoView;
    public final ImageView playImageView;

    public TcMyImgAdapterCompletionListener(final TcMyImgAdapter adapter, final ImageView imageView, final int position, final VideoView videoView, final ProgressBar progressBar, final View fenshaoView, final View rootView, final TextView textView, final View infoView, final ImageView playImageView) {
        this.adapter = adapter;
        this.imageView = imageView;
        this.position = position;
        this.videoView = videoView;
        this.progressBar = progressBar;
        this.fenshaoView = fenshaoView;
        this.rootView = rootView;
        this.textView = textView;
        this.infoView = infoView;
        this.playImageView = playImageView;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        // The MediaPlayer given by the framework is forwarded unchanged as the final argument.
        adapter.onVideoCompletion(imageView, position, videoView, progressBar, fenshaoView, rootView, textView, infoView, playImageView, mediaPlayer);
    }
}
