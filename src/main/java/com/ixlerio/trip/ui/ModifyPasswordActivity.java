/*
 * Lets a signed-in user change their password. Three password fields each have an eye icon that
 * toggles masking, and one shared TextWatcher styles the submit button once all three hold text.
 * On submit, the old and new passwords are checked for presence and the new one is compared with
 * its confirmation. Both are then hashed twice with MD5 and posted to Constants.MODIFYPASSWORD
 * with a header built from the saved token. A result of 1 closes the screen; anything else shows
 * the server's message.
 */
package com.ixlerio.trip.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixlerio.trip.BaseActivity;
import com.ixlerio.trip.R;
import com.ixlerio.trip.util.Constants;
import com.ixlerio.trip.util.MD5Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordActivity extends BaseActivity {

    @BindView(R.id.tv_statebar)
    TextView tvStateBar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_modify_prePassword)
    EditText etModifyPrePassword;
    @BindView(R.id.iv_register_lookPassword_up)
    ImageView ivRegisterLookPasswordUp;
    @BindView(R.id.et_register_password)
    EditText etRegisterPassword;
    @BindView(R.id.iv_register_lookPassword_center)
    ImageView ivRegisterLookPasswordCenter;
    @BindView(R.id.et_register_password_again)
    EditText etRegisterPasswordAgain;
    @BindView(R.id.iv_register_lookPassword_down)
    ImageView ivRegisterLookPasswordDown;
    @BindView(R.id.btn_modifyPassword)
    Button btnModifyPassword;
    /**
     * One mask flag per field, each flipped only by its own eye icon; true means the field is
     * masked.
     */
    private Boolean isLockOld=true;
    private Boolean isLockNew =true;
    private Boolean isLockNewAgain =true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        ButterKnife.bind(this);
        tvTitle.setText("修改密码");
        // isHideStateBar comes from BaseActivity; when it is set, the status bar spacer view is
        // removed.
        if (isHideStateBar) {
            tvStateBar.setVisibility(View.GONE);
        }
        // The same watcher goes on all three fields because its check reads every field, not just
        // the one that changed.
        etModifyPrePassword.addTextChangedListener(textWatcher);
        etRegisterPassword.addTextChangedListener(textWatcher);
        etRegisterPasswordAgain.addTextChangedListener(textWatcher);
    }

    @OnClick({R.id.iv_back, R.id.iv_register_lookPassword_up, R.id.iv_register_lookPassword_center, R.id.iv_register_lookPassword_down, R.id.btn_modifyPassword})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // All three eye cases follow one pattern: flip the flag, then set the icon and the
            // input type from the new value so both stay in step.
            case R.id.iv_register_lookPassword_up:
                    isLockOld=!isLockOld;
                if (isLockOld) {
                    ivRegisterLookPasswordUp.setImageResource(R.mipmap.unlook);
                    etModifyPrePassword.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    ivRegisterLookPasswordUp.setImageResource(R.mipmap.look);
                    etModifyPrePassword.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.iv_register_lookPassword_center:
                    isLockNew =!isLockNew;
                if (isLockNew) {
                    ivRegisterLookPasswordCenter.setImageResource(R.mipmap.unlook);
                    etRegisterPassword.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    ivRegisterLookPasswordCenter.setImageResource(R.mipmap.look);
                    etRegisterPassword.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.iv_register_lookPassword_down:
                    isLockNewAgain =!isLockNewAgain;
                if (isLockNewAgain) {
                    ivRegisterLookPasswordDown.setImageResource(R.mipmap.unlook);
                    etRegisterPasswordAgain.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    ivRegisterLookPasswordDown.setImageResource(R.mipmap.look);
                    etRegisterPasswordAgain.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.btn_modifyPassword:
                String oldPassword = etModifyPrePassword.getText().toString();
                String newPassword = etRegisterPassword.getText().toString();
                // The confirmation field is not checked for emptiness on its own: it must equal
                // the new password, which is already non-empty here, so a new password abc with an
                // empty confirmation fails the equality test.
                if(TextUtils.isEmpty(oldPassword)||TextUtils.isEmpty(newPassword)){
                    Toast.makeText(this,"请将密码填写完整",Toast.LENGTH_SHORT).show();
                }else if(!newPassword.equals(etRegisterPasswordAgain.getText().toString())){
                    Toast.makeText(this,"两次输入的密码不一致",Toast.LENGTH_SHORT).show();
                }else {
                    modifyPassword(oldPassword,newPassword);
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }
    /**
     * Each password is hashed, and the first result is hashed again, the same scheme LoginActivity
     * uses for sign-in, so old_password matches what sign-in sends.
     */
    private void modifyPassword(String oldPassword, String newPassword) {
        String md5OldPassword = MD5Util.MD5Encode(oldPassword, "UTF-8");
        String encoderOldPassword = MD5Util.MD5Encode(md5OldPassword,"UTF-8"); 
        String md5NewPassword = MD5Util.MD5Encode(newPassword, "UTF-8");
        String encoderNewPassword = MD5Util.MD5Encode(md5NewPassword,"UTF-8");
        // The token LoginActivity saved is read from sp, with an empty string if none is stored.
        OkHttpUtils.post().url(Constants.MODIFYPASSWORD).headers(getHeader(sp.getString("token",""))).addParams("old_password",encoderOldPassword).addParams("new_password",encoderNewPassword).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(ModifyPasswordActivity.this,"请求失败，检查网络",Toast.LENGTH_SHORT).show();
            }
            
            @Override
            public void onResponse(String response, int id) {
                Log.e("修改密码",response);
                try {
                    JSONObject obj=new JSONObject(response);
                    // On result 1 the screen closes. Other results show the server's message and
                    // keep what was typed. A body that is not valid JSON shows the network-failure
                    // toast.
                    if(obj.getInt("result")==1){
                        Toast.makeText(ModifyPasswordActivity.this,"修改成功",Toast.LENGTH_SHORT).show();
                        finish();
                    }else {
                        Toast.makeText(ModifyPasswordActivity.this,obj.getString("message"),Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    Toast.makeText(ModifyPasswordActivity.this,"请求失败，检查网络",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * A field initializer, so the watcher exists before onCreate attaches it to the fields.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs after each change in any of the three fields. When all three are non-empty, the
            // button gets the login_corner background and becomes clickable; otherwise this branch
            // does nothing.
            if (!TextUtils.isEmpty(etModifyPrePassword.getText().toString()) && 
                    !TextUtils.isEmpty(etRegisterPassword.getText().toString()) &&
                    !TextUtils.isEmpty(etRegisterPasswordAgain.getText().toString())) {
                btnModifyPassword.setBackgroundResource(R.drawable.login_corner);
                btnModifyPassword.setClickable(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
