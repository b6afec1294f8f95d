/*
 * Exposes integer color and size values, one getter per styling property.
 */
package com.ixlerio.trip.calendar;

public interface IWeekTheme {

    int colorWeekView();

    int colorWeekday();

    int colorWeekend();

    int colorTopLinen();

    int colorBottomLine();

    int sizeText();

    int sizeLine();

}
