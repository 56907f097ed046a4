/*
 * Loads remote images into an ImageView through Glide, as blurred, rounded, plain or avatar
 * images. Most methods post their work to the view's message queue, so the request runs after
 * layout and is sized to the view's measured width and height. All of them turn a relative path
 * into a full address by prefixing Constants.HEAD_URL. Most loads write the placeholder, result,
 * error and cleared drawables into the view from a CustomTarget. The loading variants also hide a
 * progress view and fire a Loding callback when the load ends. The class keeps no state between
 * calls.
 */
package com.cyteren.tchy.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cyteren.tchy.R;
import com.cyteren.tchy.global.Constants;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class GlideLoding {

    /**
     * Shows the image blurred at radius 100 and scaled to exactly the view's size. Nothing is
     * reported back to the caller.
     */
    public static void blur(final Context context, final String uri,
                                  final ImageView imageView) {
        MultiTransformation multiTransformation = new MultiTransformation(new BlurTransformation(100));
        // Posting delays the request until after the current layout pass, so that when this is
        // called from view setup, getWidth and getHeight below usually hold laid-out sizes.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                // Glide refuses to start a load for a destroyed Activity, so the load is dropped
                // here instead.
                if ( context instanceof Activity && (((Activity)context).isDestroyed())) {
                    return;
                }
                // If the view still has no width, the load is skipped with no retry, and the view
                // keeps whatever it showed before.
                if (imageView.getWidth()==0){
                    return;
                }
                int with = imageView.getWidth();
                int height = imageView.getHeight();

                // A null context fails the instanceof test above, so it reaches this point and is
                // stopped here before Glide sees it.
                if (context==null){
                    return;
                }
                String loadUrl = uri;
                // startsWith("http") also matches https, so both kinds of absolute address pass
                // through unchanged. Anything else, such as "img/a.png", becomes
                // Constants.HEAD_URL + "img/a.png".
                if (!uri.startsWith("http")){
                    loadUrl = Constants.HEAD_URL + uri ;
                }

                // override and the CustomTarget size both use the view's measured size, so Glide
                // decodes and blurs a bitmap of exactly that size, for example 540 x 300 for a 540
                // x 300 view.
                Glide
                        .with(context)
                        .load(loadUrl)
                        .placeholder(R.mipmap.img_defaultimg)
                        .error(R.mipmap.img_defaultimg)
                        .apply(RequestOptions.bitmapTransform(multiTransformation))
                        .override(with,height)
                        .into(new CustomTarget<Drawable>(with,height) {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                imageView.setImageDrawable(resource);
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                                imageView.setImageDrawable(placeholder);
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                imageView.setImageDrawable(errorDrawable);
                            }

                            @Override
                            public void onLoadStarted(Drawable placeholder) {
                                super.onLoadStarted(placeholder);
                                imageView.setImageDrawable(placeholder);
                            }
                        });
            }
        });

    }

    /**
     * Works like blur with a stronger radius of 150. It shows loding_img first, and on success or
     * failure it hides it and calls loding once. The callback runs after the image is set.
     */
    public static void blurLoding(final Context context, final String uri,
                            final ImageView imageView, View loding_img, final Loding loding) {
        // The indicator is shown synchronously, before the posted work, so it appears while the
        // request waits for layout.
        loding_img.setVisibility(View.VISIBLE);
        MultiTransformation multiTransformation = new MultiTransformation(new BlurTransformation(150));
        imageView.post(new Runnable() {
            @Override
            public void run() {
                if ( context instanceof Activity && (((Activity)context).isDestroyed())) {
                    return;
                }
                // Returning here leaves loding_img visible and loding never called, because only
                // the target callbacks hide it.
                if (imageView.getWidth()==0){
                    return;
                }
                int with = imageView.getWidth();
                int height = imageView.getHeight();

                if (context==null){
                    return;
                }
                String loadUrl = uri;
                if (!uri.startsWith("http")){
                    loadUrl = Constants.HEAD_URL + uri ;
                }

                Glide
                        .with(context)
                        .load(loadUrl)
                        .placeholder(R.mipmap.img_defaultimg)
                        .error(R.mipmap.img_defaultimg)
                        .apply(RequestOptions.bitmapTransform(multiTransformation))
                        .override(with,height)
                        .into(new CustomTarget<Drawable>(with,height) {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                imageView.setImageDrawable(resource);
                                loding_img.setVisibility(View.GONE);
                                if (loding!=null){
                                    loding.onLoding();
                                }
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                                imageView.setImageDrawable(placeholder);
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                imageView.setImageDrawable(errorDrawable);
                                // A failure also ends the wait, so the indicator is hidden and
                                // loding fires just as on success.
                                loding_img.setVisibility(View.GONE);
                                if (loding!=null){
                                    loding.onLoding();
                                }
                            }

                            @Override
                            public void onLoadStarted(Drawable placeholder) {
                                super.onLoadStarted(placeholder);
                                imageView.setImageDrawable(placeholder);
                            }
                        });
            }
        });

    }

    /**
     * Same as the five-argument blurLoding, but it also hides view at once, and this method never
     * shows it again. On success the callback runs before the drawable is set, the reverse of the
     * five-argument form.
     */
    public static void blurLoding(final Context context, final String uri,
                                  final ImageView imageView, View loding_img,View view, final Loding loding) {
        loding_img.setVisibility(View.VISIBLE);
        view.setVisibility(View.GONE);
        MultiTransformation multiTransformation = new MultiTransformation(new BlurTransformation(150));
        imageView.post(new Runnable() {
            @Override
            public void run() {
                if ( context instanceof Activity && (((Activity)context).isDestroyed())) {
                    return;
                }
                if (imageView.getWidth()==0){
                    return;
                }
                int with = imageView.getWidth();
                int height = imageView.getHeight();

                if (context==null){
                    return;
                }
                String loadUrl = uri;
                if (!uri.startsWith("http")){
                    loadUrl = Constants.HEAD_URL + uri ;
                }

                Glide
                        .with(context)
                        .load(loadUrl)
                        .placeholder(R.mipmap.img_defaultimg)
                        .error(R.mipmap.img_defaultimg)
                        .apply(RequestOptions.bitmapTransform(multiTransformation))
                        .override(with,height)
                        .into(new CustomTarget<Drawable>(with,height) {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                // Because the callback runs before setImageDrawable, code in
                                // onLoding still sees the placeholder in imageView.
                                if (loding!=null){
                                    loding.onLoding();
                                }
                                imageView.setImageDrawable(resource);
                                loding_img.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                                imageView.setImageDrawable(placeholder);
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                imageView.setImageDrawable(errorDrawable);
                                loding_img.setVisibility(View.GONE);
                                if (loding!=null){
                                    loding.onLoding();
                                }
                            }

                            @Override
                            public void onLoadStarted(Drawable placeholder) {
                                super.onLoadStarted(placeholder);
                                imageView.setImageDrawable(placeholder);
                            }
                        });
            }
        });

    }

    /**
     * Plain load with no transformation. The loading view is hidden and the callback fires once
     * the image is ready or fails.
     */
    public static void intoLoding(final Context context, final String uri,
                                  final ImageView imageView, View loding_view, final Loding loding) {
        // The loading view is raised before posting, and the target callbacks are the only place
        // it is hidden again. An early return below therefore leaves it showing.
        loding_view.setVisibility(View.VISIBLE);
        imageView.post(new Runnable() {
            @Override
            public void run() {
                if ( context instanceof Activity && (((Activity)context).isDestroyed())) {
                    return;
                }
                if (imageView.getWidth()==0){
                    return;
                }
                int with = imageView.getWidth();
                int height = imageView.getHeight();

                if (context==null){
                    return;
                }
                String loadUrl = uri;
                if (!uri.startsWith("http")){
                    loadUrl = Constants.HEAD_URL + uri ;
                }

                        // No transformation is applied, so the image is only resized to the view's
                        // size, with no blur or rounding.
                        Glide
                                .with(context)
                                .load(loadUrl)
                                .placeholder(R.mipmap.img_defaultimg)
                                .override(with,height)
                                .error(R.mipmap.img_defaultimg)
                                .into(new CustomTarget<Drawable>(with,height) {
                                          @Override
                                          public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                              // As in the six-argument blurLoding, the callback
                                              // fires before the image is set.
                                              if (loding!=null){
                                                  loding.onLoding();
                                              }
                                              imageView.setImageDrawable(resource);
                                              loding_view.setVisibility(View.GONE);
                                          }

                                          @Override
                                          public void onLoadCleared(Drawable placeholder) {
                                              imageView.setImageDrawable(placeholder);
                                          }

                                          @Override
                                          public void onLoadFailed(Drawable errorDrawable) {
                                              super.onLoadFailed(errorDrawable);
                                              imageView.setImageDrawable(errorDrawable);
                                              loding_view.setVisibility(View.GONE);
                                              if (loding!=null){
                                                  loding.onLoding();
                                              }
                                          }

                                          @Override
                                          public void onLoadStarted(Drawable placeholder) {
                                              super.onLoadStarted(placeholder);
                                              imageView.setImageDrawable(placeholder);
                                          }
                                      }
                                );
            }
        });

    }

    /**
     * Shows the image center-cropped with rounded corners at the view's size.
     */
    public static void into(final Context context, final String uri,
                                  final ImageView imageView) {
        imageView.post(new Runnable() {
            @Override
            public void run() {
                if ( context instanceof Activity && (((Activity)context).isDestroyed())) {
                    return;
                }
                if (imageView.getWidth()==0){
                    return;
                }
                int with = imageView.getWidth();
                int height = imageView.getHeight();

                if (context==null){
                    return;
                }
                String loadUrl = uri;
                if (!uri.startsWith("http")){
                    loadUrl = Constants.HEAD_URL + uri ;
                }
                // Order matters here. CenterCrop first fills the width x height box, then
                // RoundedCorners(15) rounds the corners of that cropped bitmap, so the curve sits
                // on the visible edge and not on a part that was cut away.
                Glide.with(context)
                        .load(loadUrl)
                        .placeholder(R.mipmap.img_defaultimg)
                        .error(R.mipmap.img_defaultimg)
                        .override(with,height)
                        .transform(new CenterCrop(), new RoundedCorners(15))
                        .into(new CustomTarget<Drawable>(with,height) {
                                  @Override
                                  public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                      imageView.setImageDrawable(resource);
                                  }

                                  @Override
                                  public void onLoadCleared(Drawable placeholder) {
                                      imageView.setImageDrawable(placeholder);

                                  }

                                  @Override
                                  public void onLoadFailed(Drawable errorDrawable) {
                                      super.onLoadFailed(errorDrawable);
                                      imageView.setImageDrawable(errorDrawable);
                                  }

                                  @Override
                                  public void onLoadStarted(Drawable placeholder) {
                                      super.onLoadStarted(placeholder);
                                      imageView.setImageDrawable(placeholder);
                                  }
                              }
                        );
            }
        });

    }

    /**
     * Loads an avatar without posting, so the view's size is read at call time. A result is
     * applied only while the view's imageloader_uri tag still equals uri.
     */
    public static void intoHade(final Context context, final String uri,
                                  final ImageView imageView) {
        if (context==null){
            return;
        }
        String loadUrl = uri;
        if (!uri.startsWith("http")){
            loadUrl = Constants.HEAD_URL + uri ;
        }

        final int with = imageView.getWidth();
        final int height = imageView.getHeight();
        // When the view is not yet laid out, width and height are 0. Glide treats that as no
        // override and falls back to the target's 120 x 120.
        Glide.with(context).load(loadUrl)
                .override(with,height)
                .placeholder(R.mipmap.nim_avatar_default)
                .error(R.mipmap.nim_avatar_default)
                .into(new CustomTarget<Drawable>(120,120) {

                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                        // The tag check drops results meant for an earlier uri when the same view
                        // has since been given another, as happens when list rows are reused. The
                        // caller must set the tag to uri beforehand, otherwise a non-null uri
                        // never matches and nothing is shown.
                        String tag = (String) imageView.getTag(R.id.imageloader_uri);
                        if (TextUtils.equals(uri, tag)) {
                            imageView.setImageDrawable(resource);
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        // This callback has no tag check, so a clear always resets the view.
                        imageView.setImageDrawable(placeholder);

                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        if (TextUtils.equals(uri, (String) imageView.getTag(R.id.imageloader_uri))) {
                            imageView.setImageDrawable(errorDrawable);
                        }
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        if (TextUtils.equals(uri, (String) imageView.getTag(R.id.imageloader_uri))) {
                            imageView.setImageDrawable(placeholder);
                        }
                    }
                });;
    }
    /**
     * Posts an avatar load that hands the ImageView to Glide directly. Glide then sets and clears
     * the view itself and cancels any earlier request on the same view.
     */
    public static void intoMyHade(final Context context, final String uri,
                                final ImageView imageView) {
        imageView.post(()->{
            String loadUrl = uri;
            if (!uri.startsWith("http")){
                loadUrl = Constants.HEAD_URL + uri ;
            }
            if ( context instanceof Activity && (((Activity)context).isDestroyed())) {
                return;
            }
            if (imageView.getWidth()==0){
                return;
            }
            int with = imageView.getWidth();
            int height = imageView.getHeight();

            if (context==null){
                return;
            }

            Glide.with(context).load(loadUrl)
                    .override(with,height)

                    .placeholder(R.mipmap.nim_avatar_default)
                    .error(R.mipmap.nim_avatar_default)
                    .into(imageView);
        });

    }


    /**
     * The loading variants fire this once when the request ends, whether it succeeded or failed.
     * It takes no argument, so callers cannot tell which.
     */
    public interface Loding{
        void onLoding();
    }

}
