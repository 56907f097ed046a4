/*
 * A date picker built on EmuiCalendar that shows today's year and date, then mirrors each date the
 * calendar reports into the header labels and to a listener. Every calendar change stores the date
 * and rewrites the year, month and weekday labels. It then sends the listener the displayed text
 * plus a zero-padded year-month-day string. The previous and next buttons jump a month from the
 * stored date, so they rely on a change callback having set it first. The all-time button sends
 * the same fixed text for both listener arguments. Confirm and cancel only dismiss.
 */
package com.cyteren.tchy.ui.dialog;

import android.content.Context;
import android.view.View;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseDialog;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.utils.TimeUtils;
import com.necer.calendar.EmuiCalendar;

import org.joda.time.LocalDate;

public class TcRiliDialog extends BaseDialog implements TcOnClickListener {

    private OnTimeListener onTimeListener;
    private EmuiCalendar liri_view;
    /** The date the calendar shows picked, whose month the previous and next buttons move from. */
    private LocalDate date;

    public TcRiliDialog(Context context) {
        super(context);
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.rili_dilaog;
    }

    @Override
    protected void init() {

        v.setText(R.id.nianfen_tv,""+TimeUtils.getYear());

        v.setText(R.id.time_tv,TimeUtils.getMonth()+"月"+TimeUtils.getDay()+"日"+TimeUtils.getXingqi());
        liri_view = v.getView(R.id.liri_view);
        v.setOnClickListener(this,R.id.queding_tv,R.id.quxiao_tv,R.id.alltime_tv,R.id.shangyige_img,R.id.xiayige_img);

        liri_view.setOnCalendarChangedListener((baseCalendar, year, month, date) -> {
                this.date = date;
                v.setText(R.id.nianfen_tv,""+year);
                // For a Joda LocalDate the field order is year, month, day, so getValue(1) is the
                // month and getValue(2) is the day.
                int dateMonth = date.getValue(1);
                int day = date.getValue(2);
                v.setText(R.id.tv_time,year+"年"+dateMonth+"月");
                v.setText(R.id.time_tv,dateMonth+"月"+day+"日"+TimeUtils.getXingqi(date.getDayOfWeek()));
                if(onTimeListener!=null){
                    String m;
                    // Padding uses the callback's month argument, not dateMonth. For example,
                    // month 3 and day 7 become "03" and "07", while 11 and 25 stay as they are.
                    if(month<10){
                        m="0"+month;
                    }else{
                        m=""+month;
                    }
                    String d;
                    if(day<10){
                        d="0"+day;
                    }else{
                        d=""+day;
                    }

                    onTimeListener.onTime(v.getText(R.id.time_tv),year+"-"+m+"-"+d);
                }
        });
    }



    public void setOnTimeListener(OnTimeListener onTimeListener) {
        this.onTimeListener = onTimeListener;
    }
    public interface OnTimeListener {
        void onTime(String time,String date);
    }

    @Override
    public void OnClickListener(View view) {
        switch (view.getId()){
            case R.id.queding_tv:
                dismiss();
                break;
            case R.id.quxiao_tv:
                dismiss();
                break;
            case R.id.alltime_tv:
                onTimeListener.onTime("不限时间","不限时间");
                dismiss();
                break;
            case R.id.shangyige_img:
                // Jumps one month back from the month currently shown, into the year before from
                // January.
                liri_view.jumpMonth(date.minusMonths(1).getYear(),date.minusMonths(1).getMonthOfYear());
                break;
            case R.id.xiayige_img:
                try {
                    // Any exception from the jump is caught and dropped, and the calendar stays on
                    // its current month.
                    liri_view.jumpMonth(date.plusMonths(1).getYear(),date.plusMonths(1).getMonthOfYear());
                }catch (Exception e){
                }

                break;
        }
    }
}
