/*
 * Robolectric tests for the main screen's advisor button in three account states: logged in
 * without an advisor, logged in with an assigned advisor, and not logged in. Each test starts
 * MainActivity with location and phone permissions granted and waits for the pager adapter and the
 * "zhuanjiaStatus" preference. It then taps the button and checks the resulting dialog, popup,
 * toast or started activity.
 */
package com.ixlerio.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.ixlerio.trip.ui.LoginActivity;
import com.ixlerio.trip.ui.MyGuanjiaActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AdvisorButtonTest extends AppTestBase {
    private MainActivity main;

    private void startMain() {
        // Permissions are granted before the activity is built, because setup() runs its create,
        // start and resume steps at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Startup finishes asynchronously, so the tests tap the button only after the pager has an
        // adapter and the status preference exists.
        waitUntil(() -> MainActivity.vp.getAdapter() != null && prefs().contains("zhuanjiaStatus"));
    }

    /** Taps the advisor button and waits for the popup that the advisor's answer shows. */
    private View openPopup() {
        click(main.findViewById(R.id.btn_main_select));
        waitUntil(() -> popup() != null && popup().isShowing());
        return popup().getContentView();
    }

    /** Clicks the view and returns the activity it started. */
    private Intent startedBy(View view) {
        click(view);
        // getNextStartedActivity removes the recorded intent, so each call sees only the activity
        // started since the previous call.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void withoutAdvisorAsksToChooseOne() throws Exception {
        loginNewUser();
        startMain();
        click(main.findViewById(R.id.btn_main_select));
        // With no advisor, the tap shows a dialog containing the select button. The test waits
        // until that dialog exists.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Intent intent = startedBy(dialog.findViewById(R.id.dialog_select));
        assertEquals(MyGuanjiaActivity.class.getName(), intent.getComponent().getClassName());
        // Choosing an advisor should both open the selection screen and close the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withAdvisorOffersCallQqAndChangeButNoChangeWhenFixed() throws Exception {
        // Assigns sales id 11 to the freshly logged-in user through the change_my_mavin request,
        // so the account has an advisor when the main screen loads.
        api("change_my_mavin", loginNewUser(), "sales_id", "11");
        startMain();
        View view = openPopup();
        assertEquals("我的旅游专家：王敏", text(view, R.id.tv_myGuanjia));
        assertEquals("营业部：深圳福田营业部", text(view, R.id.tv_part));
        assertEquals("tel:13800000011", startedBy(view.findViewById(R.id.ll_callPhone)).getDataString());
        click(view.findViewById(R.id.ll_callQQ));
        // In this environment the QQ row shows the install-QQ toast instead of starting an
        // activity.
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());
        assertEquals(MyGuanjiaActivity.class.getName(), startedBy(view.findViewById(R.id.ll_changeGuanjia)).getComponent().getClassName());

        popup().dismiss();
        // Setting the status to 1 before reopening the popup checks the fixed-advisor variant: the
        // QQ row stays visible and the change row is hidden.
        prefs().edit().putInt("zhuanjiaStatus", 1).commit();
        view = openPopup();
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_callQQ).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.ll_changeGuanjia).getVisibility());
    }

    @Test
    public void withoutTokenOpensLogin() {
        startMain();
        click(main.findViewById(R.id.btn_main_select));
        // With no login, no popup appears. The test waits for an activity to start, then expects
        // the login screen and the please-log-in toast.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }
}
