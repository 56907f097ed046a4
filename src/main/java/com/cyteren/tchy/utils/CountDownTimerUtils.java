package com.cyteren.tchy.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.cyteren.tchy.global.App;

/**
 * The SMS code countdown shown on the send-code TextView. The time left is kept in App.time, so a
 * screen opened again while a countdown is running starts from what is left; 60000 means idle.
 */
public class CountDownTimerUtils extends CountDownTimer {

    /**
     * The full countdown, and the App.time value that means no countdown is running.
     */
    private static final int IDLE_TIME = 60 * 1000;

    private TextView mTextView;

    /**
     * @param textView          the send-code view that shows the seconds left
     * @param millisInFuture    the countdown length in ms, App.time at the time of creation
     * @param countDownInterval the tick in ms
     */
    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
    }

    /**
     * While counting the view can't be clicked and shows the seconds left.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        App.getInstance().time = millisUntilFinished;
        mTextView.setClickable(false);
        mTextView.setText(millisUntilFinished / 1000 + "秒后重新发送");
    }

    /**
     * At the end App.time is idle again and the view can send a new code.
     */
    @Override
    public void onFinish() {
        App.getInstance().time = IDLE_TIME;
        mTextView.setText("重新获取验证码");
        mTextView.setClickable(true);
    }
}
