package com.ixlerio.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.ixlerio.trip.ui.ModifyPasswordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ModifyPasswordActivityTest extends AppTestBase {

    private static void modify(ModifyPasswordActivity activity, String old, String password, String again) {
        ((EditText) activity.findViewById(R.id.et_modify_prePassword)).setText(old);
        ((EditText) activity.findViewById(R.id.et_register_password)).setText(password);
        ((EditText) activity.findViewById(R.id.et_register_password_again)).setText(again);
        activity.findViewById(R.id.btn_modifyPassword).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int login(String password) throws Exception {
        return api("login", null, "login_type", "1", "phone_num", prefs().getString("phone", ""), "password", hash(password))
                .get("result").getAsInt();
    }

    @Test
    public void changesPasswordOfTheLoggedInUser() throws Exception {
        loginNewUser();
        ModifyPasswordActivity activity = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        modify(activity, "123456", "654321", "654321");
        waitUntil(activity::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, login("654321"));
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
        modify(activity, "1234567", "654321", "654321");
        waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals(1, login("123456"));
    }
}
