/*
 * Declares an activity that inherits all its behaviour from the Umeng WeChat callback activity.
 */
package com.ixlerio.trip.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
