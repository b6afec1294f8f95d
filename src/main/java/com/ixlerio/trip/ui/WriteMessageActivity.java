/*
 * Collects the booker's contact details and ID for a chosen tour date, lets the user pick
 * travellers in SelectYouKeActivity, and submits the order. Line, date, team, headcounts and
 * prices arrive as intent extras and are shown unchanged. The submit buttons, on the page and in
 * the fee-detail popup, are enabled only when all of these hold: name, phone and ID number are
 * non-empty, the agreement box is checked, and at least one traveller is selected. That rule is
 * re-applied by the text watcher, the check toggle, the traveller result and showMingXi.
 * commitOrder validates the input, packs it into URL-encoded JSON and posts it. A result of 1
 * opens PayActivity with the returned order number.
 */
package com.ixlerio.trip.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixlerio.trip.BaseActivity;
import com.ixlerio.trip.R;
import com.ixlerio.trip.adapter.SelectedYouKeAdapter;
import com.ixlerio.trip.bean.ChangLvBean;
import com.ixlerio.trip.bean.TuiJianBean;
import com.ixlerio.trip.myview.MyListView;
import com.ixlerio.trip.util.CheckIdNumberUtils;
import com.ixlerio.trip.util.Constants;
import com.ixlerio.trip.util.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteMessageActivity extends BaseActivity {


    @BindView(R.id.tv_statebar)
    TextView tvStateBar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Reused for each outgoing navigation: traveller picker, agreement page and PayActivity.
     */
    private Intent intent;
    @BindView(R.id.tv_message_name)
    TextView tvMessageName;
    @BindView(R.id.tv_message_date)
    TextView tvMessageDate;
    @BindView(R.id.tv_message_peopleNum)
    TextView tvMessagePeopleNum;
    @BindView(R.id.lv_youke)
    MyListView lvYouke;
    @BindView(R.id.lv_baoxian)
    MyListView lvBaoxian;
    private List<TuiJianBean> baoxianList = new ArrayList<>();
    @BindView(R.id.et_yudingren_name)
    EditText etYudingrenName;
    @BindView(R.id.tv_yudingren_phone)
    EditText tvYudingrenPhone;
    @BindView(R.id.et_yudingren_number)
    EditText etYudingrenNumber;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.ll_bottom_commit)
    LinearLayout llBottomCommit;
    private PopupWindow popupWindow;
    private TextView tv_popTotalPrice;
    private TextView tv_popPrice;
    private TextView tv_popPeople;
    private TextView tv_popPeoplePrice;
    private TextView tv_popChild;
    private TextView tv_popChildPrice;
    private TextView tv_popFeiYongMingXi;
    private Button btn_popCommit;
    private String startCity;
    private String line_title;
    private String line_date;
    private int team_id;
    private int peopleNum = 0;
    /**
     * The total comes straight from the "line_peoplePrice" extra and is not recomputed from the
     * counts and unit prices below.
     */
    private float totlePrice;
    private int chengrenNum = 0;
    private int childNum = 0;
    private float chengrenPrice;
    private float childPrice;
    /**
     * Stays null until SelectYouKeActivity returns a selection, so the enable rule and commitOrder
     * both treat null as "no travellers".
     */
    private List<ChangLvBean.DataBean.PeerListBean> selectList;

    @BindView(R.id.tv_youke_number)
    TextView tvYoukeNumber;
    @BindView(R.id.iv_check)
    ImageView ivCheck;

    /**
     * Starts true, so the agreement counts as accepted until the check image is tapped.
     */
    private Boolean isMessageAgree = true;
    @BindView(R.id.btn_commitOrder)
    Button btnCommit;
    @BindView(R.id.scrollview)
    ScrollView scrollview;

    /**
     * Defaults to the code for spinner position 0, so an order is valid even if the spinner never
     * fires a selection.
     */
    private String card_type = "sfz";
    @BindView(R.id.spinner_yudingren_numberType)
    Spinner spNumberType;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_message);
        ButterKnife.bind(this);
        tvTitle.setText("填写信息");

        if (isHideStateBar) {
            tvStateBar.setVisibility(View.GONE);
        }
        Intent intent = getIntent();
        startCity = intent.getStringExtra("startCity");
        line_title = intent.getStringExtra("line_title");
        line_date = intent.getStringExtra("line_date");
        team_id = intent.getIntExtra("team_id", 0);
        peopleNum = intent.getIntExtra("line_peopleNum", 0);
        totlePrice = intent.getFloatExtra("line_peoplePrice", 0);
        chengrenNum = intent.getIntExtra("line_chengrenNum", 0);
        childNum = intent.getIntExtra("line_childNum", 0);
        chengrenPrice = intent.getFloatExtra("chengrenPrice", 0);
        childPrice = intent.getFloatExtra("childPrice", 0);

        tvMessageName.setText(line_title);
        tvMessageDate.setText("出发日期：" + line_date);
        tvMessagePeopleNum.setText("出游人数：" + peopleNum + "人");
        tvYoukeNumber.setText("游客信息【0/" + peopleNum + "】");
        tvPrice.setText("￥" + totlePrice);

        etYudingrenName.addTextChangedListener(textWatcher);
        tvYudingrenPhone.addTextChangedListener(textWatcher);
        etYudingrenNumber.addTextChangedListener(textWatcher);

        List<String> allList = new ArrayList<>();
        allList.add("身份证");
        allList.add("港澳通行证");
        allList.add("护照");
        allList.add("台湾通行证");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, allList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spNumberType.setAdapter(adapter);
        // The offset is in pixels, so the dropdown opens 50px below the spinner.
        spNumberType.setDropDownVerticalOffset(50);
        spNumberType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The selected view can be null, so it is only restyled to gray 15sp text when
                // present.
                TextView tv = (TextView) view;
                if (tv != null) {
                    tv.setTextColor(Color.GRAY);
                    tv.setTextSize(15);
                }
                // Positions follow the order of allList; for example, picking index 2 sets
                // "passport", which is sent as card_type and skips the ID-card check in
                // commitOrder.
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
    }

    /**
     * Shared by the three contact fields, so editing any one of them re-evaluates whether the
     * submit button is enabled.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(etYudingrenName.getText().toString()) && !TextUtils.isEmpty(tvYudingrenPhone.getText().toString()) && !TextUtils.isEmpty(etYudingrenNumber.getText().toString())) {
                // The fields alone are not enough: the agreement must be checked and the traveller
                // list non-empty, otherwise the button stays gray and unclickable.
                if (isMessageAgree && selectList != null && selectList.size() > 0) {
                    btnCommit.setBackgroundResource(R.drawable.pink_corner_solid);
                    btnCommit.setClickable(true);
                } else {
                    btnCommit.setBackgroundResource(R.drawable.register_corner_solid);
                    btnCommit.setClickable(false);
                }
            } else {
                btnCommit.setBackgroundResource(R.drawable.register_corner_solid);
                btnCommit.setClickable(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @OnClick({R.id.iv_back, R.id.tv_tiaokuan, R.id.tv_selectYouke, R.id.iv_check, R.id.btn_commitOrder, R.id.tv_feiyongmingxi})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.btn_commitOrder:
                commitOrder();
                break;

            case R.id.tv_selectYouke:
                // Request code 1 must match the check in onActivityResult; a previous selection is
                // passed back as "selectedYouke" only when it is non-empty.
                intent = new Intent(this, SelectYouKeActivity.class);
                intent.putExtra("pepple_num", peopleNum);
                if (selectList != null && selectList.size() > 0) {

                    intent.putExtra("selectedYouke", (Serializable) selectList);
                }
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.right_slide_enter_anim, R.anim.left_slide_exit_anim);
                break;

            case R.id.iv_check:
                // Toggling the agreement changes one input of the enable rule, so the same check
                // as the text watcher runs right after.
                isMessageAgree = !isMessageAgree;
                if (isMessageAgree) {
                    ivCheck.setImageResource(R.mipmap.check);
                } else {
                    ivCheck.setImageResource(R.mipmap.nocheck);
                }

                if (!TextUtils.isEmpty(etYudingrenName.getText().toString()) && !TextUtils.isEmpty(tvYudingrenPhone.getText().toString()) && !TextUtils.isEmpty(etYudingrenNumber.getText().toString())) {
                    if (isMessageAgree && selectList != null && selectList.size() > 0) {
                        btnCommit.setBackgroundResource(R.drawable.pink_corner_solid);
                        btnCommit.setClickable(true);
                    } else {
                        btnCommit.setBackgroundResource(R.drawable.register_corner_solid);
                        btnCommit.setClickable(false);
                    }
                } else {
                    btnCommit.setBackgroundResource(R.drawable.register_corner_solid);
                    btnCommit.setClickable(false);
                }
                break;

            case R.id.tv_tiaokuan:
                intent = new Intent(this, WebViewActivity.class);
                // Only jump_url is sent, so the other extras read by WebViewActivity are null for
                // this page.
                intent.putExtra("jump_url", "https://www.tour-site.example/file/UserAgreement.html");
                startActivity(intent);
                break;

            case R.id.tv_feiyongmingxi:
                showMingXi();
                break;
        }
    }

    private void showMingXi() {
        // The popup and its views are built once, on first use; the price texts set in initViews
        // rely on the intent values not changing afterwards.
        if (popupWindow == null) {
            LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.popwindow_feiyongmingxi, null);
            initViews(view);
            popupWindow = new PopupWindow();
            popupWindow.setContentView(view);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // A background drawable is set so that outside touches can dismiss the focusable
            // popup.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        // The popup has its own commit button, so it gets the same enable rule each time it is
        // shown.
        if (!TextUtils.isEmpty(etYudingrenName.getText().toString()) && !TextUtils.isEmpty(tvYudingrenPhone.getText().toString()) && !TextUtils.isEmpty(etYudingrenNumber.getText().toString())) {
            if (isMessageAgree && selectList != null && selectList.size() > 0) {
                btn_popCommit.setBackgroundResource(R.drawable.pink_corner_solid);
                btn_popCommit.setClickable(true);
            } else {
                btn_popCommit.setBackgroundResource(R.drawable.register_corner_solid);
                btn_popCommit.setClickable(false);
            }
        } else {
            btn_popCommit.setBackgroundResource(R.drawable.register_corner_solid);
            btn_popCommit.setClickable(false);
        }
        // The popup is anchored to the bottom bar at the screen bottom; the dismiss listener
        // restores full opacity, and the window is dimmed only after showing.
        popupWindow.showAtLocation(llBottomCommit, Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        backgroundAlpha(0.5f);
    }

    /**
     * Dims the whole activity window, for example to 0.5 while the popup is open; 1f restores it.
     */
    public void backgroundAlpha(float bgAlpha) {
        android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Binds the popup views and fills them from the intent values; for example, 2 adults at 1299.0
     * show "成人x2" and "￥2598.0", because float concatenation keeps the decimal.
     */
    private void initViews(LinearLayout view) {
        tv_popTotalPrice = view.findViewById(R.id.tv_popwindow_price);
        tv_popPeople = view.findViewById(R.id.tv_popwindow_people);
        tv_popPeoplePrice = view.findViewById(R.id.tv_popwindow_peoplePrice);
        tv_popChild = view.findViewById(R.id.tv_popwindow_child);
        tv_popChildPrice = view.findViewById(R.id.tv_popwindow_childPrice);
        tv_popPrice = view.findViewById(R.id.tv_pop_price);
        tv_popFeiYongMingXi = view.findViewById(R.id.tv_pop_feiyongmingxi);
        btn_popCommit = view.findViewById(R.id.btn_pop_commitOrder);
        tv_popPrice.setText("￥" + totlePrice);
        tv_popTotalPrice.setText("￥" + totlePrice);
        tv_popPeople.setText("成人x" + chengrenNum);
        tv_popPeoplePrice.setText("￥" + chengrenNum * chengrenPrice);
        tv_popChild.setText("儿童x" + childNum);
        tv_popChildPrice.setText("￥" + childNum * childPrice);
        tv_popFeiYongMingXi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the fee-detail label inside the popup closes it, which fires the dismiss
                // listener and restores the window alpha.
                popupWindow.dismiss();
            }
        });
        btn_popCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting from the popup goes through the same validation as the page button.
                commitOrder();
            }
        });
    }

    /**
     * Checks run in order: the phone must pass both Utils checks, the ID number is validated only
     * when card_type is "sfz", and an empty traveller list aborts silently.
     */
    private void commitOrder() {
        String lianXiRenMobile = tvYudingrenPhone.getText().toString();
        if (!Utils.checkPhoneNumber(lianXiRenMobile) || !Utils.isPhoneNumberValid(lianXiRenMobile)) {
            Toast.makeText(WriteMessageActivity.this, "联系人电话无效", Toast.LENGTH_SHORT).show();
            return;
        }
        if ("sfz".equals(card_type) && !CheckIdNumberUtils.CheckIdCard(etYudingrenNumber.getText().toString())) {
            Toast.makeText(WriteMessageActivity.this, "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
            return;
        }
        // 未选择游客时不能提交
        if (selectList == null || selectList.isEmpty()) {
            return;
        }
        String returnString = null;
        // Each peer id is prefixed with a comma and substring(1) drops the first one; ids 12 and
        // 15 give ",12,15", then "12,15". The list is non-empty by this point.
        StringBuffer sbString = new StringBuffer();
        for (ChangLvBean.DataBean.PeerListBean bean : selectList) {
            sbString.append("," + bean.getPeer_id());
        }
        JSONObject parameter = new JSONObject();
        try {
            parameter.put("team_id", team_id);
            parameter.put("adult_num", chengrenNum);
            parameter.put("child_num", childNum);
            parameter.put("adult_price", chengrenPrice);
            parameter.put("child_price", childPrice);
            parameter.put("total_price", totlePrice);
            parameter.put("peer_id_list", sbString.toString().substring(1));
            parameter.put("names", etYudingrenName.getText().toString());
            parameter.put("phone_num", lianXiRenMobile);
            parameter.put("card_type", card_type);
            parameter.put("card_no", etYudingrenNumber.getText().toString());
            Log.e("wwwwwwwwwwwwwwww", parameter.toString());
            // The whole JSON object is URL-encoded as UTF-8 and sent as a single form value named
            // "req"; if building it throws, returnString stays null.
            returnString = URLEncoder.encode(parameter.toString(), "UTF-8");
            Log.e("wwwwwwwwwwwwwwww", returnString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        commit(returnString);
    }

    /**
     * Posts to Constants.COMMITORDER with headers built from the stored "token", which is empty
     * when absent.
     */
    private void commit(String req) {
        OkHttpUtils.post()
                .url(Constants.COMMITORDER)
                .headers(getHeader(sp.getString("token", "")))
                .addParams("req", req)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(WriteMessageActivity.this, "请求失败，检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("提交订单", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            // A result of 1 carries data.order_no, which is handed with the trip
                            // details and total to PayActivity. A result of 103 reports an invalid
                            // ID, and any other result shows the server's message.
                            if (obj.getInt("result") == 1) {
                                Toast.makeText(WriteMessageActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                                intent = new Intent(WriteMessageActivity.this, PayActivity.class);
                                intent.putExtra("line_title", line_title);
                                intent.putExtra("line_date", line_date);
                                intent.putExtra("startCity", startCity);
                                intent.putExtra("peopleNum", peopleNum);
                                intent.putExtra("pay_money", totlePrice);
                                intent.putExtra("order_number", obj.getJSONObject("data").getString("order_no"));
                                startActivity(intent);
                                overridePendingTransition(R.anim.right_slide_enter_anim, R.anim.left_slide_exit_anim);
                            } else if (obj.getInt("result") == 103) {
                                Toast.makeText(WriteMessageActivity.this, "请检查证件是否有效", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(WriteMessageActivity.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(WriteMessageActivity.this, "请求失败，检查网络", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 1, so a cancelled picker leaves the
        // previous selection in place.
        if (requestCode == 1 && resultCode == 1) {
            selectList = (List<ChangLvBean.DataBean.PeerListBean>) data.getSerializableExtra("selectYouke");
            lvYouke.setAdapter(new SelectedYouKeAdapter(this, selectList));
            // The counter shows peopleNum/peopleNum rather than the size of the returned list.
            tvYoukeNumber.setText("游客信息【" + peopleNum + "/" + peopleNum + "】");

            if (!TextUtils.isEmpty(etYudingrenName.getText().toString()) && !TextUtils.isEmpty(tvYudingrenPhone.getText().toString()) && !TextUtils.isEmpty(etYudingrenNumber.getText().toString())) {
                if (isMessageAgree && selectList != null && selectList.size() > 0) {
                    btnCommit.setBackgroundResource(R.drawable.pink_corner_solid);
                    btnCommit.setClickable(true);
                } else {
                    btnCommit.setBackgroundResource(R.drawable.register_corner_solid);
                    btnCommit.setClickable(false);
                }
            } else {
                btnCommit.setBackgroundResource(R.drawable.register_corner_solid);
                btnCommit.setClickable(false);
            }
        }
    }
}
