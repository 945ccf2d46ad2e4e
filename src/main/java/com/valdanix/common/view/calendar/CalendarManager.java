/*
 * Builds the library month calendar used by the app and wires it to a MonthPager: a
 * CalendarViewAdapter in month mode with Sunday-first weeks and a CustomDayView cell layout.
 * initDefaultConfig is the usual entry point. It installs the adapter, opens the pager on its
 * current-day page and fades pages while swiping. It also turns day taps and page changes into
 * callbacks on an OnCalendarOperationListener, reporting a tapped day as epoch milliseconds at
 * local midnight.
 */
package com.valdanix.common.view.calendar;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ldf.calendar.component.CalendarAttr;
import com.ldf.calendar.component.CalendarViewAdapter;
import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.Calendar;
import com.ldf.calendar.view.MonthPager;
import com.valdanix.common.library.R;

import java.util.ArrayList;

/**
 * Description: App默认的日历管理类<br/>
 */
public class CalendarManager {

    /**
     * 获取默认的template
     *
     * @param context
     * @return
     */
    public static CustomDayView getCustomDayView(Context context) {
        return new CustomDayView(context, R.layout.custom_day);
    }

    /**
     * 获取设置好的CalendarViewAdapter适配器（使用默认模版）
     *
     * @param mContext         上下文
     * @param selectDateListener       监听
     * @return
     */
    public static CalendarViewAdapter getCalendarViewAdapter(Context mContext, OnSelectDateListener selectDateListener) {
        // Convenience overload that builds a new CustomDayView from the same context on every
        // call, so each adapter gets its own day template instance.
        return getCalendarViewAdapter(mContext, getCustomDayView(mContext), selectDateListener);
    }

    /**
     * 获取设置好的CalendarViewAdapter适配器
     *
     * @param mContext         上下文
     * @param customDayView    自定义模版
     * @param selectDateListener       监听
     * @return
     */
    public static CalendarViewAdapter getCalendarViewAdapter(Context mContext, CustomDayView customDayView, OnSelectDateListener selectDateListener) {
        // Month layout with each week row starting on Sunday is fixed here; callers needing
        // another type or week start must build the adapter themselves.
        return new CalendarViewAdapter(mContext,
                selectDateListener,
                CalendarAttr.CalendarType.MONTH, CalendarAttr.WeekArrayType.Sunday, customDayView);
    }

    /**
     * 初始化默认配置
     * @param mContext                  上下文
     * @param calendar_view             自定义月滑动视图
     * @param onCalendarOperationListener     监听器
     * @return
     */
    public static CalendarViewAdapter initDefaultConfig(
            Context mContext,
            final MonthPager calendar_view,
            final OnCalendarOperationListener onCalendarOperationListener) {

        final CalendarViewAdapter calendarViewAdapter = getCalendarViewAdapter(mContext, new OnSelectDateListener() {
            @Override
            public void onSelectDate(CalendarDate date) {
                // The listener may be null; the calendar still pages and selects, but day taps are
                // then not reported.
                if (onCalendarOperationListener != null) {
                    onCalendarOperationListener.onSelectDay(processMonthPagerCalendar(date));
                }
            }

            @Override
            public void onSelectOtherMonth(int offset) {
                calendar_view.selectOtherMonth(offset);
            }
        });
        calendar_view.setAdapter(calendarViewAdapter);
        // The adapter must be set before choosing the page, because ViewPager ignores
        // setCurrentItem while it has no adapter.
        calendar_view.setCurrentItem(MonthPager.CURRENT_DAY_INDEX);
        calendar_view.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Alpha is sqrt(1 - |position|): the centred page (0) is opaque, a page at 0.75
                // gets sqrt(0.25) = 0.5, and a page a full width away (1) is invisible; the root
                // keeps pages near opaque longer than a linear fade would.
                page.setAlpha((float) Math.sqrt(1 - Math.abs(position)));
            }
        });
        calendar_view.addOnPageChangeListener(new MonthPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (onCalendarOperationListener != null) {
                    //获取当前Pages
                    ArrayList<Calendar> pagers = calendarViewAdapter.getPagers();
                    // The adapter reuses a small list of page views, so the pager position is
                    // mapped onto it with %; for example, with 3 pages, position 1000 uses page 1.
                    // An empty slot sends no month callback.
                    if (pagers.get(position % pagers.size()) == null)
                        return;
                    CalendarDate seedDate = pagers.get(position % pagers.size()).getSeedDate();
                    // The page's seed date gives the year and month, in the same CalendarDate
                    // numbering that processMonthPagerCalendar treats as 1-based.
                    onCalendarOperationListener.onSelectMonth(seedDate.getYear(), seedDate.getMonth());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return calendarViewAdapter;
    }


    /**
     * 处理CalendarDate的日期，返回值
     * @param date
     */
    private static long processMonthPagerCalendar(CalendarDate date) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        // The month is shifted by one because CalendarDate months are 1-based and
        // java.util.Calendar months are 0-based: month 3, day 5 becomes field value 2, i.e. March
        // 5, at 00:00:00 in the default time zone.
        calendar.set(date.getYear(),date.getMonth() - 1,date.getDay(),0,0,0);
        // set(y, m, d, h, min, s) keeps the milliseconds of the current time from getInstance, so
        // they are cleared; otherwise the same day would give a different value on each call.
        calendar.set(java.util.Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
