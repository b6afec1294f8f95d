/*
 * Pairs one date with the text MonthView draws beneath it; only days that have such an entry can
 * be tapped.
 */
package com.ixlerio.trip.calendar;

/**
 * 日历上某一天的说明（如价格），month从1开始
 */
public class CalendarInfo {
    public int year;
    public int month;
    public int day;
    public String desc;

    public CalendarInfo(int year, int month, int day, String desc) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.desc = desc;
    }
}
