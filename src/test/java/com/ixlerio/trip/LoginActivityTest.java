/*
 * Drives the login screen through Robolectric by typing phone and password, tapping login, and
 * checking toasts, the activity result, stored preferences and whether the server accepts the
 * stored token. The login helper builds a fresh activity for every call, so each attempt starts
 * from an empty form. Assertions read only the latest toast, so the order of attempts within a
 * test matters. A third test covers the password visibility toggle, QQ sign-in failing, and the
 * register and forgot-password navigation.
 */
package com.ixlerio.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;

import com.ixlerio.trip.ui.LoginActivity;
import com.ixlerio.trip.ui.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {

    /**
     * Builds and fully sets up a new LoginActivity, fills both fields and presses login. It
     * returns the activity so callers can wait for it to finish or check that it stays open.
     */
    private LoginActivity login(String phone, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.et_phone, phone);
        type(activity, R.id.et_password, password);
        click(activity, R.id.btn_login);
        return activity;
    }

    @Test
    public void loginWithPhoneAndPasswordStoresSessionAndReturns() throws Exception {
        loginNewUser();
        String phone = prefs().getString("phone", "");
        // Clears token and model_number so the assertions below show that this login wrote them,
        // not the earlier loginNewUser call.
        prefs().edit().putString("token", "").putInt("model_number", 0).commit();
        LoginActivity activity = login(phone, "123456");
        waitUntil(activity::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // Result code 1 is what the screen hands back to its caller after a successful login.
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals(1, prefs().getInt("model_number", 0));
        String token = prefs().getString("token", "");
        // Confirms the stored token works: get_user_profile called with it reports result 1.
        assertEquals(1, api("get_user_profile", token).get("result").getAsInt());
    }

    @Test
    public void loginRefusesBadPhoneEmptyPasswordAndWrongPassword() throws Exception {
        loginNewUser();
        String phone = prefs().getString("phone", "");
        login("", "123456");
        assertEquals("请检查手机号", ShadowToast.getTextOfLatestToast());
        // A ten-digit number is refused with the same toast as an empty one, without any request
        // being sent.
        login("1391234567", "123456");
        assertEquals("请检查手机号", ShadowToast.getTextOfLatestToast());
        login(phone, "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        LoginActivity activity = login(phone, "1234567");
        // A wrong password needs a server round trip, so the test waits for the toast instead of
        // reading it at once. The screen must stay open afterwards.
        waitUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void showPasswordThirdPartyRegisterAndForgotPassword() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText password = activity.findViewById(R.id.et_password);
        click(activity, R.id.iv_lookPassword);
        // Each tap flips the field between the visible and hidden password input types, so a
        // second tap restores the hidden type.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        click(activity, R.id.iv_lookPassword);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());

        click(activity, R.id.iv_QQ);
        // QQ authorisation fails under the test runtime. Once its failure toast appears, the
        // progress dialog must already be dismissed.
        waitUntil(() -> "授权失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.mDialog.isShowing());

        click(activity, R.id.btn_register);
        Intent register = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("register", register.getStringExtra("type"));
        click(activity, R.id.tv_forgetPassword);
        // Forgot password is started for a result with request code 2, whereas register is started
        // plainly.
        ShadowActivity.IntentForResult forget = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2, forget.requestCode);
        assertEquals("forgetpassword", forget.intent.getStringExtra("type"));
    }
}
