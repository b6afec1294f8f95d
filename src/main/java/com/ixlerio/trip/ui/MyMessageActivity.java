/*
 * Loads the signed-in user's profile into an edit form, enables the save button once anything
 * changes, validates the phone and ID number, and posts the form back. initMyMessage fills the
 * fields and the sexType, card_type and head_img fields, and only then attaches the listeners in
 * initTextListener. The save click reads those same fields and calls xiugaiMessage. Tapping the
 * avatar checks storage permissions, then either takes a photo or picks one from the gallery.
 * Either image goes through a crop activity, and the result is decoded and shown. The two
 * temporary files live in fields that are saved and restored across activity recreation.
 */
package com.ixlerio.trip.ui;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.ixlerio.trip.BaseActivity;
import com.ixlerio.trip.PermissionListener;
import com.ixlerio.trip.R;
import com.ixlerio.trip.myview.ActionSheetDialog;
import com.ixlerio.trip.myview.CircleImageView;
import com.ixlerio.trip.util.CheckIdNumberUtils;
import com.ixlerio.trip.util.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMessageActivity extends BaseActivity {

    @BindView(R.id.tv_statebar)
    TextView tvStateBar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_headImg)
    CircleImageView ivHeadImg;
    @BindView(R.id.et_changlv_name)
    EditText etChanglvName;
    @BindView(R.id.rb_boy)
    RadioButton rbBoy;
    @BindView(R.id.rb_girl)
    RadioButton rbGirl;
    @BindView(R.id.rg_changlv_sex)
    RadioGroup rgChanglvSex;
    @BindView(R.id.tv_changlv_birthday)
    TextView tvChanglvBirthday;
    @BindView(R.id.et_changlv_phone)
    EditText etChanglvPhone;
    @BindView(R.id.sp_changlv_card_type)
    Spinner spCardType;
    @BindView(R.id.et_card_number)
    EditText etCradNumber;
    @BindView(R.id.btn_xiugai)
    Button btnXiuGai;
    /**
     * The date the birthday picker opens on. It starts at the current date and is overwritten by
     * each picked date.
     */
    private Calendar showDate;
    private SimpleDateFormat sdfDate;
    /**
     * Stays U unless the profile's gender is M or F or a radio button is checked, and is sent
     * as-is on save.
     */
    private String sexType = "U";//性别
    /**
     * Server code for the ID type, kept in step with the spinner position by the two switches
     * below.
     */
    private String card_type = "sfz";
    /**
     * Image URL from the profile response, sent back unchanged in the save request. The cropped
     * image is only shown in ivHeadImg.
     */
    private String head_img;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        ButterKnife.bind(this);
        tvTitle.setText("我的信息");
        if (isHideStateBar){
            tvStateBar.setVisibility(View.GONE);
        }

        // The save button stays unclickable until one of the listeners attached in
        // initTextListener fires.
        btnXiuGai.setClickable(false);
        showDate = Calendar.getInstance();

        // The list order fixes the spinner positions that both switches rely on: 0 sfz, 1 ga, 2
        // passport, 3 tw.
        List<String> allList = new ArrayList<>();
        allList.add("身份证");
        allList.add("港澳通行证");
        allList.add("护照");
        allList.add("台湾通行证");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, allList);
        //下拉框样式
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //绑定 Adapter到控件
        spCardType.setAdapter(adapter);
        // dip2px converts 30 dp to pixels for the current screen density.
        spCardType.setDropDownVerticalOffset(Utils.dip2px(this, 30));

        //拍照、裁剪时本界面可能被系统回收，取回图片的输出文件
        if (savedInstanceState != null) {
            // Restored so that onActivityResult after a recreation can still find the camera
            // output and crop target files.
            mOutputFile = (File) savedInstanceState.getSerializable("mOutputFile");
            mDestFile = (File) savedInstanceState.getSerializable("mDestFile");
        }
        initMyMessage();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved here because the camera and crop activities can cause this activity to be
        // destroyed while they run.
        outState.putSerializable("mOutputFile", mOutputFile);
        outState.putSerializable("mDestFile", mDestFile);
    }

    private void initMyMessage() {
        OkHttpUtils.get().url("https://203.0.113.1/api/get_user_profile")
                .headers(getHeader(sp.getString("token", "")))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(MyMessageActivity.this, "请求失败，检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("我的信息", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    // Result 1 fills the form, 105 opens the login screen, and any other value
                    // shows the server message.
                    if (obj.getInt("result") == 1) {
                        JSONObject data = obj.getJSONObject("data");
                        // Reading user_id makes a response without that key throw and skip the
                        // form filling, but its value is not used.
                        data.getInt("user_id");
                        String phone_num = data.getString("phone_num");
                        head_img = data.getString("head_img");
                        String real_name = data.getString("real_name");
                        String gender = data.getString("gender");
                        String birthday = data.getString("birthday");
                        card_type = data.getString("card_type");
                        String card_no = data.getString("card_no");

                        //设置姓名
                        etChanglvName.setText(real_name);
                        Glide.with(MyMessageActivity.this).load(head_img).into(ivHeadImg);
                        // Any gender other than M or F leaves both radio buttons unchecked and
                        // sexType at its previous value.
                        if ("M".equals(gender)) {
                            rbBoy.setChecked(true);
                            sexType = "M";
                        } else if ("F".equals(gender)) {
                            rbGirl.setChecked(true);
                            sexType = "F";
                        }
                        tvChanglvBirthday.setText(birthday);
                        etChanglvPhone.setText(phone_num);
                        // When model_number is 1 the phone field cannot take focus, so the loaded
                        // number cannot be typed over.
                        if (sp.getInt("model_number", 0) == 1) {
                            etChanglvPhone.setFocusable(false);
                        }
                        // Maps the code to its spinner position. An unknown code is treated as
                        // sfz, so the save validation then checks it as a resident ID.
                        switch (card_type) {
                            case "sfz":
                                spCardType.setSelection(0);
                                break;
                            case "ga":
                                spCardType.setSelection(1);
                                break;
                            case "tw":
                                spCardType.setSelection(3);
                                break;
                            case "passport":
                                spCardType.setSelection(2);
                                break;
                            default:
                                card_type = "sfz";
                                spCardType.setSelection(0);
                                break;
                        }
                        etCradNumber.setText(card_no);
                        // Listeners are attached only after the fields are filled, so the setText
                        // calls above do not enable the save button.
                        initTextListener();
                    } else if (obj.getInt("result") == 105) {
                        startActivity(new Intent(MyMessageActivity.this, LoginActivity.class));
                    } else {
                        Toast.makeText(MyMessageActivity.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    private void initTextListener() {
        spCardType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Reverse of the mapping in initMyMessage. A change of type also makes the form
                // savable.
                switch (pos) {
                    case 0:
                        card_type = "sfz";
                        break;
                    case 1:
                        card_type = "ga";
                        break;
                    case 2:
                        card_type = "passport";
                        break;
                    case 3:
                        card_type = "tw";
                        break;
                }
                btnXiuGai.setBackgroundResource(R.drawable.login_corner);
                btnXiuGai.setClickable(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        rgChanglvSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_boy:
                        sexType = "M";
                        break;
                    case R.id.rb_girl:
                        sexType = "F";
                        break;
                }
                btnXiuGai.setBackgroundResource(R.drawable.login_corner);
                btnXiuGai.setClickable(true);
            }
        });

        etChanglvName.addTextChangedListener(textWatcher);
        tvChanglvBirthday.addTextChangedListener(textWatcher);
        etCradNumber.addTextChangedListener(textWatcher);
        etChanglvPhone.addTextChangedListener(textWatcher);
    }

    /**
     * Shared by the four text fields, so any edit in any of them makes the save button clickable.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            btnXiuGai.setBackgroundResource(R.drawable.login_corner);
            btnXiuGai.setClickable(true);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @OnClick({R.id.iv_back, R.id.et_changlv_name, R.id.tv_changlv_birthday, R.id.btn_xiugai, R.id.iv_headImg})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.et_changlv_name:
                // Tapping the name clears it and from then on limits it to 6 characters.
                etChanglvName.setText("");
                etChanglvName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                break;

            case R.id.tv_changlv_birthday:
                // Calendar and DatePicker both count months from 0, so the values pass through
                // unchanged. A pick of year 1990, month 4, day 3 is shown as 1990-05-03.
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                        showDate.set(Calendar.YEAR, year);
                        showDate.set(Calendar.MONTH, month);
                        showDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        tvChanglvBirthday.setText(DateFormat.format("yyyy-MM-dd", showDate));
                    }
                }, showDate.get(Calendar.YEAR), showDate.get(Calendar.MONTH),
                        showDate.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.iv_headImg:
                //判断android系统版本，6.0以上的话就需要动态添加权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] permissions = new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,};
                    requestRuntimePermission(permissions, new PermissionListener() {
                        @Override
                        public void onGranted() {
                            selectPhoto();
                        }

                        @Override
                        public void onDenied(List<String> deniedPermission) {
                            // The toast is shown only when the listener is given a denied list.
                            if (deniedPermission != null) {
                                Toast.makeText(MyMessageActivity.this, "拒绝权限无法完成头像上传功能", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    selectPhoto();
                }
                break;
            case R.id.btn_xiugai:
                String date = tvChanglvBirthday.getText().toString();
                String card_number = etCradNumber.getText().toString();
                String phone = etChanglvPhone.getText().toString();
                // An invalid phone number stops the save before the ID checks.
                if (!Utils.isPhoneNumberValid(phone) || !Utils.isPhoneNumberValid(phone)) {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only sfz is checked beyond the phone. The other three codes submit directly.
                switch (card_type) {
                    case "sfz":
                        if (TextUtils.isEmpty(card_number) || !CheckIdNumberUtils.CheckIdCard(card_number)) {
                            Toast.makeText(this, "请检查身份证号码", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            // The birthday with dashes removed must appear inside the ID number.
                            // For example 1990-05-03 becomes 19900503, so an ID containing it
                            // passes, and otherwise nothing is sent.
                            if (!card_number.contains(date.replace("-", ""))) {
                                Toast.makeText(this, "出生日期与身份证不符", Toast.LENGTH_SHORT).show();
                                break;
                            } else {
                                //可以提交
                                xiugaiMessage();
                            }
                        }
                        break;
                    case "ga":
                    case "passport":
                    case "tw":
                        //可以提交
                        xiugaiMessage();
                        break;
                }

                break;
        }
    }

    private void xiugaiMessage() {
        // Collects the current field values plus sexType, card_type and head_img into one JSON
        // object.
        JSONObject parameter = new JSONObject();
        try {
            parameter.put("head_img", head_img);
            parameter.put("real_name", etChanglvName.getText().toString());//设置昵称
            parameter.put("gender", sexType);//设置性别
            parameter.put("phone_num", etChanglvPhone.getText().toString());//设置手机号码
            parameter.put("birthday", tvChanglvBirthday.getText().toString());//设置生日
            parameter.put("card_type", card_type);//证件类型
            parameter.put("card_no", etCradNumber.getText().toString());//证件编号
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("xinxi", parameter.toString());
        String postParam = null;
        try {
            // The whole JSON text is URL-encoded and sent as the single form parameter req. UTF-8
            // is always available, so the catch does not run in practice.
            postParam = URLEncoder.encode(parameter.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        OkHttpUtils.post().url("https://203.0.113.1/api/modify_user_profile")
                .headers(getHeader(sp.getString("token", "")))
                .addParams("req", postParam)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(MyMessageActivity.this, "请求失败，检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("修改信息", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    // On success the name is stored as nick_name and returned to the caller with
                    // result code 1 under the extra name.
                    if (obj.getInt("result") == 1) {
                        Toast.makeText(MyMessageActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        sp.edit().putString("nick_name", etChanglvName.getText().toString()).commit();
                        setResult(1, new Intent().putExtra("name", etChanglvName.getText().toString()));
                        finish();
                    } else {
                        Toast.makeText(MyMessageActivity.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * Full-size camera output, named by the current time in milliseconds so each capture gets a
     * new file.
     */
    private File mOutputFile;

    public void selectPhoto() {
        new ActionSheetDialog(this)
                .builder()
                .setTitle("选择图片")
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Red,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // EXTRA_OUTPUT makes the camera write the photo to mOutputFile.
                                // Request code 1 routes the result to the crop step.
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                //指定图片的输出地址为Uri
                                mOutputFile = new File(Environment.getExternalStorageDirectory(),
                                        System.currentTimeMillis() + ".png");
                                Uri uri = Uri.fromFile(mOutputFile);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                startActivityForResult(intent, 1);
                            }
                        })
                .addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Red,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // The gallery result carries the picked image's URI in its data.
                                // Request code 2.
                                Intent getImage = new Intent(Intent.ACTION_PICK, null);
                                getImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                startActivityForResult(getImage, 2);
                            }
                        }).show();
    }

    /**
     * Starts a square crop (aspect 1:1) scaled to 80 dp in pixels per side. The result is written
     * to a new mDestFile, and request code 3 routes it back here.
     */
    public void startPhotoZoom(Activity context, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        int px = Utils.dip2px(context, 80);
        intent.putExtra("outputX", px);
        intent.putExtra("outputY", px);
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        mDestFile = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".png");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mDestFile));
        context.startActivityForResult(intent, 3);
    }

    private File mDestFile;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled or failed camera, gallery or crop activity ends the flow with no change.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                //拍照
                startPhotoZoom(this, Uri.fromFile(mOutputFile));
                break;
            case 2:
                //打开相册
                if (intent != null) {
                    startPhotoZoom(this, intent.getData());
                }
                break;
            case 3:
                // The cropped image is read from mDestFile, not from the returned intent. It is
                // decoded and shown only if the file exists.
                if (intent != null && mDestFile.exists()) {
                    Bitmap photoBmp = BitmapFactory.decodeFile(mDestFile.getPath());
                    ivHeadImg.setImageBitmap(photoBmp);
                }
                break;
        }
    }
}
