// Stand-in for the com.ldf.calendar library's day renderer (the library is not served here).
package com.ldf.calendar.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ldf.calendar.model.CalendarDate;

/**
 * 日历中一天的模版：由布局生成日期格子，并按日期与状态刷新格子内容
 */
public abstract class DayView {

    /**
     * 格子的状态
     */
    public enum State {
        /** 本月的普通日期 */
        CURRENT_MONTH,
        /** 上月或下月的日期 */
        OTHER_MONTH,
        /** 今天 */
        TODAY,
        /** 被选中的日期 */
        SELECT
    }

    protected Context mContext;
    protected int mLayoutResource;

    /**
     * @param context        上下文
     * @param layoutResource 一天格子的布局
     */
    public DayView(Context context, int layoutResource) {
        this.mContext = context;
        this.mLayoutResource = layoutResource;
    }

    /**
     * 由布局生成一个新的日期格子
     */
    public View createView(ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(mLayoutResource, parent, false);
    }

    /**
     * 刷新格子的内容
     *
     * @param view  createView 生成的格子
     * @param date  格子的日期
     * @param state 格子的状态
     */
    public abstract void refreshContent(View view, CalendarDate date, State state);
}
