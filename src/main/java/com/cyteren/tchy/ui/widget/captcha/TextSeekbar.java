/*
 * A seek bar that paints a fixed grey hint line, centred on the bar, on top of the normal seek bar
 * drawing. The constructors chain to the three-argument one, which builds the text paint once, and
 * onDraw reuses it on every frame.
 */
package com.cyteren.tchy.ui.widget.captcha;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.utils.TcAppUtils;

/**
 * 支持文字显示的seekbar
 *
 */
class TextSeekbar extends androidx.appcompat.widget.AppCompatSeekBar {
    private Paint textPaint;

    public TextSeekbar(Context context) {
        this(context, null);
    }

    public TextSeekbar(Context context, AttributeSet attrs) {
        // The theme's seek bar style (Widget.AppCompat.SeekBar) is the default style.
        this(context, attrs, R.attr.seekBarStyle);
    }

    public TextSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TcAppUtils.dp2px(context, 14));
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#666666"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The text is drawn after the superclass draws, so it sits over the track and the thumb.
        super.onDraw(canvas);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float top = metrics.top;//为基线到字体上边框的距离
        float bottom = metrics.bottom;//为基线到字体下边框的距离
        // Top is negative and bottom positive, so this centres the glyph box. With height 100, top
        // -30 and bottom 8, the baseline is 50+15-4=61, and the box runs from 31 to 69 around 50.
        int baseLineY = (int) (getHeight() / 2 - top / 2 - bottom / 2);//基线中间点的y轴计算公式
        // Centre alignment makes the x value the middle of the text.
        canvas.drawText("向右滑动滑块完成拼图", getWidth() / 2, baseLineY, textPaint);

    }

}
