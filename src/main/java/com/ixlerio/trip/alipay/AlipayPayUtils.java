/*
 * Runs an Alipay payment for a prepared order string on a new background thread and hands the
 * SDK's result map back through a caller-supplied Handler, as a Message whose what is
 * SDK_PAY_FLAG.
 */
package com.ixlerio.trip.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

// 支付宝

public class AlipayPayUtils {

    private String payInfo;
    private Activity activity;

    public AlipayPayUtils(String payInfo, Activity activity) {
        this.activity = activity;
        this.payInfo = payInfo;
    }

    /**
     * Returns at once; the handler receives the result later on its own looper's thread, which is
     * where UI updates belong.
     */
    public void pay(final Handler handler) {

        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {

                PayTask payTask = new PayTask(activity);
                // Runs on the worker thread; the returned map is logged and then sent unchanged as
                // msg.obj.
                Map<String, String> result = payTask.payV2(payInfo, true);
                Log.e("zhifubao", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Lets the receiving handler tell this result apart from other messages it handles.
     */
    public static final int SDK_PAY_FLAG = 1;
}
