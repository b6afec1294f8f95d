/*
 * Checks the "me" tab, WoDeFragment, inside MainActivity with live backend data. openMeTab starts
 * MainActivity, waits for its pager and the zhuanjiaStatus preference, taps the tab and keeps the
 * fragment's view in me. The text and click helpers then read that view and return what main
 * started. The tests cover a phone account (profile, advisor, six entries, logout), an empty token
 * that goes through LoginActivity for a result, and a third-party account whose password change
 * and fixed advisor are blocked.
 */
package com.ixlerio.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.ixlerio.trip.fragment.WoDeFragment;
import com.ixlerio.trip.ui.ChangLvActivity;
import com.ixlerio.trip.ui.LoginActivity;
import com.ixlerio.trip.ui.ModifyPasswordActivity;
import com.ixlerio.trip.ui.MyCollectionActivity;
import com.ixlerio.trip.ui.MyGuanjiaActivity;
import com.ixlerio.trip.ui.MyMessageActivity;
import com.ixlerio.trip.ui.MyOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WoDeFragmentTest extends AppTestBase {
    /**
     * Set by openMeTab, which every test must call before using the helpers below.
     */
    private MainActivity main;
    private View me;

    /** Starts the app and opens the "me" tab, as a tap on its radio button does. */
    private void openMeTab() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity.vp is static, so the wait can read it directly; both the pager adapter and
        // a stored zhuanjiaStatus must exist before the tab is tapped.
        waitUntil(() -> MainActivity.vp.getAdapter() != null && prefs().contains("zhuanjiaStatus"));
        main.findViewById(R.id.rb_main_wode).performClick();
        // Page 3 is the one the me tab selects, and the fragment's view is only looked up after
        // the switch.
        waitUntil(() -> MainActivity.vp.getCurrentItem() == 3);
        // The fragment is found by type among the manager's fragments; if none matches, me stays
        // null and every helper fails.
        for (Object f : main.getSupportFragmentManager().getFragments())
            if (f instanceof WoDeFragment) me = ((WoDeFragment) f).getView();
    }

    private String text(int id) {
        return text(me, id);
    }

    /** Clicks a bound view of the tab and returns the activity it started, if any. */
    private Intent click(int id) {
        click(me.findViewById(id));
        // getNextStartedActivity consumes the intent, so each call sees only what this click
        // started, or null if it started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void showsProfileAndAdvisorOpensEntriesAndLogsOut() throws Exception {
        String token = loginNewUser(), phone = prefs().getString("phone", "");
        // The advisor is set on the server before the tab opens, so the fragment's own load must
        // show it.
        api("change_my_mavin", token, "sales_id", "21");
        openMeTab();
        // The default user name is "用户" plus the phone from index 7 on, which is the last four
        // digits of an eleven-digit number.
        waitUntil(() -> text(R.id.tv_username).equals("用户" + phone.substring(7)));
        assertEquals("深圳南山营业部 陈静", text(R.id.tv_myGuanjia));
        Object[][] entries = {{R.id.iv_wode_headImg, MyMessageActivity.class}, {R.id.tv_myOrder, MyOrderActivity.class},
                {R.id.tv_myCollect, MyCollectionActivity.class}, {R.id.tv_changLvZiLiao, ChangLvActivity.class},
                {R.id.tv_myGuanjia, MyGuanjiaActivity.class}, {R.id.tv_xiugaiPassword, ModifyPasswordActivity.class}};
        // Each row pairs a view id with the activity its click must start; a click that starts
        // nothing returns null and fails on getComponent.
        for (Object[] entry : entries)
            assertEquals(((Class<?>) entry[1]).getName(), click((Integer) entry[0]).getComponent().getClassName());

        click(R.id.tv_loginState);
        // Confirming the logout dialog must leave the token as an empty string, not remove it, and
        // must send the pager back to page 0.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("", prefs().getString("token", null));
        assertEquals(0, MainActivity.vp.getCurrentItem());
    }

    @Test
    public void unknownTokenOpensLoginAndLoggingInShowsTheProfile() throws Exception {
        loginNewUser();
        String phone = prefs().getString("phone", "");
        // An empty token with model_number 0 is what makes the tab start LoginActivity for a
        // result with request code 1.
        prefs().edit().putString("token", "").putInt("model_number", 0).commit();
        openMeTab();
        waitUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(1, login.requestCode);

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
        type(activity, R.id.et_phone, phone);
        type(activity, R.id.et_password, "123456");
        click(activity, R.id.btn_login);
        waitUntil(activity::isFinishing);
        // The result is handed to main by hand because the two activities were built separately;
        // the profile must then refresh and the password entry become visible.
        shadowOf(main).receiveResult(login.intent, shadowOf(activity).getResultCode(), null);
        assertEquals("用户" + phone.substring(7), text(R.id.tv_username));
        assertEquals(View.VISIBLE, me.findViewById(R.id.tv_xiugaiPassword).getVisibility());
    }

    @Test
    public void thirdPartyAccountCannotChangePasswordAndFixedAdvisorStays() throws Exception {
        // login_type 2 with an open_id signs in a third-party account, whose token is stored with
        // model_number 2.
        String token = api("login", null, "login_type", "2", "open_id", "qq" + newPhone(), "nick_name", "小青",
                "head_img", "", "sex", "1", "access_token", "t").getAsJsonObject("data").get("token").getAsString();
        prefs().edit().putString("token", token).putInt("model_number", 2).commit();
        openMeTab();
        waitUntil(() -> text(R.id.tv_username).equals("小青"));
        assertNull(click(R.id.tv_xiugaiPassword));

        // zhuanjiaStatus 1 in preferences makes the advisor entry start nothing and only show the
        // fixed-advisor toast.
        prefs().edit().putInt("zhuanjiaStatus", 1).putString("guanjiaName", "王敏").commit();
        assertNull(click(R.id.tv_myGuanjia));
        assertEquals("专家已固定，暂时无法切换", ShadowToast.getTextOfLatestToast());
    }
}
