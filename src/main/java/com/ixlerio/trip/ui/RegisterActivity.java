/*
 * Runs both phone registration and password reset on one screen, chosen by the type extra. The
 * four input fields share one TextWatcher that enables the submit button only when all of them are
 * non-empty. The code button starts a 60-second CountDownTimer and requests an SMS code whose
 * purpose matches the mode. Submit checks that the two passwords match and sends them MD5-hashed
 * twice, then either stores the new session and opens the main screen or returns the phone number
 * to the caller. A rejected server reply resets the code button so a new code can be requested.
 */
package com.ixlerio.trip.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixlerio.trip.BaseActivity;
import com.ixlerio.trip.MainActivity;
import com.ixlerio.trip.R;
import com.ixlerio.trip.util.Constants;
import com.ixlerio.trip.util.MD5Util;
import com.ixlerio.trip.util.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {


    @BindView(R.id.tv_statebar)
    TextView tvStateBar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ll_title)
    LinearLayout llTitle;
    @BindView(R.id.et_register_phone)
    EditText etRegisterPhone;
    @BindView(R.id.et_register_yanzhengma)
    EditText etRegisterYanzhengma;
    @BindView(R.id.btn_getYanzhengma)
    Button btnGetYanZheng;
    @BindView(R.id.et_register_password)
    EditText etRegisterPassword;
    @BindView(R.id.iv_register_lookPassword_up)
    ImageView ivRegisterLookPasswordUp;
    @BindView(R.id.et_register_password_again)
    EditText etRegisterPasswordAgain;
    @BindView(R.id.iv_register_lookPassword_down)
    ImageView ivRegisterLookPasswordDown;
    @BindView(R.id.btn_register_login)
    Button btn;
    //密码是否隐藏
    private Boolean isLockUp = true;
    private Boolean isLockDown = true;

    //判断是重置密码还是注册用
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        if (isHideStateBar) {
            tvStateBar.setVisibility(View.GONE);
        }

        // A value other than the two checked below keeps the layout's default title and button
        // text, and the code and submit buttons then do nothing.
        type = getIntent().getStringExtra("type");

        if ("forgetpassword".equals(type)) {
            tvTitle.setText("忘记密码");
            btn.setText("找回并修改密码");
        } else if ("register".equals(type)) {
            tvTitle.setText("注册");
            btn.setText("注册并登录");
        }

        // Alpha 00 makes the title bar fully transparent so the page background shows through.
        llTitle.setBackgroundColor(Color.parseColor("#00000000"));

        //对输入框进行监听
        etRegisterPhone.addTextChangedListener(textWatcher);
        etRegisterYanzhengma.addTextChangedListener(textWatcher);
        etRegisterPassword.addTextChangedListener(textWatcher);
        etRegisterPasswordAgain.addTextChangedListener(textWatcher);

    }
    /**
     * Shared by all four fields: whichever field changes, the check rereads every field, so the
     * button state reflects the whole form.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only non-empty text is required here; the phone format and the password match are
            // checked later, on click.
            if(!TextUtils.isEmpty(etRegisterPhone.getText().toString())
                    && !TextUtils.isEmpty(etRegisterYanzhengma.getText().toString())
                    && !TextUtils.isEmpty(etRegisterPassword.getText().toString())
                    && !TextUtils.isEmpty(etRegisterPasswordAgain.getText().toString())){
                btn.setBackgroundResource(R.drawable.login_corner);
                btn.setClickable(true);
            } else {
                btn.setBackgroundResource(R.drawable.register_corner_solid);
                btn.setClickable(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @OnClick({R.id.btn_getYanzhengma, R.id.iv_register_lookPassword_up, R.id.iv_register_lookPassword_down,
            R.id.iv_back, R.id.btn_register_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_register_lookPassword_up:
                // true means masked. Toggling swaps the eye icon and switches the field between
                // password and visible-password input types.
                isLockUp = !isLockUp;
                if (isLockUp) {
                    ivRegisterLookPasswordUp.setImageResource(R.mipmap.unlook);
                    etRegisterPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    ivRegisterLookPasswordUp.setImageResource(R.mipmap.look);
                    etRegisterPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.iv_register_lookPassword_down:
                // Tracked apart from isLockUp, so each password field can be revealed on its own.
                isLockDown = !isLockDown;
                if (isLockDown) {
                    ivRegisterLookPasswordDown.setImageResource(R.mipmap.unlook);
                    etRegisterPasswordAgain.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    ivRegisterLookPasswordDown.setImageResource(R.mipmap.look);
                    etRegisterPasswordAgain.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.btn_getYanzhengma:
                // The purpose sent to the server differs from the screen type: forgetpassword maps
                // to "reset".
                if ("forgetpassword".equals(type)) {
                    getYanZheng("reset");
                } else if ("register".equals(type)) {
                    getYanZheng("register");
                }
                break;
            case R.id.btn_register_login:
                if ("forgetpassword".equals(type)) {
                    findPassword();
                } else if ("register".equals(type)) {
                    registerAndLogin();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    //获取验证码倒计时
    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        // Runs about once a second for 60 seconds, e.g. 59000 ms left shows "59 s". Disabling the
        // button on each tick keeps it locked for the whole countdown.
        @Override
        public void onTick(long millisUntilFinished) {
            btnGetYanZheng.setText((millisUntilFinished / 1000) + " s");
            btnGetYanZheng.setTextColor(getResources().getColor(R.color.texttitlecolor));
            btnGetYanZheng.setClickable(false);
        }

        @Override
        public void onFinish() {
            // Also called by hand after a rejected reply, restoring the button text, color and
            // clickability at once.
            btnGetYanZheng.setText("获取验证码");
            btnGetYanZheng.setTextColor(getResources().getColor(R.color.pink));
            btnGetYanZheng.setClickable(true);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so they do not update views after the activity is destroyed.
        countDownTimer.cancel();
    }

    private void getYanZheng(String types) {
        String phone = etRegisterPhone.getText().toString();
        if (!TextUtils.isEmpty(phone)) {
            // Both utility checks must pass. An empty or rejected number gets the same toast and
            // starts no timer and no request.
            if (Utils.checkPhoneNumber(phone) && Utils.isPhoneNumberValid(phone)) {
                // The countdown starts before the request, so the button is locked while the
                // request is in flight. Only a reply whose result is not 1 unlocks it early; a
                // network error leaves the countdown running.
                countDownTimer.start();

                // There is no token yet, so the header is built from an empty string.
                OkHttpUtils.get().url(Constants.YANZHENGMA)
                        .headers(getHeader(""))
                        .addParams("phone_num", phone)
                        .addParams("types", types)
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(RegisterActivity.this, "请求失败，检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("验证码", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getInt("result") != 1) {
                                Toast.makeText(RegisterActivity.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                                // cancel does not run onFinish, so onFinish is called directly to
                                // restore the button.
                                countDownTimer.cancel();
                                countDownTimer.onFinish();
                                btnGetYanZheng.setText("获取验证码");
                                btnGetYanZheng.setTextColor(getResources().getColor(R.color.pink));
                                btnGetYanZheng.setClickable(true);
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only logged, and the countdown keeps running.
                            e.printStackTrace();
                        }
                    }
                });

            } else {
                Toast.makeText(this, "请检查手机号", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "请检查手机号", Toast.LENGTH_SHORT).show();
        }
    }

    //注册并登录
    private void registerAndLogin() {
        //前两次输入是否一致
        String password = etRegisterPassword.getText().toString();
        String passwordAgin = etRegisterPasswordAgain.getText().toString();
        // The passwords must match exactly, case and spaces included; on a mismatch no request is
        // sent.
        if (password.equals(passwordAgin)) {
            // The password is sent as the MD5 of its own MD5, both rounds using UTF-8; the phone
            // number and code are sent as typed.
            OkHttpUtils.post().url(Constants.REGIST)
                    .headers(getHeader(""))
                    .addParams("phone_num", etRegisterPhone.getText().toString())
                    .addParams("verification_code", etRegisterYanzhengma.getText().toString())
                    .addParams("password", MD5Util.MD5Encode(
                            MD5Util.MD5Encode(password, "UTF-8"), "UTF-8"))
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Toast.makeText(RegisterActivity.this, "请求失败，检查网络", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        if (obj.getInt("result") == 1) {
                            // data must hold token, nick_name, avatars_url and user_id. A missing
                            // key throws before commit, so nothing is saved and the screen stays
                            // open.
                            JSONObject object = obj.getJSONObject("data");
                            //将token存入
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putBoolean("isLogin", true);
                            editor.putString("token",object.getString("token"));
                            editor.putString("nick_name", object.getString("nick_name"));
                            editor.putString("avatars_url", object.getString("avatars_url"));
                            editor.putInt("user_id",object.getInt("user_id"));
                            editor.putInt("model_number", 1);   //手机号注册的账号
                            // commit writes synchronously, so MainActivity can read the new login
                            // state as soon as it starts.
                            editor.commit();
                            Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                            finish();

                        } else {
                            Toast.makeText(RegisterActivity.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                            // A rejected registration, such as one with a wrong code, frees the
                            // code button so the user can request another code.
                            countDownTimer.cancel();
                            countDownTimer.onFinish();
                            btnGetYanZheng.setText("获取验证码");
                            btnGetYanZheng.setTextColor(getResources().getColor(R.color.pink));
                            btnGetYanZheng.setClickable(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {
            Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
        }
    }

    //重置密码
    private void findPassword() {
        // Read once before the request, so the callback returns the number as it was when
        // submitted, even if the field is edited while waiting.
        final String phone = etRegisterPhone.getText().toString();
        //前两次输入是否一致
        String password = etRegisterPassword.getText().toString();
        String passwordAgin = etRegisterPasswordAgain.getText().toString();
        if (password.equals(passwordAgin)) {
            // Sends the same double-MD5 password form as registration, with the reset endpoint in
            // place of the register one.
            OkHttpUtils.post().url(Constants.FORGETPASSWORD)
                    .headers(getHeader(""))
                    .addParams("phone_num", phone)
                    .addParams("verification_code", etRegisterYanzhengma.getText().toString())
                    .addParams("password", MD5Util.MD5Encode(
                            MD5Util.MD5Encode(password, "UTF-8"), "UTF-8"))
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Toast.makeText(RegisterActivity.this, "请求失败，检查网络", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        if (obj.getInt("result") == 1) {
                            //把手机号返回给上一页
                            Intent intent = getIntent();
                            intent.putExtra("phone", phone);
                            setResult(2, intent);
                            Toast.makeText(RegisterActivity.this, "已找回", Toast.LENGTH_SHORT).show();
                            finish();

                        } else {
                            // As in registration, a rejected reset frees the code button so a new
                            // code can be requested.
                            Toast.makeText(RegisterActivity.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                            countDownTimer.cancel();
                            countDownTimer.onFinish();
                            btnGetYanZheng.setText("获取验证码");
                            btnGetYanZheng.setTextColor(getResources().getColor(R.color.pink));
                            btnGetYanZheng.setClickable(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {
            Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
        }
    }
}
