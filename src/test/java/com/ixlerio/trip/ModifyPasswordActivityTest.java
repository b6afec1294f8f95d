/*
 * Exercises the change-password screen by filling the old, new and repeated passwords, pressing
 * the button, then checking the toast and which password a fresh login accepts. Local checks such
 * as empty fields or a mismatch toast immediately. A wrong old password needs the server's reply,
 * so that case waits.
 */
package com.ixlerio.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.ixlerio.trip.ui.ModifyPasswordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ModifyPasswordActivityTest extends AppTestBase {

    /**
     * Fills the three fields of an already set-up activity and presses submit. The same activity
     * is reused across attempts.
     */
    private static void modify(ModifyPasswordActivity activity, String old, String password, String again) {
        type(activity, R.id.et_modify_prePassword, old);
        type(activity, R.id.et_register_password, password);
        type(activity, R.id.et_register_password_again, again);
        click(activity, R.id.btn_modifyPassword);
    }

    /**
     * Logs in with the stored phone and the given password and returns the result code. The
     * assertions treat 1 as accepted.
     */
    private static int login(String password) throws Exception {
        return loginResult(prefs().getString("phone", ""), password);
    }

    @Test
    public void changesPasswordOfTheLoggedInUser() throws Exception {
        loginNewUser();
        ModifyPasswordActivity activity = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        modify(activity, "123456", "654321", "654321");
        waitUntil(activity::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, login("654321"));
        // After the change, the old password must be refused.
        assertNotEquals(1, login("123456"));
    }

    @Test
    public void refusesEmptyFieldsAndWrongOldPassword() throws Exception {
        loginNewUser();
        ModifyPasswordActivity activity = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        modify(activity, "", "654321", "654321");
        assertEquals("请将密码填写完整", ShadowToast.getTextOfLatestToast());
        modify(activity, "123456", "", "");
        assertEquals("请将密码填写完整", ShadowToast.getTextOfLatestToast());
        modify(activity, "123456", "654321", "654322");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        modify(activity, "1234567", "654321", "654321");
        waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // None of the refused attempts changed the original password.
        assertEquals(1, login("123456"));
    }
}
