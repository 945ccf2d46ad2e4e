// Stand-in for the com.ldf.calendar library's date listener (the library is not served here).
package com.ldf.calendar.interf;

import com.ldf.calendar.model.CalendarDate;

/**
 * 日期点击监听
 */
public interface OnSelectDateListener {
    /**
     * 点击了当前月份的某一天
     */
    void onSelectDate(CalendarDate date);

    /**
     * 点击了上月(-1)或下月(1)的某一天
     */
    void onSelectOtherMonth(int offset);
}
