/*
 * Signs the user in either with a phone number and password or through WeChat or QQ authorization
 * from the Umeng social SDK, and both paths end in login(), which posts a form to Constants.LOGIN.
 * The phone path checks the input and sends a password hashed twice with MD5 under login_type 1.
 * The third-party path stores loginType, asks the SDK for the user's profile, and umAuthListener
 * turns that profile into request parameters. On success the returned user data goes into the
 * inherited sp preferences, result code 1 is set and the screen closes.
 */
package com.ixlerio.trip.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.ixlerio.trip.BaseActivity;
import com.ixlerio.trip.MainActivity;
import com.ixlerio.trip.R;
import com.ixlerio.trip.util.Constants;
import com.ixlerio.trip.util.MD5Util;
import com.ixlerio.trip.util.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  登录界面
 */
public class LoginActivity extends BaseActivity {

    @BindView(R.id.iv_lookPassword)
    ImageView ivLook;
    @BindView(R.id.et_phone)
    EditText etPhone;
    /**
     * Mask state of the password field: true means masked, and every tap on the eye icon flips it.
     */
    private Boolean isLock=true;
    @BindView(R.id.ll_title)
    LinearLayout llTitle;
    @BindView(R.id.et_password)
    EditText etPassword;
    private Intent intent;
    /**
     * Profile values copied from the SDK map in onComplete; all are reset to empty strings at the
     * start of that callback, so a key missing from one response never carries over a value from
     * an earlier attempt.
     */
    private String head_img;
    private String access_token;
    private String open_id;
    private String nick_name;
    private String sex;
    /**
     * Set to 3 for WeChat or 2 for QQ just before thiredLogin runs, and read later in
     * umAuthListener.onComplete, so it must be assigned before each authorization request.
     */
    private String loginType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // Makes the title bar fully transparent, since the alpha byte of this ARGB value is 00.
        llTitle.setBackgroundColor(Color.parseColor("#00000000"));

        // Asks the Umeng SDK to run authorization on each user-info request, so getPlatformInfo in
        // thiredLogin goes through the platform's authorize step.
        UMShareConfig config=new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(config);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ((RadioButton) MainActivity.rg.getChildAt(0)).setChecked(true);
        finish();
    }
    @OnClick({R.id.iv_lookPassword, R.id.btn_login, R.id.btn_register, R.id.iv_weixin, R.id.iv_QQ, R.id.iv_back,R.id.tv_forgetPassword})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_lookPassword:
                // The icon and the input type are switched together from the new flag value, so
                // they always match.
                isLock=!isLock;
                if(isLock){
                    ivLook.setImageResource(R.mipmap.unlook);
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }else{
                    ivLook.setImageResource(R.mipmap.look);
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.btn_login:
                String phone = etPhone.getText().toString();
                String password = etPassword.getText().toString();
                // The phone must be non-empty and pass Utils.checkPhoneNumber before the password
                // is looked at, so one tap shows at most one error toast.
                if(TextUtils.isEmpty(phone)||!Utils.checkPhoneNumber(phone)){
                    Toast.makeText(this,"请检查手机号",Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(password)){
                    Toast.makeText(this,"密码不能为空",Toast.LENGTH_SHORT).show();
                }else {
                    // The server receives the MD5 of the first MD5 result, not the typed text;
                    // ModifyPasswordActivity hashes the same way, so the two must change together.
                    Map<String, String> map = new HashMap<>();
                    map.put("login_type","1");
                    map.put("phone_num",phone);
                    String md5Password = MD5Util.MD5Encode(password, "UTF-8");//先给密码MD5加密一次
                    map.put("password",MD5Util.MD5Encode(md5Password,"UTF-8"));//再加一次
                    login(map);
                }  
                break;
            case R.id.btn_register:
                // Register and forgot-password both open RegisterActivity and differ only in the
                // type extra; only forgot-password is started for a result, with request code 2,
                // so a phone number can come back.
                intent = new Intent(this,RegisterActivity.class);
                intent.putExtra("type","register");
                startActivity(intent);
                overridePendingTransition(R.anim.right_slide_enter_anim, R.anim.left_slide_exit_anim);
                break;
            case R.id.iv_weixin:
                loginType="3";
                thiredLogin(SHARE_MEDIA.WEIXIN);
                
                break;
            case R.id.iv_QQ:
                loginType="2";
                thiredLogin(SHARE_MEDIA.QQ);
                
                break;
            case R.id.iv_back:
                RadioButton rb = (RadioButton) MainActivity.rg.getChildAt(0);
                rb.setChecked(true);
                finish();
                break;
            case R.id.tv_forgetPassword:
                intent=new Intent(this,RegisterActivity.class);
                intent.putExtra("type","forgetpassword");
                startActivityForResult(intent,2);
                overridePendingTransition(R.anim.right_slide_enter_anim, R.anim.left_slide_exit_anim);
                break;
        }
    }
    /**
     * Shared by the phone and third-party paths: posts map as form fields, with getHeader given an
     * empty string instead of a stored token. Result 1 means success, any other result shows the
     * server's message, and a JSONException, for example a field missing from data, shows the same
     * toast as a network failure.
     */
    private void login(Map<String,String> map) {
        OkHttpUtils.post().url(Constants.LOGIN).headers(getHeader("")).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(LoginActivity.this,"请求失败，检查网络",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject obj=new JSONObject(response);
                    if(obj.getInt("result")==1){
                        JSONObject object=obj.getJSONObject("data");
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("guanjiaName","").putString("guanjiaPart","");
                        editor.putBoolean("isLogin", true);
                        editor.putString("token", object.getString("token"));
                        editor.putString("nick_name", object.getString("nick_name"));
                        editor.putInt("user_id", object.getInt("user_id"));
                        editor.putString("avatars_url", object.getString("avatars_url"));
                        editor.putInt("model_number", object.getInt("model_number"));
                        // commit writes synchronously, so the token and user data are saved before
                        // finish runs and before any later screen reads them.
                        editor.commit();
                        Toast.makeText(LoginActivity.this,"登录成功",Toast.LENGTH_SHORT).show();
                        // Result code 1 tells a caller that used startActivityForResult that
                        // sign-in succeeded.
                        setResult(1);
                        finish();
                    }else {
                        Toast.makeText(LoginActivity.this,obj.getString("message"),Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    Toast.makeText(LoginActivity.this,"请求失败，检查网络",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * The outcome arrives on umAuthListener, and it depends on onActivityResult passing results on
     * to the SDK.
     */
    private void thiredLogin(SHARE_MEDIA platform) {
        UMShareAPI.get(LoginActivity.this).getPlatformInfo(LoginActivity.this,platform,umAuthListener);
    }
    private UMAuthListener umAuthListener =new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            showmDialog(); 

        }
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> map) {
            mDialog.dismiss();
            open_id = nick_name = sex = head_img = access_token = "";
            Map<String,String> parameterMap=new HashMap<>();
            Set<String> set = map.keySet();
            // Only the five known keys are read; for example, a map with uid and name but no
            // gender sends sex as an empty string.
            for (String key : set) {
                switch (key) {
                    case "uid":
                        open_id = map.get(key).toString();
                        break;
                    case "name":
                        nick_name = map.get(key).toString();
                        break;
                    case "gender":
                        String gender = map.get(key).toString();
                        // Only this exact gender string gives sex 1; any other value, unknown ones
                        // included, gives 2.
                        if ("男".equals(gender)) {
                            sex = "1";
                        } else {
                            sex = "2";
                        }
                        break;
                    case "iconurl":
                        head_img = map.get(key).toString();
                        break;
                    case "accessToken":
                        access_token = map.get(key).toString();
                        break;
                }
            }
            // All six parameters are always sent, empty strings included, and loginType comes from
            // the button that started authorization.
            parameterMap.put("login_type",loginType);
            parameterMap.put("head_img",head_img);
            parameterMap.put("access_token",access_token);
            parameterMap.put("open_id",open_id);
            parameterMap.put("nick_name",nick_name);
            parameterMap.put("sex",sex);
            login(parameterMap);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
            mDialog.dismiss();
            Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            mDialog.dismiss();
            Toast.makeText(getApplicationContext(), "取消授权", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * 必须重写 才能获取数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(LoginActivity.this).onActivityResult(requestCode, resultCode, data);
        // Request code 2 matches the forgot-password launch; when RegisterActivity returns result
        // 2, its phone extra fills the phone field for the next sign-in.
        if(requestCode==2&&resultCode==2){
            etPhone.setText(data.getStringExtra("phone"));
        }
    }
}
