/*
 * Tests the frequent-traveller list and the traveller form against the back end. Each test logs a
 * fresh user in through AppTestBase and seeds travellers with addPeer or through the form. It then
 * checks both what the screen shows and what the back end holds, using direct api calls. The list
 * test covers swipe deletion, the edit and add intents, and the reload on return. The form tests
 * cover adding with the date picker, editing while keeping the card type, loading with no network,
 * and the order of field checks.
 */
package com.ixlerio.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixlerio.trip.bean.ChangLvBean.DataBean.PeerListBean;
import com.ixlerio.trip.ui.ChangLvActivity;
import com.ixlerio.trip.ui.ChangLvMessageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Frequent travellers and the traveller form. */
public class ChangLvActivityTest extends AppTestBase {
    /**
     * An 18-character number the form accepts as an ID card; formChecksEachFieldBeforeSending
     * changes its last character so that it is refused.
     */
    private static final String ID_CARD = "110105199005061237";

    /**
     * Passes the mode (insert or edit) and the traveller id as extras. It then idles the main
     * looper so that work posted during setup has run before the test reads the form.
     */
    private static ChangLvMessageActivity form(String type, int id) {
        ChangLvMessageActivity activity = start(ChangLvMessageActivity.class, new Intent().putExtra("type", type).putExtra("id", id));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Resets the toasts first, so the returned text comes from this click alone; null means the
     * click showed no toast.
     */
    private static String submitToast(ChangLvMessageActivity form) {
        ShadowToast.reset();
        click(form, R.id.btn_insertChanglv);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void listsTravellersSwipeDeletesOpensFormsAndReloads() throws Exception {
        String token = loginNewUser();
        addPeer(token, "甲旅客", "gender", "F", "birthday", "1985-01-01", "card_no", ID_CARD);
        int second = addPeer(token, "乙旅客", "gender", "F", "birthday", "1985-01-01", "card_type", "passport", "card_no", "E12345678");
        // The controller is kept so the same activity can later be paused, stopped, restarted and
        // resumed.
        ActivityController<ChangLvActivity> controller = Robolectric.buildActivity(ChangLvActivity.class).setup();
        ChangLvActivity activity = controller.get();
        TextView count = activity.findViewById(R.id.tv_changlv_num);
        ListView list = activity.findViewById(R.id.lv_changlv);
        // The list answer arrives on another thread, so the adapter appears only after waiting.
        waitUntil(() -> list.getAdapter() != null);
        assertEquals("常旅资料（共计2人）", count.getText().toString());
        // The activity's own view with this id is hidden; the add button used later is the one in
        // the list's last row.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_insertChanglv).getVisibility());
        assertEquals("甲旅客", ((PeerListBean) list.getAdapter().getItem(0)).getReal_name());

        // the swiped row shows its menu on the right: tap "删除"
        ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
        // The row's second child holds the swipe menu, and the menu's first child is the delete
        // text.
        TextView delete = (TextView) ((ViewGroup) row.getChildAt(1)).getChildAt(0);
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        // The count text changes only once the back end has accepted the delete.
        waitUntil(() -> "常旅资料（共计1人）".contentEquals(count.getText()));
        // The back end must now hold just one traveller, and it must be the second one added.
        JsonObject peers = api("get_my_peer_list", token).getAsJsonObject("data");
        assertEquals(1, peers.get("peer_num").getAsInt());
        assertEquals(second, peers.getAsJsonArray("peer_list").get(0).getAsJsonObject().get("peer_id").getAsInt());
        assertEquals(2, list.getAdapter().getCount()); // one row and the add button below it

        // Tapping the remaining row opens the form in edit mode with that traveller's id.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChangLvMessageActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("edit", edit.getStringExtra("type"));
        assertEquals(second, edit.getIntExtra("id", 0));
        // The add button sits in the list's last row and opens the form in insert mode.
        list.getAdapter().getView(1, null, list).findViewById(R.id.btn_insertChanglv).performClick();
        assertEquals("insert", shadowOf(activity).getNextStartedActivity().getStringExtra("type"));
        // what the form then sends; the list reloads on return
        addPeer(token, "丙旅客", "gender", "F", "birthday", "1985-01-01", "card_type", "tw", "card_no", "12345678");
        // Pause, stop, restart and resume are what make the list reload, so the traveller added
        // directly shows up in the same activity.
        controller.pause().stop().restart().resume();
        waitUntil(() -> "常旅资料（共计2人）".contentEquals(count.getText()));
        assertEquals("丙旅客", ((PeerListBean) list.getAdapter().getItem(1)).getReal_name());

        // a delete the back end refuses (the traveller is gone there already) keeps the row and the count
        api("delete_one_peer", token, "peer_id", "" + second);
        ((ViewGroup) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(1)).getChildAt(0).performClick();
        // The back end's refusal message comes back as a toast, and the wait ends only once that
        // text shows.
        waitUntil(() -> "未找到该旅客".equals(ShadowToast.getTextOfLatestToast()));
        // Three rows means two travellers plus the add row, so the refused delete left the list as
        // it was.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(second, ((PeerListBean) list.getAdapter().getItem(0)).getPeer_id());
        assertEquals("常旅资料（共计2人）", count.getText().toString());
    }

    @Test
    public void formAddsTravellerWithBirthdayFromPicker() throws Exception {
        String token = loginNewUser();
        // Insert mode with id 0, as the list's add button opens it.
        ChangLvMessageActivity form = form("insert", 0);
        type(form, R.id.et_changlv_name, "丙旅客");
        click(form, R.id.rb_boy);
        // Months count from 0, so 4 must show as May: 1990-05-06.
        pickDate(form.findViewById(R.id.tv_changlv_birthday), 1990, 4, 6);
        assertEquals("1990-05-06", text(form, R.id.tv_changlv_birthday));
        type(form, R.id.et_changlv_phone, "13912345678");
        type(form, R.id.et_card_number, ID_CARD);
        click(form, R.id.btn_insertChanglv);
        // A successful save finishes the form, so finishing is the sign that the back end has the
        // traveller.
        waitUntil(form::isFinishing);
        JsonObject peer = api("get_my_peer_list", token).getAsJsonObject("data").getAsJsonArray("peer_list").get(0).getAsJsonObject();
        assertEquals("丙旅客", peer.get("real_name").getAsString());
        assertEquals("M", peer.get("gender").getAsString());
        assertEquals("1990-05-06", peer.get("birthday").getAsString());
        assertEquals("13912345678", peer.get("phone_num").getAsString());
        // The card type is never touched on the form, so the default sfz is what gets sent.
        assertEquals("sfz", peer.get("card_type").getAsString());
        assertEquals(ID_CARD, peer.get("card_no").getAsString());
    }

    @Test
    public void formEditsTravellerKeepingCardType() throws Exception {
        String token = loginNewUser();
        // A passport traveller, so the edit must keep a card type other than the default.
        int id = addPeer(token, "丁旅客", "gender", "F", "birthday", "1985-01-01", "card_type", "passport", "card_no", "E12345678");
        // with no network the loading box goes away and the screen says so
        offline(() -> {
            // With the proxy on a closed port the detail request cannot connect; the form must
            // toast and also hide its loading dialog.
            ChangLvMessageActivity failed = form("edit", id);
            waitUntil(() -> "请求失败，检查网络".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(failed.mDialog.isShowing());
        });
        ChangLvMessageActivity form = form("edit", id);
        EditText name = form.findViewById(R.id.et_changlv_name);
        // The name is filled in only once the detail answer arrives.
        waitUntil(() -> "丁旅客".contentEquals(name.getText()));
        // Runs what filling the form posted, so the spinner's selection is settled before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Position 2 is where the form puts the stored passport type.
        assertEquals(2, ((Spinner) form.findViewById(R.id.sp_changlv_card_type)).getSelectedItemPosition());
        name.setText("丁新名");
        click(form, R.id.btn_insertChanglv);
        waitUntil(form::isFinishing);
        JsonObject peer = api("get_peer_detail", token, "peer_id", "" + id).getAsJsonObject("data");
        assertEquals("丁新名", peer.get("real_name").getAsString());
        assertEquals("passport", peer.get("card_type").getAsString());
        assertEquals("F", peer.get("gender").getAsString());
    }

    @Test
    public void formChecksEachFieldBeforeSending() throws Exception {
        String token = loginNewUser();
        ChangLvMessageActivity form = form("insert", 0);
        // Each submit shows only the first check that fails. The fields are therefore filled one
        // at a time in the order the form checks them: name, birthday, phone present, card number
        // present, phone format, then ID card number.
        assertEquals("请填写姓名", submitToast(form));
        type(form, R.id.et_changlv_name, "戊旅客");
        assertEquals("请选择出生日期", submitToast(form));
        type(form, R.id.tv_changlv_birthday, "1990-05-06");
        assertEquals("请填写手机号码", submitToast(form));
        // A number starting with 12 counts as present here but is refused later by the phone
        // format check.
        type(form, R.id.et_changlv_phone, "12345678901");
        assertEquals("请填写证件号码", submitToast(form));
        type(form, R.id.et_card_number, "110105199005061238");
        assertEquals("请检查手机号", submitToast(form));
        // Ten digits is refused as well.
        type(form, R.id.et_changlv_phone, "1391234567");
        assertEquals("请检查手机号", submitToast(form));
        type(form, R.id.et_changlv_phone, "13912345678");
        assertEquals("请输入正确的身份证号", submitToast(form));
        // Seventeen characters is refused in the same way as the wrong last character above.
        type(form, R.id.et_card_number, "11010519900506123");
        assertEquals("请输入正确的身份证号", submitToast(form));
        assertFalse(form.isFinishing());
        // None of the refused submits reached the back end.
        assertEquals(0, api("get_my_peer_list", token).getAsJsonObject("data").get("peer_num").getAsInt());
    }
}
