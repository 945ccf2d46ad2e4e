/*
 * Calendar day cell that writes the day number into cn_tv_date and colors it by the cell's state.
 */
package com.valdanix.common.view.calendar;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.DayView;
import com.valdanix.common.library.R;

/**
 * 默认的日期格子（布局custom_day）：显示日期，今天与选中日期有不同的颜色
 */
public class CustomDayView extends DayView {

    /**
     * @param context        上下文
     * @param layoutResource 日期格子的布局，需含id为cn_tv_date的TextView
     */
    public CustomDayView(Context context, int layoutResource) {
        super(context, layoutResource);
    }

    @Override
    public void refreshContent(View view, CalendarDate date, State state) {
        TextView tv_date = view.findViewById(R.id.cn_tv_date);
        tv_date.setText(String.valueOf(date.getDay()));
        tv_date.setSelected(state == State.SELECT);
        // States are checked in order: other-month, today, selected, and otherwise the common text
        // color, so each state maps to exactly one color; only SELECT also marks the view selected
        // above.
        int colorId = state == State.OTHER_MONTH ? R.color.cn_calendar_other_month
                : state == State.TODAY ? R.color.cn_calendar_today
                : state == State.SELECT ? R.color.white : R.color.text_color_common;
        tv_date.setTextColor(mContext.getResources().getColor(colorId));
    }
}
