package com.cyteren.tchy.ui.widget.captcha;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.utils.TcAppUtils;

import java.util.Random;

/**
 * 滑块拼图验证：a picture with a hole at a random place and a loose piece that follows the seekbar
 * below it. The user drags the seekbar to the right until the piece fills the hole and lets go;
 * within TOLERANCE of the hole the listener's onAccess runs, otherwise onFailed runs and the piece
 * goes back to the start. The text each returns is shown on the picture.
 */
public class Captcha extends LinearLayout {

    /**
     * Seekbar steps. The hole and the piece scale with it, so 0 to MAX carries the piece across
     * the whole free width.
     */
    private static final int MAX = 100;
    // How far, in seekbar steps, the piece may be from the hole and still pass.
    private static final int TOLERANCE = 3;

    private final PuzzleView puzzleView;
    private final TextSeekbar seekbar;
    private final TextView msgView;
    private final Random random = new Random();

    private CaptchaListener captchaListener;
    /**
     * 30 to 90, set by newPuzzle.
     */
    private int targetProgress;
    /**
     * Uptime at touch-down. onAccess gets the time from here to the release.
     */
    private long startTime;
    /**
     * Once true, later releases are ignored and the hole is no longer drawn.
     */
    private boolean passed;

    public Captcha(Context context) {
        this(context, null);
    }

    public Captcha(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int themeColor = ContextCompat.getColor(context, R.color.theme_color);

        FrameLayout picture = new FrameLayout(context);
        puzzleView = new PuzzleView(context);
        picture.addView(puzzleView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        msgView = new TextView(context);
        msgView.setTextColor(Color.WHITE);
        msgView.setTextSize(13);
        msgView.setGravity(Gravity.CENTER);
        // Black at alpha 0x99, a see-through strip over the bottom of the picture.
        msgView.setBackgroundColor(0x99000000);
        int pad = TcAppUtils.dp2px(context, 4);
        msgView.setPadding(pad, pad, pad, pad);
        msgView.setVisibility(GONE);
        picture.addView(msgView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        addView(picture, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The two-argument constructor gives the seekbar its default style and text paint.
        seekbar = new TextSeekbar(context, null);
        seekbar.setMax(MAX);
        // No padding and no thumb offset. Progress 0 then puts the thumb at the left edge and MAX
        // at the right, the same range the piece moves over.
        seekbar.setPadding(0, 0, 0, 0);
        seekbar.setThumbOffset(0);
        // No gap is cut into the track around the thumb.
        seekbar.setSplitTrack(false);
        seekbar.setProgressDrawable(trackDrawable(context, themeColor));
        seekbar.setThumb(thumbDrawable(context, themeColor));
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, TcAppUtils.dp2px(context, 40));
        barParams.topMargin = TcAppUtils.dp2px(context, 10);
        addView(seekbar, barParams);

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Redraws the piece on every step, whether the user or the code moved it.
                puzzleView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // uptimeMillis does not jump when the wall clock is changed.
                startTime = SystemClock.uptimeMillis();
                msgView.setVisibility(GONE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Checked only on release, so dragging past the hole does not count.
                check();
            }
        });
        newPuzzle();
    }

    public void setCaptchaListener(CaptchaListener captchaListener) {
        this.captchaListener = captchaListener;
    }

    /**
     * Where the hole is, in seekbar steps (0 to 100): the position the user drags the piece to.
     */
    public int getTargetProgress() {
        return targetProgress;
    }

    private void newPuzzle() {
        // The hole is never near the start, so an untouched slider never passes.
        targetProgress = 30 + random.nextInt(61);
        // 0.15 to 0.55 of the height. With the piece 0.3 high, its bottom stays at 0.85 at most,
        // inside the picture.
        puzzleView.pieceTop = 0.15f + random.nextFloat() * 0.4f;
        passed = false;
        // Re-enabled in case a passed puzzle locked the slider.
        seekbar.setEnabled(true);
        seekbar.setProgress(0);
        puzzleView.invalidate();
    }

    private void check() {
        if (passed) {
            return;
        }
        // With the hole at 50, a release anywhere from 47 to 53 passes.
        if (Math.abs(seekbar.getProgress() - targetProgress) <= TOLERANCE) {
            // Set before moving the slider, so the redraw that move triggers already leaves the
            // hole out.
            passed = true;
            // The piece snaps into the hole and the slider is locked.
            seekbar.setProgress(targetProgress);
            seekbar.setEnabled(false);
            // Milliseconds from touch-down to release.
            long time = SystemClock.uptimeMillis() - startTime;
            showMsg(captchaListener != null ? captchaListener.onAccess(time) : null);
        } else {
            // Back to the start. The hole stays where it is, so the user retries the same puzzle.
            seekbar.setProgress(0);
            showMsg(captchaListener != null ? captchaListener.onFailed() : null);
        }
    }

    private void showMsg(String msg) {
        // Null or empty text leaves the strip hidden, since onStartTrackingTouch already hid it.
        if (msg == null || msg.isEmpty()) {
            return;
        }
        msgView.setText(msg);
        msgView.setVisibility(VISIBLE);
    }

    private static Drawable trackDrawable(Context context, int themeColor) {
        float radius = TcAppUtils.dp2px(context, 4);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#EEEEEE"));
        background.setCornerRadius(radius);
        GradientDrawable progress = new GradientDrawable();
        // The passed part of the track in a light tint of the theme colour.
        progress.setColor((themeColor & 0x00FFFFFF) | 0x33000000);
        progress.setCornerRadius(radius);
        // ClipDrawable shows the progress layer only up to its level, which SeekBar sets from the
        // progress.
        LayerDrawable layers = new LayerDrawable(new Drawable[]{background,
                new ClipDrawable(progress, Gravity.START, ClipDrawable.HORIZONTAL)});
        // These ids let SeekBar find the layer it has to clip.
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        return layers;
    }

    private static Drawable thumbDrawable(Context context, int themeColor) {
        GradientDrawable thumb = new GradientDrawable();
        thumb.setColor(themeColor);
        thumb.setCornerRadius(TcAppUtils.dp2px(context, 4));
        // 48 by 40 dp. The height matches the bar's 40 dp.
        thumb.setSize(TcAppUtils.dp2px(context, 48), TcAppUtils.dp2px(context, 40));
        return thumb;
    }

    /**
     * 验证结果回调；the returned text is shown on the picture.
     */
    public interface CaptchaListener {
        /**
         * The piece fits. time: milliseconds from touching the slider to letting go.
         */
        String onAccess(long time);

        /**
         * The piece missed. The slider is already back at 0 when this runs.
         */
        String onFailed();
    }

    /**
     * The picture (a placeholder drawn in code), its hole, and the piece at the slider's place.
     */
    private class PuzzleView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();
        // Top of the piece as a share of the picture's height.
        float pieceTop;

        PuzzleView(Context context) {
            super(context);
            holePaint.setColor(0x99000000);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(TcAppUtils.dp2px(context, 2));
            borderPaint.setColor(Color.WHITE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The picture is half as high as it is wide.
            setMeasuredDimension(width, width / 2);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();
            // Nothing to draw before layout.
            if (w == 0 || h == 0) {
                return;
            }
            // The piece is a square 0.3 of the height. With a height of 300 it is 90 wide.
            float size = h * 0.3f;
            float corner = size / 8;
            float top = h * pieceTop;
            // The free width is w - size, so at MAX the piece's right edge meets the picture's.
            // For example, 600 wide with the target at 50 gives (600 - 90) * 50 / 100 = 255.
            float holeLeft = (w - size) * targetProgress / MAX;
            float pieceLeft = (w - size) * seekbar.getProgress() / MAX;

            drawPicture(canvas, w, h);
            // Once passed, only the piece is drawn, sitting in the hole.
            if (!passed) {
                rect.set(holeLeft, top, holeLeft + size, top + size);
                canvas.drawRoundRect(rect, corner, corner, holePaint);
            }
            // The piece is the hole's part of the picture, moved to where the slider is.
            rect.set(pieceLeft, top, pieceLeft + size, top + size);
            canvas.save();
            canvas.clipRect(rect);
            // Shifting by pieceLeft - holeLeft draws the hole's part of the picture inside the
            // clip at the piece's place.
            canvas.translate(pieceLeft - holeLeft, 0);
            drawPicture(canvas, w, h);
            canvas.restore();
            // Drawn after restore, so the border is not cut by the clip.
            canvas.drawRoundRect(rect, corner, corner, borderPaint);
        }

        private void drawPicture(Canvas canvas, int w, int h) {
            // A new gradient on each draw, since w and h can change between draws.
            paint.setShader(new LinearGradient(0, 0, w, h,
                    Color.parseColor("#FD606D"), Color.parseColor("#6D8BFD"), Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, w, h, paint);
            paint.setShader(null);
            paint.setColor(0x55FFFFFF);
            canvas.drawCircle(w * 0.2f, h * 0.3f, h * 0.25f, paint);
            canvas.drawCircle(w * 0.55f, h * 0.75f, h * 0.3f, paint);
            canvas.drawCircle(w * 0.85f, h * 0.25f, h * 0.18f, paint);
            paint.setColor(0x33000000);
            canvas.drawCircle(w * 0.4f, h * 0.2f, h * 0.12f, paint);
            canvas.drawCircle(w * 0.75f, h * 0.6f, h * 0.15f, paint);
        }
    }
}
