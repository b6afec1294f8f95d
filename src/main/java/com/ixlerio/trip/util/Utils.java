/*
 * Static helpers for checking phone number format, converting dp to pixels and creating a plain
 * progress spinner view.
 */
package com.ixlerio.trip.util;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

// 工具类

public class Utils {

    //手机号格式：1开头的11位数字
    public static boolean checkPhoneNumber(String phone) {
        // Matches the whole string only: any 11-digit string whose first digit is 1.
        return phone.matches("^1\\d{10}$");
    }

    //大陆手机号号段：13x-19x
    public static boolean isPhoneNumberValid(String phone) {
        // Stricter than checkPhoneNumber: the second digit must be 3 to 9, so an 11-digit string
        // starting with 12 fails.
        return phone.matches("^1[3-9]\\d{9}$");
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest value: 3 dp at density 1.5 gives 4.5
        // + 0.5, which becomes 5.
        return (int) (dpValue * scale + 0.5f);
    }

    //加载框的内容
    public static View getProgressBar(Context context) {
        return new ProgressBar(context);
    }
}
