/*
 * Drives the payment screen and the WeChat pay callback screen under Robolectric, checking toasts,
 * the shared "isPay" preference, which activity starts next and, for Alipay, the order status the
 * server reports. The first test books an order through the server, then opens the pay screen with
 * the extras a booking passes on. The second feeds PayResp codes straight into onResp in a fixed
 * order, cancel and error before success, so the one success branch is checked last.
 */
package com.ixlerio.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixlerio.trip.ui.MyOrderActivity;
import com.ixlerio.trip.ui.PayActivity;
import com.ixlerio.trip.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Pay and the WeChat pay result. */
public class PayActivityTest extends AppTestBase {

    @Test
    public void payAsksForMethodAndAlipayAnswersUnpaid() throws Exception {
        String token = loginNewUser();
        String no = book(token, "8", "张大", "张大"); // line 8 has one team
        // The extras match the booked order: one person at 499, which the screen must show as the
        // float text 499.0.
        PayActivity a = start(PayActivity.class, new Intent().putExtra("line_title", "清远漂流温泉2日游")
                .putExtra("line_date", "2027-06-05").putExtra("startCity", "深圳").putExtra("peopleNum", 1)
                .putExtra("pay_money", 499f).putExtra("order_number", no));
        assertEquals("499.0", text(a, R.id.tv_money));
        assertEquals("出游人数：1", text(a, R.id.tv_pay_peopleNum));
        // Tapping pay before a method is chosen must only warn; the Alipay radio is picked after
        // that.
        click(a.findViewById(R.id.ll_goPay));
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        click(a.findViewById(R.id.rb_alipay));
        click(a.findViewById(R.id.ll_goPay));
        waitUntil(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));
        // Reading isPay with default true makes this fail both when the flag is true and when it
        // was never written.
        assertFalse(prefs().getBoolean("isPay", true));
        assertNull(shadowOf(a).getNextStartedActivity());
        // Status 0 from the server shows the order is still unpaid after the cancelled attempt.
        assertEquals(0, api("get_order_detail", token, "order_no", no).getAsJsonObject("data").get("status").getAsInt());
    }

    @Test
    public void weChatResultCodesShowResultAndOnlySuccessOpensOrders() {
        WXPayEntryActivity a = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        a.onResp(resp);
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
        resp.errCode = BaseResp.ErrCode.ERR_COMM;
        a.onResp(resp);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("可能的原因"));
        // Neither failure code may set isPay or open another screen, yet the screen finishes.
        assertFalse(prefs().getBoolean("isPay", false));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(a.isFinishing());
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // The same response object is reused; only ERR_OK sets isPay and opens the order list.
        a.onResp(resp);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs().getBoolean("isPay", false));
        assertEquals(MyOrderActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
