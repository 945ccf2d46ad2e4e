// Stand-in for the com.ldf.calendar library's pager adapter (the library is not served here).
package com.ldf.calendar.component;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.Calendar;
import com.ldf.calendar.view.DayView;
import com.ldf.calendar.view.MonthPager;

import java.util.ArrayList;

/**
 * MonthPager 的适配器：页码 MonthPager.CURRENT_DAY_INDEX 为本月，三个 Calendar 页面按页码取模循环使用
 */
public class CalendarViewAdapter extends PagerAdapter {
    private ArrayList<Calendar> mPagers = new ArrayList<>();
    private CalendarDate mSelectedDate;

    public CalendarViewAdapter(Context context, final OnSelectDateListener listener,
                               CalendarAttr.CalendarType calendarType,
                               CalendarAttr.WeekArrayType weekArrayType, DayView dayView) {
        OnSelectDateListener pageListener = new OnSelectDateListener() {
            @Override
            public void onSelectDate(CalendarDate date) {
                mSelectedDate = date;
                for (Calendar page : mPagers) {
                    if (page.getSeedDate() != null) {
                        page.showMonth(page.getSeedDate(), mSelectedDate);
                    }
                }
                listener.onSelectDate(date);
            }

            @Override
            public void onSelectOtherMonth(int offset) {
                listener.onSelectOtherMonth(offset);
            }
        };
        for (int i = 0; i < 3; i++) {
            mPagers.add(new Calendar(context, dayView, pageListener));
        }
    }

    /**
     * 循环使用的月份页面
     */
    public ArrayList<Calendar> getPagers() {
        return mPagers;
    }

    @Override
    public int getCount() {
        return MonthPager.CURRENT_DAY_INDEX * 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Calendar page = mPagers.get(position % mPagers.size());
        java.util.Calendar month = java.util.Calendar.getInstance();
        month.set(java.util.Calendar.DAY_OF_MONTH, 1);
        month.add(java.util.Calendar.MONTH, position - MonthPager.CURRENT_DAY_INDEX);
        page.showMonth(new CalendarDate(month.get(java.util.Calendar.YEAR), month.get(java.util.Calendar.MONTH) + 1, 1), mSelectedDate);
        page.setTag(position);
        if (page.getParent() != null) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 页面可能已被其他页码重新使用
        if (Integer.valueOf(position).equals(((View) object).getTag())) {
            container.removeView((View) object);
        }
    }
}
