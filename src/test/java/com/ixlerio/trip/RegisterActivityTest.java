/*
 * Exercises the screen that serves both sign-up and password reset, chosen by its intent, against
 * the SMS codes the server records. Each test types a phone, requests a code, waits until the
 * server holds one, then enters the code and both passwords through submit. Results are judged by
 * toast, by the screen finishing, by the next activity or returned result, by stored preferences
 * and by fresh login attempts. The reset test takes its intent from the login screen's
 * forgot-password link so the result can be handed back to that same request.
 */
package com.ixlerio.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.Button;

import com.ixlerio.trip.ui.LoginActivity;
import com.ixlerio.trip.ui.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends AppTestBase {

    /**
     * The "register" type selects the sign-up variant, which the first test confirms by its title.
     */
    private static RegisterActivity startRegister() {
        return start(RegisterActivity.class, new Intent().putExtra("type", "register"));
    }

    /** Fills code and both passwords and taps the screen's main button. */
    private static void submit(Activity activity, String code, String password, String again) {
        type(activity, R.id.et_register_yanzhengma, code);
        type(activity, R.id.et_register_password, password);
        type(activity, R.id.et_register_password_again, again);
        click(activity, R.id.btn_register_login);
    }

    @Test
    public void registerWithSmsCodeLogsInAndStoresDoubleMd5Password() throws Exception {
        String phone = newPhone();
        RegisterActivity activity = startRegister();
        assertEquals("注册", text(activity, R.id.tv_title));
        type(activity, R.id.et_register_phone, phone);
        click(activity, R.id.btn_getYanzhengma);
        waitUntil(() -> server.lastSmsCode(phone) != null);
        // The code is read back from the server, not from the UI; after sending, the button shows
        // a countdown of digits and " s" and ignores taps.
        Button getCode = activity.findViewById(R.id.btn_getYanzhengma);
        assertTrue(getCode.getText().toString().matches("\\d+ s"));
        assertFalse(getCode.isClickable());

        submit(activity, server.lastSmsCode(phone), "pass01", "pass01");
        waitUntil(activity::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        ComponentName main = shadowOf(activity).getNextStartedActivity().getComponent();
        assertEquals(MainActivity.class.getName(), main.getClassName());
        // the existing main screen comes back (login screen cleared), as MainActivity's static views assume
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, activity.getPackageManager().getActivityInfo(main, 0).launchMode);
        // The token saved by sign-up must be accepted by the profile call, which answers result 1.
        assertEquals(1, api("get_user_profile", prefs().getString("token", "")).get("result").getAsInt());
        assertEquals(1, prefs().getInt("model_number", 0)); // a phone account: the "me" tab offers the password change
        // Login succeeds only with the password just chosen.
        assertEquals(1, loginResult(phone, "pass01"));
        assertNotEquals(1, loginResult(phone, "pass02"));
    }

    @Test
    public void resetPasswordHandsPhoneBackToLogin() throws Exception {
        loginNewUser();
        // The last code the server already has for this phone is kept so the wait below can tell
        // when the reset request produces a newer one.
        String phone = prefs().getString("phone", ""), registerCode = server.lastSmsCode(phone);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_forgetPassword);
        // The forgot-password link starts RegisterActivity for a result; reusing that intent lets
        // the result be delivered back to the same request.
        ShadowActivity.IntentForResult forget = shadowOf(login).getNextStartedActivityForResult();
        RegisterActivity activity = start(RegisterActivity.class, forget.intent);
        assertEquals("忘记密码", text(activity, R.id.tv_title));
        type(activity, R.id.et_register_phone, phone);
        click(activity, R.id.btn_getYanzhengma);
        waitUntil(() -> !registerCode.equals(server.lastSmsCode(phone)));

        submit(activity, server.lastSmsCode(phone), "newpass", "newpass");
        waitUntil(activity::isFinishing);
        // Result code 2 carries the phone back, and delivering it to the login screen must fill
        // its phone field.
        assertEquals(2, shadowOf(activity).getResultCode());
        shadowOf(login).receiveResult(forget.intent, 2, shadowOf(activity).getResultIntent());
        assertEquals(phone, text(login, R.id.et_phone));
        // Only the new password logs in afterwards.
        assertEquals(1, loginResult(phone, "newpass"));
        assertNotEquals(1, loginResult(phone, "123456"));
    }

    @Test
    public void registerRefusesBadPhoneUsedPhoneMismatchedPasswordsAndWrongCode() throws Exception {
        loginNewUser();
        String used = prefs().getString("phone", ""), phone = newPhone();
        RegisterActivity activity = startRegister();
        Button getCode = activity.findViewById(R.id.btn_getYanzhengma);
        // With no phone typed, and then with an 11-digit number the screen rejects, no code is
        // requested, so the server has none for that number.
        click(activity, R.id.btn_getYanzhengma);
        assertEquals("请检查手机号", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_register_phone, "12345678901");
        click(activity, R.id.btn_getYanzhengma);
        assertEquals("请检查手机号", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastSmsCode("12345678901"));

        type(activity, R.id.et_register_phone, used);
        click(activity, R.id.btn_getYanzhengma);
        // A phone that is already registered is refused, and the button stays idle with no
        // countdown.
        waitUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isClickable());

        type(activity, R.id.et_register_phone, phone);
        click(activity, R.id.btn_getYanzhengma);
        waitUntil(() -> server.lastSmsCode(phone) != null);
        // Mismatched passwords are caught before any request, so the toast is checked at once
        // without waiting.
        submit(activity, server.lastSmsCode(phone), "pass01", "pass02");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // A leading x makes the code wrong; the refusal keeps the screen open, resets the
        // countdown button, and the new phone still cannot log in.
        submit(activity, "x" + server.lastSmsCode(phone), "pass01", "pass01");
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals("获取验证码", getCode.getText().toString());
        assertNotEquals(1, loginResult(phone, "pass01"));
    }
}
