package com.ixlerio.trip.calendar;

public interface IDayTheme {

    // smooth mode
    int smoothMode();

    // the height of date
    int dateHeight();

    // the color of the weekday number
    int colorWeekday();

    // the color of the weekend number
    int colorWeekend();

    // the color of the line
    int colorLine();

    // the color of today
    int colorToday();

    // the color of select day
    int colorSelectDay();

    // the background color of selected area
    int colorSelectBG();

    // the color of decor
    int colorDecor();

    // the color of desc
    int colorDesc();

    // the color of month view
    int colorMonthView();

    // the background color of rest
    int colorRest();

    // the background color of work
    int colorWork();

    // the size of date
    int sizeDay();

    // the size of decor
    int sizeDecor();

    // the size of desc
    int sizeDesc();

}
