// Stand-in for the Umeng social SDK's WeChat callback screen (not served by any registry):
// the stand-in signs nothing in through WeChat, so the screen just closes.
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
