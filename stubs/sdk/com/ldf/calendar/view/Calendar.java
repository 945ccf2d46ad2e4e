// Stand-in for the com.ldf.calendar library's month page (the library is not served here).
package com.ldf.calendar.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.model.CalendarDate;

/**
 * 一个月的页面：6 行 7 列的日期格子，周日开头，格子由 DayView 生成和刷新
 */
public class Calendar extends LinearLayout {
    private static final int ROWS = 6;
    private static final int COLUMNS = 7;

    private DayView mDayView;
    private CalendarDate mSeedDate;
    private View[] mCells = new View[ROWS * COLUMNS];
    private CalendarDate[] mDates = new CalendarDate[ROWS * COLUMNS];

    public Calendar(Context context, DayView dayView, final OnSelectDateListener listener) {
        super(context);
        mDayView = dayView;
        setOrientation(VERTICAL);
        for (int r = 0; r < ROWS; r++) {
            LinearLayout row = new LinearLayout(context);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            for (int c = 0; c < COLUMNS; c++) {
                final int index = r * COLUMNS + c;
                View cell = dayView.createView(row);
                row.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CalendarDate date = mDates[index];
                        int offset = monthIndex(date) - monthIndex(mSeedDate);
                        if (offset == 0) {
                            listener.onSelectDate(date);
                        } else {
                            listener.onSelectOtherMonth(offset < 0 ? -1 : 1);
                        }
                    }
                });
                mCells[index] = cell;
            }
        }
    }

    /**
     * 显示 seedDate 所在的月份，selectedDate 为选中的日期(可为空)
     */
    public void showMonth(CalendarDate seedDate, CalendarDate selectedDate) {
        mSeedDate = seedDate;
        java.util.Calendar today = java.util.Calendar.getInstance();
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.clear();
        day.set(seedDate.getYear(), seedDate.getMonth() - 1, 1);
        day.add(java.util.Calendar.DAY_OF_MONTH, java.util.Calendar.SUNDAY - day.get(java.util.Calendar.DAY_OF_WEEK));
        for (int i = 0; i < mCells.length; i++) {
            CalendarDate date = new CalendarDate(day.get(java.util.Calendar.YEAR),
                    day.get(java.util.Calendar.MONTH) + 1, day.get(java.util.Calendar.DAY_OF_MONTH));
            mDates[i] = date;
            DayView.State state;
            if (monthIndex(date) != monthIndex(seedDate)) {
                state = DayView.State.OTHER_MONTH;
            } else if (isSameDay(date, selectedDate)) {
                state = DayView.State.SELECT;
            } else if (isSameDay(date, new CalendarDate(today.get(java.util.Calendar.YEAR),
                    today.get(java.util.Calendar.MONTH) + 1, today.get(java.util.Calendar.DAY_OF_MONTH)))) {
                state = DayView.State.TODAY;
            } else {
                state = DayView.State.CURRENT_MONTH;
            }
            mDayView.refreshContent(mCells[i], date, state);
            day.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
    }

    /**
     * 本页月份中的一天(本页尚未显示时为空)
     */
    public CalendarDate getSeedDate() {
        return mSeedDate;
    }

    private static int monthIndex(CalendarDate date) {
        return date.getYear() * 12 + date.getMonth() - 1;
    }

    private static boolean isSameDay(CalendarDate a, CalendarDate b) {
        return b != null && a.getYear() == b.getYear() && a.getMonth() == b.getMonth() && a.getDay() == b.getDay();
    }
}
