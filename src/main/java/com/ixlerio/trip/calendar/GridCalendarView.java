/*
 * Builds a month picker: a title row with previous and next arrows around the month label, and
 * below it a scrollable MonthView that does the drawing and tap handling. setCalendarInfos must be
 * called before anything shows. It finds the earliest and latest months that have entries, passes
 * the entries and the selected date to MonthView, then displays the selected month. Arrows are
 * hidden at the ends of that range.
 */
package com.ixlerio.trip.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

/**
 * 可选日期日历：标题栏切换月份，下面是当月的MonthView（可滚动）
 */
public class GridCalendarView extends LinearLayout {
    private TextView tvPrev, tvMonth, tvNext;
    private MonthView monthView;
    //当前、最早、最晚月份，以 年*12+月(从0开始) 表示
    private int curMonth, firstMonth, lastMonth;

    public GridCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        //有了可选日期再显示
        setVisibility(INVISIBLE);
        // 40 dp converted to px, used as both the arrow square size and the title row height.
        int height = (int) (40 * getResources().getDisplayMetrics().density);
        LinearLayout llTitle = new LinearLayout(context);
        tvPrev = newTitleText(context, "<");
        tvMonth = newTitleText(context, "");
        tvNext = newTitleText(context, ">");
        llTitle.addView(tvPrev, new LayoutParams(height, height));
        llTitle.addView(tvMonth, new LayoutParams(0, height, 1));
        llTitle.addView(tvNext, new LayoutParams(height, height));
        addView(llTitle, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        monthView = new MonthView(context);
        //放不下整月时可上下滚动
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(monthView);
        // Zero height with weight 1 lets the scroll area take whatever height remains below the
        // title row.
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        tvPrev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // An arrow is invisible at a range end, and invisible views get no clicks, so
                // paging stops at the first or last month that has entries.
                showMonth(curMonth - 1);
            }
        });
        tvNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showMonth(curMonth + 1);
            }
        });
    }

    private TextView newTitleText(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(new DefaultWeekTheme().colorWeekday());
        return tv;
    }

    /**
     * 设置可选日期及选中的日期，month从0开始
     */
    public void setCalendarInfos(List<CalendarInfo> calendarInfos, int year, int month, int day) {
        // With an empty list these sentinels stay in place, so showMonth hides both arrows.
        firstMonth = Integer.MAX_VALUE;
        lastMonth = Integer.MIN_VALUE;
        for (CalendarInfo info : calendarInfos) {
            // CalendarInfo months start at 1, hence the minus 1. For example, an entry in March
            // 2024 gives 2024*12+2 = 24290.
            int m = info.year * 12 + info.month - 1;
            firstMonth = Math.min(firstMonth, m);
            lastMonth = Math.max(lastMonth, m);
        }
        monthView.setCalendarInfos(calendarInfos);
        // Converts to MonthView's 1-based month before storing the selection.
        monthView.setSelectDate(year, month + 1, day);
        showMonth(year * 12 + month);
        setVisibility(VISIBLE);
    }

    private void showMonth(int m) {
        curMonth = m;
        // For 24290 this shows 2024年3月, because 24290/12 is 2024 and 24290%12+1 is 3.
        tvMonth.setText(m / 12 + "年" + (m % 12 + 1) + "月");
        tvPrev.setVisibility(m > firstMonth ? VISIBLE : INVISIBLE);
        tvNext.setVisibility(m < lastMonth ? VISIBLE : INVISIBLE);
        monthView.setMonth(m / 12, m % 12 + 1);
    }

    public void setDateClick(MonthView.IDateClick dateClick) {
        monthView.setDateClick(dateClick);
    }
}
