/*
 * Exercises the booking form, WriteMessageActivity, with the extras a date screen passes and two
 * travellers handed back as the picker would. form opens the form, checks that the picker is asked
 * for two, creates both peers on the server and delivers them with result code 1. fill types the
 * contact's name, phone and card number. One test follows the cost popup to an order and
 * PayActivity, then reads the order back from the server. The other checks when the commit button
 * is clickable, then the local phone and card errors and the server's document refusal.
 */
package com.ixlerio.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixlerio.trip.bean.ChangLvBean.DataBean.PeerListBean;
import com.ixlerio.trip.ui.PayActivity;
import com.ixlerio.trip.ui.SelectYouKeActivity;
import com.ixlerio.trip.ui.WriteMessageActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Booking form, for one adult and one child on line 7's first team (599 + 399), as SelectDateActivity opens it. */
public class WriteMessageActivityTest extends AppTestBase {

    /** Opens the form and hands it the two travellers as SelectYouKeActivity does. */
    private static WriteMessageActivity form(String token) throws Exception {
        // One adult at 599 plus one child at 399 gives the total of 998 passed in
        // line_peoplePrice, which the popup and the order must repeat.
        WriteMessageActivity a = start(WriteMessageActivity.class, new Intent()
                .putExtra("line_title", "惠州巽寮湾海滨2日游").putExtra("team_id", 701).putExtra("startCity", "深圳")
                .putExtra("line_date", "2027-03-13").putExtra("line_peopleNum", 2).putExtra("line_chengrenNum", 1)
                .putExtra("line_childNum", 1).putExtra("chengrenPrice", 599f).putExtra("childPrice", 399f)
                .putExtra("line_peoplePrice", 998f));
        click(a.findViewById(R.id.tv_selectYouke));
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(SelectYouKeActivity.class.getName(), pick.getComponent().getClassName());
        // The picker is asked for line_peopleNum travellers, here 2.
        assertEquals(2, pick.getIntExtra("pepple_num", 0));
        ArrayList<PeerListBean> peers = new ArrayList<>();
        for (String name : new String[]{"张大", "张小"}) {
            PeerListBean peer = new PeerListBean();
            // Each peer is created on the server first so the order names real peer ids; the bean
            // carries only id and name.
            peer.setPeer_id(addPeer(token, name, "phone_num", newPhone()));
            peer.setReal_name(name);
            peers.add(peer);
        }
        // Feeding the result straight to the form takes the picker's place; afterwards the form's
        // counter reads 2/2.
        shadowOf(a).receiveResult(pick, 1, new Intent().putExtra("selectYouke", peers));
        return a;
    }

    private static void fill(WriteMessageActivity a, String name, String phone, String card) {
        type(a, R.id.et_yudingren_name, name);
        type(a, R.id.tv_yudingren_phone, phone);
        type(a, R.id.et_yudingren_number, card);
    }

    @Test
    public void bookingShowsCostsSendsOrderAndOpensPay() throws Exception {
        String token = loginNewUser();
        WriteMessageActivity a = form(token);
        assertEquals("游客信息【2/2】", text(a, R.id.tv_youke_number));
        fill(a, "张大", "13800138000", "11010519491231002X");
        // The cost-detail tap opens a popup listing count and price per traveller type: adults x1
        // at 599.0, children x1 at 399.0, total 998.0.
        click(a.findViewById(R.id.tv_feiyongmingxi));
        View popup = popup().getContentView();
        assertEquals("成人x1", text(popup, R.id.tv_popwindow_people));
        assertEquals("￥599.0", text(popup, R.id.tv_popwindow_peoplePrice));
        assertEquals("儿童x1", text(popup, R.id.tv_popwindow_child));
        assertEquals("￥399.0", text(popup, R.id.tv_popwindow_childPrice));
        assertEquals("￥998.0", text(popup, R.id.tv_popwindow_price));
        assertTrue(popup.findViewById(R.id.btn_pop_commitOrder).isClickable());
        click(popup.findViewById(R.id.btn_pop_commitOrder));
        // The order is sent asynchronously, so the test waits until PayActivity has been started.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(998f, pay.getFloatExtra("pay_money", 0), 0.001);
        // the order sent carries the total shown (its JSON is logged before it is encoded)
        JsonObject sent = JsonParser.parseString(ShadowLog.getLogsForTag("wwwwwwwwwwwwwwww").get(0).msg).getAsJsonObject();
        assertEquals(998, sent.get("total_price").getAsDouble(), 0.001);
        assertEquals(2, pay.getIntExtra("peopleNum", 0));
        // Reading the order back checks what the server stored: price 998, two tourists, status 0
        // and the contact's name.
        JsonObject order = api("get_order_detail", token, "order_no", pay.getStringExtra("order_number")).getAsJsonObject("data");
        assertEquals(998, order.get("order_price").getAsDouble(), 0.001);
        assertEquals(2, order.get("tourist_num").getAsInt());
        assertEquals(0, order.get("status").getAsInt());
        assertEquals("张大", order.get("names").getAsString());
    }

    @Test
    public void formChecksNameAgreementPhoneCardAndServer103() throws Exception {
        String token = loginNewUser();
        WriteMessageActivity a = form(token);
        View commit = a.findViewById(R.id.btn_commitOrder);
        // With the name empty the button is not clickable; each tap on iv_check toggles the
        // agreement and the button's clickability with it.
        fill(a, "", "13800138000", "11010519491231002X");
        assertFalse(commit.isClickable());
        fill(a, "张大", "13800138000", "11010519491231002X");
        assertTrue(commit.isClickable());
        click(a.findViewById(R.id.iv_check));
        assertFalse(commit.isClickable());
        click(a.findViewById(R.id.iv_check));
        assertTrue(commit.isClickable());

        // This phone is refused with a toast by the form itself.
        fill(a, "张大", "12345678901", "11010519491231002X");
        click(commit);
        assertEquals("联系人电话无效", ShadowToast.getTextOfLatestToast());
        // This card number differs from the accepted one only in its last character, and it is
        // refused locally as well.
        fill(a, "张大", "13800138000", "110105194912310021");
        click(commit);
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        Spinner type = a.findViewById(R.id.spinner_yudingren_numberType); // passport, with its row as a device hands it
        // Index 2 is picked through the listener with a real row view, as a device would hand it,
        // rather than null.
        type.getOnItemSelectedListener().onItemSelected(type, type.getAdapter().getView(2, null, type), 2, 2);
        fill(a, "张大", "13800138000", "E12");
        click(commit);
        // With a passport chosen, the short number passes the local check and the server refuses
        // it; the toast arrives asynchronously.
        waitUntil(() -> "请检查证件是否有效".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).getNextStartedActivity());
        // No pay screen was started and the account has no order_list, so the refused order was
        // never stored.
        assertFalse(api("get_my_order_list", token, "next_page_token", "").getAsJsonObject("data").has("order_list"));
    }
}
