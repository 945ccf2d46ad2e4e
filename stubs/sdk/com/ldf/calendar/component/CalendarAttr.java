// Stand-in for the com.ldf.calendar library's calendar attributes (the library is not served here).
package com.ldf.calendar.component;

/**
 * 日历的显示属性
 */
public class CalendarAttr {
    /**
     * 日历类型：按月显示
     */
    public enum CalendarType {
        MONTH
    }

    /**
     * 一周的第一天：周日
     */
    public enum WeekArrayType {
        Sunday
    }
}
