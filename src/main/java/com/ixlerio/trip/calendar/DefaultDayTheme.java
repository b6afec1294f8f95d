/*
 * Supplies the fixed colours and sizes MonthView uses for day cells. Each method returns a
 * constant, with colours parsed from hex strings on every call and sizes given in dp, which
 * MonthView multiplies by display density.
 */
package com.ixlerio.trip.calendar;

import android.graphics.Color;

/**
 * 日期的默认主题，尺寸单位为dp
 */
public class DefaultDayTheme implements IDayTheme {
    @Override
    public int smoothMode() {
        return 0;
    }

    @Override
    public int dateHeight() {
        // Each row of days is 50 dp tall; at a density of 2, MonthView turns this into 100 px per
        // row.
        return 50;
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
    public int colorLine() {
        return Color.parseColor("#EEEEEE");
    }

    @Override
    public int colorToday() {
        return Color.parseColor("#1E90FF");
    }

    @Override
    public int colorSelectDay() {
        return Color.WHITE;
    }

    @Override
    public int colorSelectBG() {
        return Color.parseColor("#FF4A6B");
    }

    @Override
    public int colorDecor() {
        return Color.parseColor("#FF4A6B");
    }

    @Override
    public int colorDesc() {
        return Color.parseColor("#FF4A6B");
    }

    @Override
    public int colorMonthView() {
        return Color.WHITE;
    }

    @Override
    public int colorRest() {
        return Color.parseColor("#4CAF50");
    }

    @Override
    public int colorWork() {
        return Color.parseColor("#F44336");
    }

    @Override
    public int sizeDay() {
        // Text sizes are scaled by density, not by the font scale, so the system font size setting
        // does not change them.
        return 15;
    }

    @Override
    public int sizeDecor() {
        return 8;
    }

    @Override
    public int sizeDesc() {
        return 10;
    }
}
