/*
 * Supplies the PictureSelector library with image loading through Glide, as one shared engine
 * returned by createGlideEngine. Grid and folder thumbnails are decoded at fixed small sizes
 * behind a placeholder drawable. The preview load decodes a full bitmap and uses its proportions
 * to choose between a zoomable subsampling view and the plain ImageView, reporting load start and
 * end to the preview's callback.
 */
package com.cyteren.tchy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.R;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * The image engine the app hands to PictureSelector: every picture in the picker and its preview
 * is loaded with Glide.
 */
public class GlideEngine implements ImageEngine {

    private static GlideEngine instance;

    private GlideEngine() {
    }

    /**
     * Builds the engine on the first call and returns that same object afterwards; the class has
     * no per-request fields, so every screen can share it.
     */
    public static GlideEngine createGlideEngine() {
        if (null == instance) {
            synchronized (GlideEngine.class) {
                if (null == instance) {
                    instance = new GlideEngine();
                }
            }
        }
        return instance;
    }

    /**
     * Plain load into imageView.
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Glide.with(context) ties the request to that context's lifecycle, so it stops when the
        // screen goes away.
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Preview load. A long image (much taller than wide) goes to the zoomable longImageView, any
     * other to imageView; the callback drives the preview's loading indicator.
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView,
                          SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        // asBitmap is needed so the decoded width and height can be read for the long-image test
        // below.
        Glide.with(context).asBitmap().load(url).into(new ImageViewTarget<Bitmap>(imageView) {
            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                // The base target puts the placeholder on imageView; the callback then shows the
                // preview's spinner.
                super.onLoadStarted(placeholder);
                if (callback != null) {
                    callback.onShowLoading();
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // The base target shows the error drawable; hiding the spinner here keeps it from
                // spinning forever after a failed load.
                super.onLoadFailed(errorDrawable);
                if (callback != null) {
                    callback.onHideLoading();
                }
            }

            @Override
            protected void setResource(@Nullable Bitmap resource) {
                // The spinner is hidden before the null check, so it also clears when no bitmap
                // arrives.
                if (callback != null) {
                    callback.onHideLoading();
                }
                if (resource == null) {
                    return;
                }
                boolean eqLongImage = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                // Exactly one of the two views is left visible, so a page reused for a normal
                // image after a long one doesn't still show the old view.
                longImageView.setVisibility(eqLongImage ? View.VISIBLE : View.GONE);
                imageView.setVisibility(eqLongImage ? View.GONE : View.VISIBLE);
                if (eqLongImage) {
                    longImageView.setQuickScaleEnabled(true);
                    longImageView.setZoomEnabled(true);
                    longImageView.setDoubleTapZoomDuration(100);
                    longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                    longImageView.setDoubleTapZoomDpi(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
                    // Passing a state with centre (0, 0) starts the long image from its top-left
                    // origin rather than its middle.
                    longImageView.setImage(ImageSource.cachedBitmap(resource),
                            new ImageViewState(0, new PointF(0, 0), 0));
                } else {
                    imageView.setImageBitmap(resource);
                }
            }
        });
    }

    /**
     * Album cover in the folder list: a small centre-cropped thumbnail with rounded corners.
     */
    @Override
    public void loadFolderImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Override 180x180 times sizeMultiplier 0.5 gives a 90x90 request; for example, a
        // 4000x3000 photo is centre-cropped and decoded at 90x90, which keeps the folder list
        // light.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .override(180, 180)
                .centerCrop()
                .sizeMultiplier(0.5f)
                .placeholder(R.drawable.picture_image_placeholder)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // setResource is overridden so the bitmap is wrapped in a rounded drawable
                        // instead of being set directly.
                        RoundedBitmapDrawable roundedBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        // The radius is in pixels, not dp, so the corners look smaller on denser
                        // screens.
                        roundedBitmapDrawable.setCornerRadius(8);
                        imageView.setImageDrawable(roundedBitmapDrawable);
                    }
                });
    }

    /**
     * Grid cell in the picker: a centre-cropped 200x200 thumbnail.
     */
    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Every cell is decoded at 200x200 whatever its laid-out size, and the placeholder shows
        // until the bitmap is ready.
        Glide.with(context)
                .load(url)
                .override(200, 200)
                .centerCrop()
                .placeholder(R.drawable.picture_image_placeholder)
                .into(imageView);
    }
}
