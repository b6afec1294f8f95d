/*
 * Drives SelectYouKeActivity under Robolectric against the backend, with a booked number of two
 * passed in the extra "pepple_num". The first test builds a three-peer list and checks the
 * shortfall toast, the limit toast and the counter. It then renames one peer through the API and
 * cycles the activity's lifecycle, to show that the list reloads and the two picks survive. It
 * also checks that they come back in click order with result code 1. The second test feeds an
 * unreadable answer and checks that the loading dialog closes with the network-failure toast.
 */
package com.ixlerio.trip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ixlerio.trip.bean.ChangLvBean.DataBean.PeerListBean;
import com.ixlerio.trip.ui.ChangLvMessageActivity;
import com.ixlerio.trip.ui.SelectYouKeActivity;

import java.net.URLEncoder;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Choose travellers, for two places as WriteMessageActivity opens it. */
public class SelectYouKeActivityTest extends AppTestBase {

    /**
     * Reads the real name of row i straight from the adapter's bean, so the check does not depend
     * on how the row view renders it.
     */
    private static String name(ListView list, int i) {
        return ((PeerListBean) list.getAdapter().getItem(i)).getReal_name();
    }

    @Test
    public void picksExactlyTheBookedNumberKeepsThemOverAnEditAndOpensAdd() throws Exception {
        String token = loginNewUser();
        // Three peers are one more than the booked two, so a third pick has something to be
        // refused.
        int first = addPeer(token, "张大"), second = addPeer(token, "张二"), third = addPeer(token, "张三");
        ActivityController<SelectYouKeActivity> controller = Robolectric.buildActivity(SelectYouKeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectYouKeActivity.class).putExtra("pepple_num", 2)).setup();
        SelectYouKeActivity a = controller.get();
        ListView list = a.findViewById(R.id.lv_selectYouke);
        // The list fills asynchronously, so the count is only checked once an adapter is set.
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        click(a.findViewById(R.id.tv_yes));
        assertEquals("还差1位游客未选择", ShadowToast.getTextOfLatestToast());
        list.performItemClick(null, 1, 1);
        // Row 2 would be a third pick, so the limit toast appears and the counter stays at 2/2.
        list.performItemClick(null, 2, 2);
        assertEquals("选择人数已达上限", ShadowToast.getTextOfLatestToast());
        assertEquals("已选择2/2位游客", text(a, R.id.tv_selectyouke));

        // edit the third traveller and come back: the list reloads and the two picked stay picked
        click(list.getAdapter().getView(2, null, list).findViewById(R.id.iv_selectyouke_edit));
        // The edit icon lives inside the row view, so row 2 is built with getView and its icon
        // clicked; the started intent must carry type "edit" and the third peer's id.
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(ChangLvMessageActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("edit", edit.getStringExtra("type"));
        assertEquals(third, edit.getIntExtra("id", 0));
        JsonObject renamed = peer("王三");
        renamed.addProperty("peer_id", third);
        // The rename goes straight to the server as URL-encoded JSON carrying peer_id, so only a
        // reload can bring it into the list.
        api("modify_peer_info", token, "req", URLEncoder.encode(renamed.toString(), "UTF-8"));
        // Cycling the lifecycle triggers the reload; the wait on row 2's new name shows the fresh
        // data arrived.
        controller.pause().stop().restart().start().resume();
        waitUntil(() -> "王三".equals(name(list, 2)));
        click(a.findViewById(R.id.tv_yes));
        // Result code 1 with the first two peers, in the order clicked, is what the booking form
        // receives.
        assertEquals(1, shadowOf(a).getResultCode());
        List<PeerListBean> picked = (List<PeerListBean>) shadowOf(a).getResultIntent().getSerializableExtra("selectYouke");
        assertEquals(2, picked.size());
        assertEquals(first, picked.get(0).getPeer_id());
        assertEquals(second, picked.get(1).getPeer_id());

        click(a.findViewById(R.id.ll_insertYouKe));
        assertEquals("insert", shadowOf(a).getNextStartedActivity().getStringExtra("type"));
    }

    @Test
    public void anUnreadableAnswerClosesTheLoadingDialog() {
        // The activity is started while the backend answers NOT_JSON; the dialog must still close.
        answering(NOT_JSON, () -> {
            SelectYouKeActivity a = start(SelectYouKeActivity.class, new Intent().putExtra("pepple_num", 2));
            waitUntil(() -> !a.mDialog.isShowing());
        });
        assertEquals("请求失败，检查网络", ShadowToast.getTextOfLatestToast());
    }
}
