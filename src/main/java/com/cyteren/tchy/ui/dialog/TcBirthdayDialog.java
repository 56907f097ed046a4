package com.cyteren.tchy.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseDialog;
import com.cyteren.tchy.base.listener.TcOnClickListener;

import java.util.Locale;

/**
 * 选择生日. Confirming reports the picked day as "yyyy-MM-dd", both as the text to show and as
 * the value to send.
 */
public class TcBirthdayDialog extends BaseDialog implements TcOnClickListener {
    private OnUpDate upDate;
    private DatePicker datePicker;

    public TcBirthdayDialog(Context context) {
        super(context);
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.dialog_tc_birthday;
    }

    @Override
    protected void init() {
        // A full-width sheet at the bottom of the screen, as tall as its content.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        setCanceledOnTouchOutside(true);
        datePicker = v.getView(R.id.birthday_picker);
        // No day after today; the picker opens on 1 January 1995 until a birthday is shown.
        datePicker.setMaxDate(System.currentTimeMillis());
        datePicker.updateDate(1995, 0, 1);
        v.setOnClickListener(this, R.id.birthday_cancel_tv, R.id.birthday_confirm_tv);
    }

    public void setOnUpDate(OnUpDate upDate) {
        this.upDate = upDate;
    }

    /**
     * Opens the picker on the stored birthday, "yyyy-MM-dd"; anything else keeps the current day.
     */
    public void setShowTime(String birthday) {
        if (birthday == null) {
            return;
        }
        // Trimmed first, so " 1990-5-3 " still opens on 3 May 1990. Parts after the third are
        // ignored.
        String[] parts = birthday.trim().split("-");
        if (parts.length < 3) {
            return;
        }
        try {
            int year = Integer.parseInt(parts[0]);
            int month = Integer.parseInt(parts[1]);
            int day = Integer.parseInt(parts[2]);
            // Picker months start at 0, so "1990-05-03" becomes 1990, 4, 3.
            datePicker.updateDate(year, month - 1, day);
        } catch (NumberFormatException e) {
            // Not a date: the picker stays where it was.
        }
    }

    @Override
    public void OnClickListener(View view) {
        switch (view.getId()) {
            case R.id.birthday_cancel_tv:
                dismiss();
                break;
            case R.id.birthday_confirm_tv:
                // DatePicker months start at 0: 1995, 0, 1 is "1995-01-01".
                String date = String.format(Locale.US, "%04d-%02d-%02d",
                        datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
                // With no listener set, confirming only closes the dialog.
                if (upDate != null) {
                    upDate.upDate(date, date);
                }
                dismiss();
                break;
        }
    }

    public interface OnUpDate {
        /**
         * @param time the text to show
         * @param date the value to send, "yyyy-MM-dd"
         */
        void upDate(String time, String date);
    }
}
