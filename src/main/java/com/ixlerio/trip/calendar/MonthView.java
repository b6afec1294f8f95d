/*
 * Draws one month as a weekday header and a 7-column grid. Each day is placed by the weekday of
 * the 1st, with any matching CalendarInfo text drawn beneath it. setCalendarInfos must run before
 * the first draw or touch, since findInfo iterates that list. A tap on a day that has an entry
 * moves the selection, redraws and reports the date through IDateClick.
 */
package com.ixlerio.trip.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.List;

/**
 * 一个月的日历：星期栏和日期格，日期下显示说明（价格），只有带说明的日期可以点选
 */
public class MonthView extends View {
    private static final String[] WEEKS = {"日", "一", "二", "三", "四", "五", "六"};
    private IDayTheme dayTheme = new DefaultDayTheme();
    private IWeekTheme weekTheme = new DefaultWeekTheme();
    /**
     * One Paint is reused for every shape and text, so each step sets colour, size or alpha before
     * drawing.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float density;
    //显示的年月，月份从1开始
    private int year, month;
    private int selYear, selMonth, selDay;
    private List<CalendarInfo> calendarInfos;
    private IDateClick dateClick;

    public MonthView(Context context) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    void setCalendarInfos(List<CalendarInfo> calendarInfos) {
        this.calendarInfos = calendarInfos;
    }

    void setSelectDate(int year, int month, int day) {
        selYear = year;
        selMonth = month;
        selDay = day;
    }

    void setMonth(int year, int month) {
        this.year = year;
        this.month = month;
        // The row count, and with it the measured height, depends on the month, so the view needs
        // a new layout as well as a redraw.
        requestLayout();
        invalidate();
    }

    void setDateClick(IDateClick dateClick) {
        this.dateClick = dateClick;
    }

    /**
     * Truncates toward zero; for example, 50 dp at density 2.625 gives 131 px.
     */
    private int px(int dp) {
        return (int) (dp * density);
    }

    private int weekHeight() {
        return px(30);
    }

    //本月1号是星期几（星期日为0）
    private int firstOffset() {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time of day and any leftover fields, so only the date set next
        // counts.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Subtracting 1 matches the WEEKS
        // order, so a month starting on a Friday gives 5.
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    private int daysOfMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        // getActualMaximum accounts for month length and leap years; for example, it returns 29
        // for February 2024.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private CalendarInfo findInfo(int day) {
        // A linear scan for each day; if one date has duplicate entries, the first in the list
        // wins.
        for (CalendarInfo info : calendarInfos) {
            if (info.year == year && info.month == month && info.day == day) {
                return info;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rounds up the number of cells needed. A month starting on a Friday (offset 5) with 31
        // days gives (5+31+6)/7 = 6 rows.
        int rows = (firstOffset() + daysOfMonth() + 6) / 7;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                weekHeight() + rows * px(dayTheme.dateHeight()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth(), weekH = weekHeight(), dateH = px(dayTheme.dateHeight());
        float cellW = width / 7f;
        canvas.drawColor(dayTheme.colorMonthView());
        //星期栏
        paint.setColor(weekTheme.colorWeekView());
        canvas.drawRect(0, 0, width, weekH, paint);
        paint.setColor(weekTheme.colorTopLinen());
        canvas.drawRect(0, 0, width, px(weekTheme.sizeLine()), paint);
        paint.setColor(weekTheme.colorBottomLine());
        canvas.drawRect(0, weekH - px(weekTheme.sizeLine()), width, weekH, paint);
        paint.setTextSize(weekTheme.sizeText() * density);
        for (int i = 0; i < 7; i++) {
            paint.setColor(i == 0 || i == 6 ? weekTheme.colorWeekend() : weekTheme.colorWeekday());
            // drawText positions the baseline, so adding a third of the text size to the header's
            // midline roughly centres the glyphs.
            canvas.drawText(WEEKS[i], cellW * (i + 0.5f), weekH / 2f + paint.getTextSize() / 3, paint);
        }
        //日期
        Calendar today = Calendar.getInstance();
        int offset = firstOffset(), days = daysOfMonth();
        for (int day = 1; day <= days; day++) {
            // The cell index is offset+day-1. With offset 5, day 10 is index 14, which is column
            // 0, row 2.
            int col = (offset + day - 1) % 7;
            float top = weekH + (offset + day - 1) / 7 * dateH;
            CalendarInfo info = findInfo(day);
            boolean selected = year == selYear && month == selMonth && day == selDay;
            // Calendar.MONTH is zero-based, so 1 is added to compare it with this view's month.
            boolean isToday = year == today.get(Calendar.YEAR) && month == today.get(Calendar.MONTH) + 1
                    && day == today.get(Calendar.DAY_OF_MONTH);
            if (selected) {
                paint.setColor(dayTheme.colorSelectBG());
                // Inset by 2 px so the highlight does not touch neighbouring cells or the row
                // lines.
                canvas.drawRect(cellW * col + 2, top + 2, cellW * (col + 1) - 2, top + dateH - 2, paint);
                paint.setColor(dayTheme.colorSelectDay());
            } else if (isToday) {
                paint.setColor(dayTheme.colorToday());
            } else {
                paint.setColor(col == 0 || col == 6 ? dayTheme.colorWeekend() : dayTheme.colorWeekday());
            }
            // The fade must come after setColor, because setColor replaces alpha; the next day's
            // setColor restores full opacity.
            if (info == null) {
                //不可选的日期变淡
                paint.setAlpha(80);
            }
            paint.setTextSize(dayTheme.sizeDay() * density);
            canvas.drawText(String.valueOf(day), cellW * (col + 0.5f), top + dateH * 0.45f, paint);
            if (info != null) {
                // The description is drawn only for selectable days, in the select-day colour on
                // the highlight.
                paint.setColor(selected ? dayTheme.colorSelectDay() : dayTheme.colorDesc());
                paint.setTextSize(dayTheme.sizeDesc() * density);
                canvas.drawText(info.desc, cellW * (col + 0.5f), top + dateH * 0.8f, paint);
            }
        }
        paint.setColor(dayTheme.colorLine());
        // Draws a line along the bottom of each date row, starting under the first row and
        // continuing down to the view's height.
        for (int y = weekH + dateH; y <= getHeight(); y += dateH) {
            canvas.drawLine(0, y - 1, width, y - 1, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release selects a day. Returning true for every event, ACTION_DOWN included, is
        // what lets the view receive the later ACTION_UP.
        if (event.getAction() == MotionEvent.ACTION_UP && event.getY() > weekHeight()) {
            int col = (int) (event.getX() * 7 / getWidth());
            int row = (int) ((event.getY() - weekHeight()) / px(dayTheme.dateHeight()));
            // Inverts the layout: with offset 5, row 0 column 6 gives 0+6-5+1 = 2. Blank cells
            // produce a day below 1 or past the month's end, which matches no real date's entry,
            // so those taps do nothing.
            int day = row * 7 + col - firstOffset() + 1;
            if (findInfo(day) != null) {
                setSelectDate(year, month, day);
                invalidate();
                if (dateClick != null) {
                    // Reports a 1-based month, matching CalendarInfo, whereas
                    // GridCalendarView.setCalendarInfos takes the month 0-based.
                    dateClick.onClickOnDate(year, month, day);
                }
            }
        }
        return true;
    }

    public interface IDateClick {
        /**
         * 点击了可选的日期，month从1开始
         */
        void onClickOnDate(int year, int month, int day);
    }
}
