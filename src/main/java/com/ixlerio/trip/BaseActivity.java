/*
 * Gives every screen a shared base. onCreate opens the "trip" preferences, builds a non-cancelable
 * loading dialog and turns on a translucent status bar where the platform supports it. Subclasses
 * call getHeader to build request headers from a token, the secure Android ID and the screen size.
 * requestRuntimePermission and onRequestPermissionsResult work as a pair: the first stores the
 * listener and asks only for missing permissions under request code 1, and the second reports the
 * outcome to that stored listener.
 */
package com.ixlerio.trip;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ixlerio.trip.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 所有界面的基类：沉浸式状态栏、加载框、请求头、运行时权限

public class BaseActivity extends AppCompatActivity {

    /**
     * Opened in onCreate, so it is null until a subclass has called super.onCreate.
     */
    public SharedPreferences sp;
    //没有设置透明状态栏时为true，界面隐藏自己的状态栏占位
    public boolean isHideStateBar;
    public Dialog mDialog;
    private PermissionListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = getSharedPreferences("trip", MODE_PRIVATE);
        // Built once per screen with the loading style. Because setCancelable(false) stops back
        // presses from dismissing it, callers must dismiss it themselves.
        mDialog = new AlertDialog.Builder(this, R.style.dialogLoading).create();
        mDialog.setCancelable(false);
        // FLAG_TRANSLUCENT_STATUS exists from KitKat (API 19) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            isHideStateBar = true;
        }
    }

    //显示加载框
    public void showmDialog() {
        mDialog.show();
        // The view is set after show(), because AlertDialog installs its own content when first
        // shown and would replace a view set earlier.
        mDialog.setContentView(Utils.getProgressBar(this));
    }

    //请求头
    public Map<String, String> getHeader(String token) {
        Map<String, String> map = new HashMap<>();
        map.put("User-Token", token);
        map.put("Os", "android");
        // Never null: getImei falls back to an empty string when ANDROID_ID is missing.
        map.put("Device-Id", getImei());
        map.put("Screen", getScreenSize());
        return map;
    }

    //设备标识：新系统不再允许读取IMEI，用ANDROID_ID
    public String getImei() {
        String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    //屏幕尺寸，如1080*1920
    public String getScreenSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The values are physical pixels from the current display metrics, so width and height
        // swap when the screen rotates.
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    //申请运行时权限
    public void requestRuntimePermission(String[] permissions, PermissionListener listener) {
        // The listener is kept in a field because the result arrives later in
        // onRequestPermissionsResult; a second call before that result replaces it.
        mListener = listener;
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        // When every permission is already granted, the listener fires synchronously and no system
        // dialog appears. An empty input array also lands here.
        if (permissionList.isEmpty()) {
            listener.onGranted();
        } else {
            // Only the missing permissions are requested. Request code 1 must match the check in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes get only the superclass handling.
        if (requestCode == 1) {
            List<String> deniedPermission = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // permissions and grantResults are index-aligned, so a denial at i names
                    // permissions[i]. Example: if camera is granted and storage is denied, the
                    // list holds only storage.
                    deniedPermission.add(permissions[i]);
                }
            }
            // An empty grantResults array means the request was interrupted. It goes to onDenied
            // with an empty list, so listeners can't assume the list names a permission.
            if (grantResults.length > 0 && deniedPermission.isEmpty()) {
                mListener.onGranted();
            } else {
                mListener.onDenied(deniedPermission);
            }
        }
    }
}
