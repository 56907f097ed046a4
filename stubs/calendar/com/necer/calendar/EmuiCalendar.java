/**
 * Stand-in for NCalendar's EmuiCalendar (com.necer.calendar): a month view with a row of weekday
 * names (Monday first) and the days of one month; today starts picked, a tap picks a day, and
 * jumpMonth shows another month and picks its first day. Every pick is reported to the
 * OnCalendarChangedListener.
 */
package com.necer.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.necer.listener.OnCalendarChangedListener;

import org.joda.time.LocalDate;

public class EmuiCalendar extends LinearLayout {

    private static final String[] WEEK_NAMES = {"一", "二", "三", "四", "五", "六", "日"};
    private static final int SELECTED_COLOR = 0xFFFF5559;

    private LocalDate selected = new LocalDate();
    /** First day of the month on show. */
    private LocalDate month = selected.withDayOfMonth(1);
    private OnCalendarChangedListener listener;

    public EmuiCalendar(Context context) {
        this(context, null);
    }

    public EmuiCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        build();
    }

    /** Sets the listener and tells it the date picked now. */
    public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
        this.listener = listener;
        notifyChanged();
    }

    /**
     * Shows the given month (1 to 12; 0 and 13 roll into the year before or after) and picks its
     * first day.
     */
    public void jumpMonth(int year, int month) {
        this.month = new LocalDate(year, 1, 1).plusMonths(month - 1);
        selected = this.month;
        build();
        notifyChanged();
    }

    private void pick(LocalDate date) {
        selected = date;
        build();
        notifyChanged();
    }

    private void notifyChanged() {
        if (listener != null) {
            listener.onCalendarChange(this, selected.getYear(), selected.getMonthOfYear(), selected);
        }
    }

    private void build() {
        removeAllViews();
        LinearLayout header = newRow();
        for (String name : WEEK_NAMES) {
            TextView tv = newCell();
            tv.setText(name);
            tv.setTextColor(Color.GRAY);
            header.addView(tv);
        }
        // Cells before the 1st: getDayOfWeek is 1 for Monday, so Monday needs none.
        int blank = month.getDayOfWeek() - 1;
        int days = month.dayOfMonth().getMaximumValue();
        LinearLayout row = null;
        for (int cell = 0; cell < blank + days; cell++) {
            if (cell % 7 == 0) {
                row = newRow();
            }
            TextView tv = newCell();
            if (cell >= blank) {
                final LocalDate date = month.withDayOfMonth(cell - blank + 1);
                tv.setText(String.valueOf(date.getDayOfMonth()));
                if (date.equals(selected)) {
                    GradientDrawable circle = new GradientDrawable();
                    circle.setShape(GradientDrawable.OVAL);
                    circle.setColor(SELECTED_COLOR);
                    tv.setBackground(circle);
                    tv.setTextColor(Color.WHITE);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                tv.setOnClickListener(v -> pick(date));
            }
            row.addView(tv);
        }
        // Pads the last week so its cells keep the same width as the others.
        while (row != null && row.getChildCount() < 7) {
            row.addView(newCell());
        }
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView newCell() {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        int size = Math.round(40 * getResources().getDisplayMetrics().density);
        tv.setLayoutParams(new LayoutParams(0, size, 1f));
        return tv;
    }
}
