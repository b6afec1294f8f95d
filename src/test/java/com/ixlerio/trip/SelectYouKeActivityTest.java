package com.ixlerio.trip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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

/** J11 choose travellers, for two places as WriteMessageActivity opens it. */
public class SelectYouKeActivityTest extends AppTestBase {

    /** Clicks as a finger would: ButterKnife takes the next click only once the main looper has run. */
    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String peer(String name) {
        return "{\"real_name\":\"" + name + "\",\"phone_num\":\"13800138000\",\"gender\":\"M\",\"birthday\":\"1990-01-01\","
                + "\"card_type\":\"sfz\",\"card_no\":\"11010519491231002X\"";
    }

    private static int addPeer(String token, String name) throws Exception {
        return api("add_peer", token, "req", URLEncoder.encode(peer(name) + "}", "UTF-8")).getAsJsonObject("data").get("peer_id").getAsInt();
    }

    private static String name(ListView list, int i) {
        return ((PeerListBean) list.getAdapter().getItem(i)).getReal_name();
    }

    @Test
    public void picksExactlyTheBookedNumberKeepsThemOverAnEditAndOpensAdd() throws Exception {
        String token = loginNewUser();
        int first = addPeer(token, "张大"), second = addPeer(token, "张二"), third = addPeer(token, "张三");
        ActivityController<SelectYouKeActivity> controller = Robolectric.buildActivity(SelectYouKeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectYouKeActivity.class).putExtra("pepple_num", 2)).setup();
        SelectYouKeActivity a = controller.get();
        ListView list = a.findViewById(R.id.lv_selectYouke);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        click(a.findViewById(R.id.tv_yes));
        assertEquals("还差1位游客未选择", ShadowToast.getTextOfLatestToast());
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 2, 2);
        assertEquals("选择人数已达上限", ShadowToast.getTextOfLatestToast());
        assertEquals("已选择2/2位游客", ((TextView) a.findViewById(R.id.tv_selectyouke)).getText().toString());

        // edit the third traveller and come back: the list reloads and the two picked stay picked
        click(list.getAdapter().getView(2, null, list).findViewById(R.id.iv_selectyouke_edit));
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(ChangLvMessageActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("edit", edit.getStringExtra("type"));
        assertEquals(third, edit.getIntExtra("id", 0));
        api("modify_peer_info", token, "req", URLEncoder.encode(peer("王三") + ",\"peer_id\":" + third + "}", "UTF-8"));
        controller.pause().stop().restart().start().resume();
        waitUntil(() -> "王三".equals(name(list, 2)));
        click(a.findViewById(R.id.tv_yes));
        assertEquals(1, shadowOf(a).getResultCode());
        List<PeerListBean> picked = (List<PeerListBean>) shadowOf(a).getResultIntent().getSerializableExtra("selectYouke");
        assertEquals(2, picked.size());
        assertEquals(first, picked.get(0).getPeer_id());
        assertEquals(second, picked.get(1).getPeer_id());

        click(a.findViewById(R.id.ll_insertYouKe));
        assertEquals("insert", shadowOf(a).getNextStartedActivity().getStringExtra("type"));
    }
}
