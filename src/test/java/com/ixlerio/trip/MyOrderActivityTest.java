/*
 * Tests the order list and order detail screens against real bookings made through the API. It
 * covers paging five at a time newest first, reloading on return to the screen, and the per-row
 * pay and cancel actions. It also checks how rows redraw by status when the adapter recycles a
 * view, and the switch between logged-out, empty and populated lists. Detail tests open
 * OrderDetailActivity with an order_no extra and check that paying is offered only while unpaid.
 * Several tests cycle the activity through its controller to force a reload.
 */
package com.ixlerio.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlerio.trip.adapter.MyOrderAdapter;
import com.ixlerio.trip.bean.MyOrderBean.DataBean.OrderListBean;
import com.ixlerio.trip.pulltorefresh.PullToRefreshLayout;
import com.ixlerio.trip.ui.LoginActivity;
import com.ixlerio.trip.ui.MyOrderActivity;
import com.ixlerio.trip.ui.OrderDetailActivity;
import com.ixlerio.trip.ui.PayActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** My orders and order detail, with the order rows by status. */
public class MyOrderActivityTest extends AppTestBase {

    /** Books one adult, 王游客, on line 7 for the contact 王联系; returns the order number. */
    private static String book(String token) throws Exception {
        return book(token, "7", "王联系", "王游客", "birthday", "1990-05-06", "card_no", "110105199005061237");
    }

    /**
     * Reads the order number of a row from the adapter's OrderListBean item.
     */
    private static String orderNo(ListView list, int row) {
        return ((OrderListBean) list.getAdapter().getItem(row)).getOrder_no();
    }

    @Test
    public void listsOrdersNextPageRefreshAndDetail() throws Exception {
        String token = loginNewUser();
        // Seven slots: six bookings before the screen opens and one booked later.
        String[] nos = new String[7];
        for (int i = 0; i < 6; i++) nos[i] = book(token);
        ActivityController<MyOrderActivity> controller = Robolectric.buildActivity(MyOrderActivity.class).setup();
        MyOrderActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.lv_myOrder);
        waitUntil(() -> list.getAdapter() != null);
        // Only the first page of five shows, and row 0 holds the newest booking, nos[5].
        assertEquals(5, list.getAdapter().getCount());
        assertEquals(nos[5], orderNo(list, 0));
        TextView number = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_orderNumber);
        assertEquals("订单编号：" + nos[5], number.getText().toString());

        pullUp(activity.findViewById(R.id.collect_refresh), list);
        waitUntil(() -> list.getAdapter().getCount() == 6);
        // The second page adds the oldest booking as row 5.
        assertEquals(nos[0], orderNo(list, 5));

        nos[6] = book(token);
        // Cycling pause, stop, restart and resume reloads the first page. The newer nos[6] moves
        // to the top and the count drops back to 5.
        controller.pause().stop().restart().resume();
        waitUntil(() -> nos[6].equals(orderNo(list, 0)));
        assertEquals(5, list.getAdapter().getCount());

        PullToRefreshLayout layout = activity.findViewById(R.id.collect_refresh);
        pullsFailAndEnd(layout, list);

        // After the reload, row 1 holds nos[5], which the detail intent must carry.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(nos[5], detail.getStringExtra("order_no"));
    }

    @Test
    public void unpaidOrderPaysAndCancels() throws Exception {
        String token = loginNewUser();
        String no = book(token);
        MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_myOrder);
        waitUntil(() -> list.getAdapter() != null);
        View row = list.getAdapter().getView(0, null, list);

        // On an unpaid row, the left button starts PayActivity with the order number, the amount
        // and the traveller count.
        row.findViewById(R.id.tv_order_state_left).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(no, pay.getStringExtra("order_number"));
        // 599 is the amount for the single adult booked, the same figure the detail screen shows.
        assertEquals(599f, pay.getFloatExtra("pay_money", 0), 0.001);
        assertEquals(1, pay.getIntExtra("peopleNum", 0));

        // The right button on an unpaid row cancels the order once the confirmation dialog's
        // positive button is pressed.
        row.findViewById(R.id.tv_order_state_right).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the adapter's item shows status 2, then checks that the server agrees.
        waitUntil(() -> ((OrderListBean) list.getAdapter().getItem(0)).getStatus() == 2);
        assertEquals(2, api("get_order_detail", token, "order_no", no).getAsJsonObject("data").get("status").getAsInt());
        // Re-renders row 0 into the same view to check the cancelled look: no left button and a
        // cancelled label on the right.
        row = list.getAdapter().getView(0, row, list);
        assertEquals(View.GONE, row.findViewById(R.id.tv_order_state_left).getVisibility());
        assertEquals("已取消", text(row, R.id.tv_order_state_right).trim());
    }

    @Test
    public void rowButtonsFollowStatusOnRecycledRows() {
        MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        // Builds items with statuses 0, 1 and 2 directly, so no server data is needed.
        OrderListBean[] beans = new OrderListBean[3];
        for (int i = 0; i < 3; i++) {
            beans[i] = new OrderListBean();
            beans[i].setStatus(i);
            beans[i].setDepart("深圳");
        }
        ListAdapter adapter = new MyOrderAdapter(activity, Arrays.asList(beans));
        // Status 0 shows both buttons, and the right one is clickable.
        View row = adapter.getView(0, null, null);
        TextView left = row.findViewById(R.id.tv_order_state_left), right = row.findViewById(R.id.tv_order_state_right);
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals("取消", right.getText().toString().trim());
        assertTrue(right.isClickable());
        String[] labels = {null, "已付款", "已取消"};
        for (int status = 1; status <= 2; status++) {
            // Each status is rendered into the same recycled view, so anything set for one status
            // must be reset for the next.
            assertTrue(row == adapter.getView(status, row, null));
            assertEquals(View.GONE, left.getVisibility());
            assertEquals(labels[status], right.getText().toString().trim());
            assertFalse(right.isClickable());
        }
        // Rendering status 0 again must bring back the left button and make the right one
        // clickable.
        adapter.getView(0, row, null);
        assertEquals(View.VISIBLE, left.getVisibility());
        assertTrue(right.isClickable());
    }

    @Test
    public void withoutTokenOrdersOpenLoginThenRefreshForTheUser() throws Exception {
        ActivityController<MyOrderActivity> controller = Robolectric.buildActivity(MyOrderActivity.class).setup();
        MyOrderActivity activity = controller.get();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        PullToRefreshLayout layout = activity.findViewById(R.id.collect_refresh);
        ListView list = activity.findViewById(R.id.lv_myOrder);
        View noRecords = activity.findViewById(R.id.tv_noJiLu);
        // Logs in a new user, and the restart below reloads the list for that user.
        String token = loginNewUser();
        controller.pause().stop().restart().resume();
        // With no orders, the pull finishes and the empty-records view shows.
        waitUntil(() -> pullDone(layout));
        assertEquals(View.VISIBLE, noRecords.getVisibility());

        book(token);
        controller.pause().stop().restart().resume();
        // After one booking, the list has one row and the empty view is hidden.
        waitUntil(() -> list.getAdapter() != null && pullDone(layout));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.GONE, noRecords.getVisibility());

        // A second new user has no orders, so the reload must clear the previous user's row
        // instead of keeping it.
        loginNewUser();
        controller.pause().stop().restart().resume();
        waitUntil(() -> pullDone(layout));
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, noRecords.getVisibility());
    }

    @Test
    public void detailShowsOrderAndTravellersAndPaysOnlyWhenUnpaid() throws Exception {
        String token = loginNewUser();
        String no = book(token);
        // The same start intent is reused for all three detail screens below.
        Intent start = new Intent().putExtra("order_no", no);
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class, start).setup().get();
        ListView travellers = activity.findViewById(R.id.lv_youkeMeaasge);
        waitUntil(() -> travellers.getAdapter() != null);
        assertEquals("惠州巽寮湾海滨2日游", text(activity, R.id.tv_orderdetail_title));
        assertEquals("王联系", text(activity, R.id.tv_orderdetail_name));
        assertEquals("1人", text(activity, R.id.tv_orderdetail_peopleNum));
        assertEquals("￥599.0", text(activity, R.id.tv_orderdetail_bottomprice));
        assertEquals(1, travellers.getAdapter().getCount());
        TextView name = travellers.getAdapter().getView(0, null, travellers).findViewById(R.id.tv_changlv_name);
        assertEquals("王游客", name.getText().toString());

        // For an unpaid order, the bottom-right button starts PayActivity with the same extras as
        // the list row.
        activity.findViewById(R.id.tv_state_right).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(no, pay.getStringExtra("order_number"));
        assertEquals(599f, pay.getFloatExtra("pay_money", 0), 0.001);
        assertEquals(1, pay.getIntExtra("peopleNum", 0));

        // Cancels through the API. A fresh detail screen then shows the cancelled label, and
        // tapping it starts nothing.
        api("cancel_order", token, "order_no", no);
        OrderDetailActivity cancelled = Robolectric.buildActivity(OrderDetailActivity.class, start).setup().get();
        TextView state = cancelled.findViewById(R.id.tv_state_right);
        waitUntil(() -> "已取消".contentEquals(state.getText()));
        state.performClick();
        assertNull(shadowOf(cancelled).getNextStartedActivity());

        // Counts the log lines under this tag before the next screen is opened.
        int replies = ShadowLog.getLogsForTag("订单详情").size();
        // This screen is destroyed right after it opens, before its detail request can answer. The
        // wait then needs a new log line under the tag, so the late reply is handled after
        // destruction.
        Robolectric.buildActivity(OrderDetailActivity.class, start).create().start().resume().pause().stop().destroy();
        waitUntil(() -> ShadowLog.getLogsForTag("订单详情").size() > replies);
    }
}
