// Stand-in for the com.ldf.calendar library's month pager (the library is not served here).
package com.ldf.calendar.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 按月翻页的日历，CURRENT_DAY_INDEX 页为今天所在的月份
 */
public class MonthPager extends ViewPager {
    /**
     * 今天所在月份的页码
     */
    public static final int CURRENT_DAY_INDEX = 1000;

    public MonthPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 翻到相对当前页 offset 个月的页
     */
    public void selectOtherMonth(int offset) {
        setCurrentItem(getCurrentItem() + offset);
    }
}
