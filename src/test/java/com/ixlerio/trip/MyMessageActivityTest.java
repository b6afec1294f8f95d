/*
 * Covers the profile screen: loading the user's data, editing and saving it, validating the phone,
 * ID number and birthday, and replacing the avatar from the gallery or the camera through a crop
 * step. Image flows run by catching each intent the activity starts and answering it with
 * receiveResult. The test writes the crop output file itself as an 80x80 PNG, so an avatar bitmap
 * width of 80 shows the image was loaded. The camera test recreates the activity between steps,
 * and a stub provider registered under the media store authority answers the scan call.
 */
package com.ixlerio.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixlerio.trip.ui.MyMessageActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MyMessageActivityTest extends AppTestBase {

    /** Opens the screen as the "me" tab does and waits for the profile to load. */
    private static MyMessageActivity open(String phone) {
        MyMessageActivity activity = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        // The phone field is filled from the loaded profile, so a match with the user's phone
        // marks the load as finished.
        waitUntil(() -> text(activity, R.id.et_changlv_phone).equals(phone));
        return activity;
    }

    /**
     * Types the three fields checked on save and presses save. Other fields keep whatever they
     * already hold.
     */
    private static void save(MyMessageActivity activity, String phone, String birthday, String cardNo) {
        type(activity, R.id.et_changlv_phone, phone);
        // The birthday view is typed into directly, bypassing the date picker.
        type(activity, R.id.tv_changlv_birthday, birthday);
        type(activity, R.id.et_card_number, cardNo);
        click(activity.findViewById(R.id.btn_xiugai));
    }

    /**
     * Depth-first search from view for the first TextView whose text equals text exactly. It
     * returns null when nothing matches and is used to find dialog options by their label.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void editsAndSavesProfileAndPicksAvatarFromGallery() throws Exception {
        String token = loginNewUser(), phone = prefs().getString("phone", "");
        MyMessageActivity activity = open(phone);
        // Storage permissions are granted before tapping the avatar so the chooser path is not
        // stopped by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(activity.findViewById(R.id.iv_headImg));
        // The chooser dialog is reached through ShadowDialog, and the option is found by its
        // label.
        click(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从手机相册选择"));
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // Answers the pick with a content URI, after which the activity starts a crop intent.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        // The crop intent names its output file in EXTRA_OUTPUT. The test writes the image there
        // before returning OK, as a crop app would.
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB), "png", cropped);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
        ImageView avatar = activity.findViewById(R.id.iv_headImg);
        // A width of 80 matches the written image, showing the avatar was decoded from the cropped
        // file.
        assertEquals(80, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());

        type(activity, R.id.et_changlv_name, "张三");
        click(activity.findViewById(R.id.rb_girl));
        // Months are zero-based as in DatePicker, so 1990, 0, 1 is shown as 1990-01-01.
        pickDate(activity.findViewById(R.id.tv_changlv_birthday), 1990, 0, 1);
        assertEquals("1990-01-01", text(activity, R.id.tv_changlv_birthday));
        // Digits 7 to 14 of this ID number read 19900101, which matches the birthday chosen above.
        type(activity, R.id.et_card_number, "44030519900101123X");
        click(activity.findViewById(R.id.btn_xiugai));
        waitUntil(activity::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The result intent carries the new name back to the caller.
        assertEquals("张三", shadowOf(activity).getResultIntent().getStringExtra("name"));
        JsonObject profile = api("get_user_profile", token).getAsJsonObject("data");
        assertEquals("张三", profile.get("real_name").getAsString());
        // Choosing the girl button saves gender F, and the untouched card type spinner saves sfz.
        assertEquals("F", profile.get("gender").getAsString());
        assertEquals("1990-01-01", profile.get("birthday").getAsString());
        assertEquals("sfz", profile.get("card_type").getAsString());
        assertEquals("44030519900101123X", profile.get("card_no").getAsString());
    }

    /** The media store's scan of the camera's output file (as the app targets API 23): it answers the file's URI. */
    public static class MediaScan extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Answers the scan call with a Bundle holding a file URI for the path passed in arg, under
         * EXTRA_STREAM. The other operations return null or 0.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    @Test
    public void cameraPhotoIsCroppedAndShownThoughTheScreenIsRecreatedMeanwhile() throws Exception {
        loginNewUser();
        // Registers MediaScan under MediaStore.AUTHORITY before the activity starts, so the scan
        // call reaches it.
        Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
        ActivityController<MyMessageActivity> controller = Robolectric.buildActivity(MyMessageActivity.class).setup();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(controller.get().findViewById(R.id.iv_headImg));
        click(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照"));
        Intent camera = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the system recreates the screen while the camera, then the crop, is open
        MyMessageActivity activity = controller.recreate().get();
        // After recreation, the camera result goes to the new instance, which must still know the
        // output file the old instance chose.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Intent crop = shadowOf(activity).getNextStartedActivity();
        // The crop is fed the camera's own output URI, showing that the URI survived recreation.
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
        ImageIO.write(new BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB), "png",
                new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // A second recreation happens while the crop is open, so the crop's output path must
        // survive it as well.
        activity = controller.recreate().get();
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
        ImageView avatar = activity.findViewById(R.id.iv_headImg);
        assertEquals(80, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void saveChecksPhoneIdNumberAndBirthdayButNotOtherCards() throws Exception {
        String token = loginNewUser(), phone = prefs().getString("phone", "");
        MyMessageActivity activity = open(phone);
        // The phone number is checked first, so a bad phone is refused even though the birthday
        // and ID match.
        save(activity, "12345678901", "1990-01-01", "44030519900101123X");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // This number differs from the accepted one only in its final character, so the refusal
        // rests on that character alone.
        save(activity, phone, "1990-01-01", "440305199001011234");
        assertEquals("请检查身份证号码", ShadowToast.getTextOfLatestToast());
        // A valid ID with a birthday one day off is refused for the mismatch.
        save(activity, phone, "1990-01-02", "44030519900101123X");
        assertEquals("出生日期与身份证不符", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // None of the refused saves reached the server, because card_no is still empty.
        assertEquals("", api("get_user_profile", token).getAsJsonObject("data").get("card_no").getAsString());

        ((Spinner) activity.findViewById(R.id.sp_changlv_card_type)).setSelection(2);
        // Idles the main looper so the spinner's selection is handled before saving.
        shadowOf(Looper.getMainLooper()).idle();
        // With spinner position 2 the card is saved as passport. The mismatched birthday then
        // passes, because the birthday check applies to the ID card type only.
        save(activity, phone, "1990-01-02", "E12345678");
        waitUntil(activity::isFinishing);
        assertEquals("passport", api("get_user_profile", token).getAsJsonObject("data").get("card_type").getAsString());
    }
}
