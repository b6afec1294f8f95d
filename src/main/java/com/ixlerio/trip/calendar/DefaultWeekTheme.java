/*
 * Supplies constant colours and dp sizes for the weekday header that MonthView draws above the day
 * grid.
 */
package com.ixlerio.trip.calendar;

import android.graphics.Color;

/**
 * 星期栏的默认主题，尺寸单位为dp
 */
public class DefaultWeekTheme implements IWeekTheme {
    @Override
    public int colorWeekView() {
        return Color.parseColor("#F5F5F5");
    }

    @Override
    public int colorWeekday() {
        return Color.parseColor("#333333");
    }

    @Override
    public int colorWeekend() {
        return Color.parseColor("#FF7A00");
    }

    @Override
    public int colorTopLinen() {
        return Color.parseColor("#DDDDDD");
    }

    @Override
    public int colorBottomLine() {
        return Color.parseColor("#DDDDDD");
    }

    @Override
    public int sizeText() {
        return 13;
    }

    @Override
    public int sizeLine() {
        // Used for both the top and the bottom border thickness; at density 3 this becomes 3 px.
        return 1;
    }
}
