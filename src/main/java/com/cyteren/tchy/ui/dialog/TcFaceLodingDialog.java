/*
 * Full-screen, non-cancellable dialog showing a face image, with a bar (xian_view) that sweeps
 * down and up over it. The image variant is chosen by TcUserUtil.isFemale. Once the image is laid
 * out, its height sets the distance of two TranslateAnimations of 3000 ms each. Each animation's
 * end listener starts the other, so the sweep loops until dismiss cancels them.
 */
package com.cyteren.tchy.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.utils.TcUserUtil;

public class TcFaceLodingDialog extends Dialog {
    private View xian_view;
    private int height;
    private Animation downAnimation;
    private Animation upAnimation;

    public TcFaceLodingDialog(Context context) {
        super(context, R.style.UniversalDialogStyle);
        setContentView(R.layout.dialog_faceloding);
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        w.setAttributes(lp);
        setCanceledOnTouchOutside(false);
        xian_view = findViewById(R.id.xian_view);
        ImageView imageView=findViewById(R.id.img_view);
        imageView.setImageResource(TcUserUtil.isFemale()?R.mipmap.img_face_certification_female:R.mipmap.img_face_certification);
        // Posted so that it runs after layout; read directly in the constructor, getHeight would
        // still return 0 and the bar would not move.
        imageView.post(() -> {
            height = imageView.getHeight();
            downAnimation = new TranslateAnimation(0, 0, -0, height);
            upAnimation = new TranslateAnimation(0, 0, height, 0);
            upAnimation.setDuration(3000);
            // Fill-after keeps the bar at its end offset, so the next animation starts from where
            // this one stopped.
            upAnimation.setFillAfter(true);
            upAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hands back to the downward sweep; together with the listener in
                    // startDownAnimation, this closes the loop.
                    xian_view.startAnimation(downAnimation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            startDownAnimation();
        });
    }


    /**
     * Needs both downAnimation and upAnimation to exist already, so it is called only from the
     * posted runnable.
     */
    private void startDownAnimation() {
        downAnimation.setDuration(3000);//设置动画的过渡时间
        downAnimation.setFillAfter(true);
        //动画监听
        downAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                xian_view.startAnimation(upAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
        xian_view.startAnimation(downAnimation);
    }

    @Override
    public void dismiss() {
        // the animations are only created once the image view has been laid out
        if (downAnimation != null) {
            downAnimation.cancel();
        }
        if (upAnimation != null) {
            upAnimation.cancel();
        }
        super.dismiss();
    }
}
