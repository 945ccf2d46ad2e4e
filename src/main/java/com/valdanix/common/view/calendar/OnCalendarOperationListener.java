package com.valdanix.common.view.calendar;

/**
 * 日历操作监听
 */
public interface OnCalendarOperationListener {
    /**
     * 选中某一天
     *
     * @param millis 当天零点的毫秒值
     */
    void onSelectDay(long millis);

    /**
     * 切换到某个月
     *
     * @param year  年
     * @param month 月（1-12）
     */
    void onSelectMonth(int year, int month);
}
