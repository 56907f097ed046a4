/*
 * A delete confirmation for TcShowImgActivity whose confirm button is locked for a countdown after
 * each show. show resets time to 5 and posts an immediate message. The handler then ticks once a
 * second, greying the button and showing the seconds left, and when time reaches 0 it restores the
 * button and sets isClick. dismiss removes pending messages so the countdown stops while the
 * dialog is hidden. Confirming calls activity.delete(false, position).
 */
package com.cyteren.tchy.ui.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseDialog;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.ui.activity.TcShowImgActivity;

public class TcDeleteImgDialog2 extends BaseDialog implements TcOnClickListener {
    /**
     * Seconds counter, reset to 5 on show, on dismiss and when the countdown ends.
     */
    private int time = 5;
    private TcShowImgActivity activity;
    /**
     * Gates the confirm tap; it becomes true only on the tick where time reaches 0.
     */
    private boolean isClick = false;
    public int position;
    /**
     * Trace from show: the first message runs at once and moves time from 5 to 4, showing (4).
     * Later ticks 1000 ms apart show 3, 2 and 1, and the fifth tick, about 4 s after show, reaches
     * 0 and unlocks the button. The no-argument Handler uses the looper of the thread that
     * constructs the dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            time--;
            if (time == 0) {
                time = 5;
                v.setText(R.id.queding_tv, "确定删除");
                v.setBackgroundResource(R.id.queding_tv, R.drawable.theme_btn_corner21);
                v.setTextColor(R.id.queding_tv, ContextCompat.getColor(getContext(), R.color.white));
                isClick = true;
            } else {
                isClick = false;
                v.setBackgroundResource(R.id.queding_tv, R.drawable.amendnamedialog_bg);
                v.setTextColor(R.id.queding_tv, ContextCompat.getColor(getContext(), R.color.huise));
                v.setText(R.id.queding_tv, "确定删除（" + time + "）");
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };


    public TcDeleteImgDialog2(Context context) {
        super(context);
        setCanceledOnTouchOutside(true);
        activity = (TcShowImgActivity) context;

    }

    @Override
    protected void init() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);

        v.setOnClickListener(this, R.id.queding_tv, R.id.close_img);
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.dialog_deleteimg2;
    }

    @Override
    public void show() {
        super.show();
        time = 5;
        // Delay 0 makes the first tick lock the button right after showing rather than a second
        // later.
        handler.sendEmptyMessageDelayed(0, 0);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        time = 5;
        // Without this, pending ticks would keep re-posting while the dialog is hidden and would
        // overlap the next show's countdown.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void OnClickListener(View v) {
        switch (v.getId()) {
            case R.id.queding_tv:
                // Taps during the countdown do nothing, and a confirmed tap does not dismiss the
                // dialog here.
                if (isClick)
                    activity.delete(false, position);
                break;
            case R.id.close_img:
                dismiss();
                break;
        }
    }
}
