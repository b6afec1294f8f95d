/*
 * Form for adding or editing one frequent traveller, with the mode taken from the "type" extra
 * ("insert" or "edit"). In edit mode it fetches the record by the "id" extra and fills the name,
 * gender radio, birthday, phone, card-type spinner and card number. The spinner and radio
 * listeners keep card_type and sexType in step with the widgets, since submit reads those fields
 * rather than the widgets. Submit checks the inputs, builds a JSON object and sends it URL-encoded
 * as the form field "req" to the add or modify endpoint. A successful save finishes the screen,
 * and the list screen then reloads in its onRestart.
 */
package com.ixlerio.trip.ui;

import android.app.DatePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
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

import com.ixlerio.trip.BaseActivity;
import com.ixlerio.trip.R;
import com.ixlerio.trip.util.CheckIdNumberUtils;
import com.ixlerio.trip.util.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常旅资料详情
 */

public class ChangLvMessageActivity extends BaseActivity {
    @BindView(R.id.et_changlv_name)
    EditText etChanglvName;
    @BindView(R.id.tv_changlv_birthday)
    TextView tvChanglvBirthday;
    @BindView(R.id.et_changlv_phone)
    EditText etChanglvPhone;
    @BindView(R.id.sp_changlv_card_type)
    Spinner spCardType;
    @BindView(R.id.et_card_number)
    EditText etCardNumber;
    @BindView(R.id.btn_insertChanglv)
    Button btn;
    @BindView(R.id.tv_statebar)
    TextView tvStateBar;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.rb_boy)
    RadioButton rbBoy;
    @BindView(R.id.rb_girl)
    RadioButton rbGirl;
    /**
     * The mode from the intent. With any value other than "insert" or "edit", the title and button
     * keep their layout text and submit sends nothing after validation.
     */
    private String type;
    /**
     * Holds the last picked birthday and seeds the date picker. It starts at the current date,
     * even in edit mode, where only the text view gets the loaded birthday.
     */
    private Calendar showDate;
    //证件类型  sfz身份证  ga港澳通行证  passport护照  tw台湾通行证
    private String card_type;

    /**
     * "U" until a gender radio is checked. It is sent as gender, so a form left unchecked submits
     * "U".
     */
    private String sexType = "U";
    @BindView(R.id.rg_changlv_sex)
    RadioGroup rgChanglvSex;
    /**
     * Comes from the intent, is overwritten by the detail response, and is added to the payload
     * only in edit mode.
     */
    private int peer_id;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chang_lv_message);
        ButterKnife.bind(this);
        if (isHideStateBar) {
            tvStateBar.setVisibility(View.GONE);
        }


        type = getIntent().getStringExtra("type");
        if ("insert".equals(type)) {
            tvTitle.setText("添加常用旅客");
            btn.setText("添加常用旅客");
        } else if ("edit".equals(type)) {
            tvTitle.setText("编辑旅客信息");
            btn.setText("修改信息");
            showmDialog();
            // A missing extra gives 0, and that value is still sent as the peer_id query.
            peer_id = getIntent().getIntExtra("id", 0);
            // This only starts the request. The response sets the spinner selection, which relies
            // on the spinner adapter installed below in this method.
            initData(peer_id + "");
        }

        showDate = Calendar.getInstance();
        // The order of these labels defines positions 0 to 3. The selection switch below and the
        // reverse switch in initData must use the same order: sfz, ga, passport, tw.
        List<String> allList = new ArrayList<>();
        allList.add("身份证");
        allList.add("港澳通行证");
        allList.add("护照");
        allList.add("台湾通行证");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(ChangLvMessageActivity.this, R.layout.simple_spinner_item, allList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCardType.setAdapter(adapter);
        // Pushes the dropdown 30dp down from the spinner's top.
        spCardType.setDropDownVerticalOffset(Utils.dip2px(ChangLvMessageActivity.this, 30));
        spCardType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Maps position to the code sent as card_type. For example, picking "护照" at
                // position 2 sets "passport". Only this listener and the edit response assign
                // card_type.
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
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        //设置性别
        rgChanglvSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // This also fires when initData checks a radio from code, so in edit mode sexType
                // matches the loaded gender.
                switch (i) {
                    case R.id.rb_boy:
                        sexType = "M";
                        break;
                    case R.id.rb_girl:
                        sexType = "F";
                        break;
                }
            }
        });
    }

    /**
     * Loads one traveller by id with the token header and fills the form. The dialog is dismissed
     * on every outcome.
     */
    private void initData(String id) {

        GetBuilder getBuilder = OkHttpUtils.get();
        getBuilder.url("https://203.0.113.1/api/get_peer_detail")
                .headers(getHeader(sp.getString("token" ,"")))
                .addParams("peer_id", id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(ChangLvMessageActivity.this, "请求失败，检查网络", Toast.LENGTH_SHORT).show();
                        mDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("常旅信息编辑", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getInt("result") == 1) {
                                JSONObject data = obj.getJSONObject("data");
                                // The server's id replaces the one from the intent, so a later
                                // modify call sends the id the server returned.
                                peer_id = data.getInt("peer_id");    //乘机人id
                                String phone_num = data.getString("phone_num"); //手机号
                                String real_name = data.getString("real_name");  //姓名
                                String gender = data.getString("gender");  //性别 M=男   F=女
                                String birthday = data.getString("birthday"); //生日
                                // Assigned directly here as well, so card_type is already correct
                                // even before the setSelection call below triggers the listener.
                                card_type = data.getString("card_type");  //证件类型
                                String card_no = data.getString("card_no");  //证件号

                                etChanglvName.setText(real_name);

                                // Any gender other than "M" or "F" leaves both radios unchecked
                                // and sexType at "U".
                                if ("M".equals(gender)) {
                                    rbBoy.setChecked(true);
                                } else if ("F".equals(gender)) {
                                    rbGirl.setChecked(true);
                                }

                                tvChanglvBirthday.setText(birthday);
                                etChanglvPhone.setText(phone_num);

                                // This reverses the position mapping. A card_type outside the four
                                // codes leaves the spinner where it is, while card_type keeps the
                                // server's value.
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
                                }

                                etCardNumber.setText(card_no);

                            } else {
                                Toast.makeText(ChangLvMessageActivity.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                            mDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ChangLvMessageActivity.this, "请求失败，检查网络", Toast.LENGTH_SHORT).show();
                            mDialog.dismiss();
                        }
                    }
                });

    }

    @OnClick({R.id.iv_back, R.id.tv_changlv_birthday, R.id.btn_insertChanglv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_changlv_birthday:     //出生日期
                // The picker opens at showDate, so reopening it starts from the last pick rather
                // than from the text in the view.
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is 0-based, as Calendar.MONTH is. For example, a pick of
                        // 1990, 4, 7 displays "1990-05-07".
                        showDate.set(Calendar.YEAR, year);
                        showDate.set(Calendar.MONTH, monthOfYear);
                        showDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        tvChanglvBirthday.setText(DateFormat.format("yyyy-MM-dd", showDate));
                    }
                }, showDate.get(Calendar.YEAR), showDate.get(Calendar.MONTH), showDate.get(Calendar.DAY_OF_MONTH)).show();
                break;

            case R.id.btn_insertChanglv:      //添加按钮
                //首先判断各项数据是否合法
                String phone = etChanglvPhone.getText().toString();
                String name = etChanglvName.getText().toString();
                String birthday = tvChanglvBirthday.getText().toString();
                String cardNumber = etCardNumber.getText().toString();

                // Checks run in order: name, birthday, phone and card number must be non-empty,
                // then the phone format is checked. Only the first failing check shows its toast.
                if (!TextUtils.isEmpty(name)) {  //姓名不为空
                    if (!TextUtils.isEmpty(birthday)) {  //出生日期不为空
                        if (!TextUtils.isEmpty(phone)) { //手机号不为空
                            if (!TextUtils.isEmpty(cardNumber)) {
                                if (Utils.checkPhoneNumber(phone) && Utils.isPhoneNumberValid(phone)) {  //手机号码合法性验证
                                    // Card numbers are validated only for the ID-card type. Other
                                    // card types accept any non-empty text.
                                    if ("sfz".equals(card_type)) {
                                        if (!CheckIdNumberUtils.CheckIdCard(cardNumber)) {
                                            Toast.makeText(ChangLvMessageActivity.this, "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
                                            // This break leaves the switch, so nothing is sent
                                            // when the ID number fails validation.
                                            break;
                                        }
                                    }
                                        // The keys match the fields the detail request returns, so
                                        // the same shape serves both add and modify.
                                        JSONObject parameter = new JSONObject();
                                        try {
                                            parameter.put("phone_num", phone);
                                            parameter.put("real_name", name);
                                            parameter.put("gender", sexType);
                                            parameter.put("birthday", birthday);
                                            parameter.put("card_type", card_type);
                                            parameter.put("card_no", cardNumber);
                                            if ("insert".equals(type)) {   //添加新常旅
                                                insertMessage(parameter.toString());
                                            } else if ("edit".equals(type)) {  //修改常旅信息
                                                // Only the edit payload carries peer_id. The add
                                                // payload omits it.
                                                parameter.put("peer_id", peer_id);
                                                modifyMessage(parameter.toString());
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                } else {
                                    Toast.makeText(this, "请检查手机号", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(this, "请填写证件号码", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(ChangLvMessageActivity.this, "请填写手机号码", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ChangLvMessageActivity.this, "请选择出生日期", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ChangLvMessageActivity.this, "请填写姓名", Toast.LENGTH_SHORT).show();
                }

                break;


        }
    }

    /**
     * Encodes the whole JSON text as UTF-8 URL form, so {"a":1} becomes %7B%22a%22%3A1%7D, and
     * posts it as "req" with the token header.
     */
    private void modifyMessage(String parameter) {
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        String postParam = null;
        try {
            postParam = URLEncoder.encode(parameter, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        postFormBuilder.url("https://203.0.113.1/api/modify_peer_info")
                .headers(getHeader(sp.getString("token" ,"")))
                .addParams("req", postParam)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(ChangLvMessageActivity.this, "请求失败，检查网络", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("修改常旅资料", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    // On success the screen finishes, and ChangLvActivity.onRestart then refetches
                    // the list. On failure the form stays open for another try.
                    if (obj.getInt("result") == 1) {
                        Toast.makeText(ChangLvMessageActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(ChangLvMessageActivity.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same flow as modifyMessage, but posts to add_peer, with a payload that has no peer_id.
     */
    private void insertMessage(String parameter) {
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        //这里需要将json串转码
        String postParam = null;
        try {
            postParam = URLEncoder.encode(parameter, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        postFormBuilder
                .url("https://203.0.113.1/api/add_peer")
                .headers(getHeader(sp.getString("token" ,"")))
                .addParams("req", postParam)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(ChangLvMessageActivity.this, "请求失败，检查网络", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("添加常旅资料", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Result 1 closes the form. Any other result shows the server's
                            // message, and a response that cannot be parsed is only logged.
                            if (obj.getInt("result") == 1) {
                                Toast.makeText(ChangLvMessageActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(ChangLvMessageActivity.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
