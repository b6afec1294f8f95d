package com.ixlerio.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixlerio.trip.ui.MyOrderActivity;
import com.ixlerio.trip.ui.PayActivity;
import com.ixlerio.trip.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J12 pay and J13 WeChat pay result. */
public class PayActivityTest extends AppTestBase {

    /** Clicks as a finger would: ButterKnife takes the next click only once the main looper has run. */
    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Books one adult on line 8's team for a new traveller of the user, through the back end. */
    private static String order(String token) throws Exception {
        String peer = "{\"real_name\":\"张大\",\"phone_num\":\"13800138000\",\"gender\":\"M\",\"birthday\":\"1990-01-01\",\"card_type\":\"sfz\",\"card_no\":\"11010519491231002X\"}";
        int id = api("add_peer", token, "req", URLEncoder.encode(peer, "UTF-8")).getAsJsonObject("data").get("peer_id").getAsInt();
        String req = "{\"team_id\":801,\"adult_num\":1,\"child_num\":0,\"peer_id_list\":\"" + id
                + "\",\"names\":\"张大\",\"phone_num\":\"13800138000\",\"card_type\":\"sfz\",\"card_no\":\"11010519491231002X\"}";
        return api("booking_order", token, "req", URLEncoder.encode(req, "UTF-8")).getAsJsonObject("data").get("order_no").getAsString();
    }

    @Test
    public void payAsksForMethodAndAlipayAnswersUnpaid() throws Exception {
        String token = loginNewUser();
        String no = order(token);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("line_title", "清远漂流温泉2日游")
                .putExtra("line_date", "2027-06-05").putExtra("startCity", "深圳").putExtra("peopleNum", 1)
                .putExtra("pay_money", 499f).putExtra("order_number", no);
        PayActivity a = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        assertEquals("499.0", ((TextView) a.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("出游人数：1", ((TextView) a.findViewById(R.id.tv_pay_peopleNum)).getText().toString());
        click(a.findViewById(R.id.ll_goPay));
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        click(a.findViewById(R.id.rb_alipay));
        click(a.findViewById(R.id.ll_goPay));
        waitUntil(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(prefs().getBoolean("isPay", true));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(0, api("get_order_detail", token, "order_no", no).getAsJsonObject("data").get("status").getAsInt());
    }

    @Test
    public void weChatResultCodesShowResultAndOnlySuccessOpensOrders() {
        WXPayEntryActivity a = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = -2;
        a.onResp(resp);
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
        resp.errCode = -1;
        a.onResp(resp);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("可能的原因"));
        assertFalse(prefs().getBoolean("isPay", false));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(a.isFinishing());
        resp.errCode = 0;
        a.onResp(resp);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs().getBoolean("isPay", false));
        assertEquals(MyOrderActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
