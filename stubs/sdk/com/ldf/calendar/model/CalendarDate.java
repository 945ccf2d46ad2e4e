// Stand-in for the com.ldf.calendar library's date model (the library is not served here).
package com.ldf.calendar.model;

/**
 * 日历中的日期，月份为 1 到 12
 */
public class CalendarDate {
    private int year;
    private int month;
    private int day;

    public CalendarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
