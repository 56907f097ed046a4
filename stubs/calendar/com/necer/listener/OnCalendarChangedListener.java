/**
 * Stand-in for NCalendar's OnCalendarChangedListener: told the calendar, the year and month
 * (1 to 12) and the date (a Joda LocalDate) each time the picked date changes.
 */
package com.necer.listener;

import com.necer.calendar.EmuiCalendar;

import org.joda.time.LocalDate;

public interface OnCalendarChangedListener {
    void onCalendarChange(EmuiCalendar calendar, int year, int month, LocalDate localDate);
}
