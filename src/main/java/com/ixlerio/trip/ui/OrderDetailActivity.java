/*
 * Loads one order, identified by the order_no extra, and fills the detail screen from the server's
 * reply. onCreate binds the views and calls initData once. initData posts the order number with
 * the saved token, parses the data object and sets image, route, dates, prices, contact and
 * tourists. The order status then decides the right-hand button: status 0 opens PayActivity with
 * the order's fields, 1 shows a paid label, and 2 shows a cancelled label.
 */
package com.ixlerio.trip.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ixlerio.trip.BaseActivity;
import com.ixlerio.trip.R;
import com.ixlerio.trip.adapter.YouKeAdapter;
import com.ixlerio.trip.bean.OrderDetailBean;
import com.ixlerio.trip.myview.MyListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_statebar)
    TextView tvStateBar;
    @BindView(R.id.iv_orderdetail_img)
    ImageView ivOrderdetailImg;
    @BindView(R.id.tv_orderdetail_start)
    TextView tvOrderdetailStart;
    @BindView(R.id.tv_orderdetail_title)
    TextView tvOrderdetailTitle;
    @BindView(R.id.tv_orderdetail_days)
    TextView tvOrderdetailDays;
    @BindView(R.id.tv_orderdetail_tuanqi)
    TextView tvOrderdetailTuanqi;
    @BindView(R.id.tv_orderdetail_price)
    TextView tvOrderdetailPrice;
    @BindView(R.id.tv_orderdetail_name)
    TextView tvOrderdetailName;
    @BindView(R.id.tv_orderdetail_phone)
    TextView tvOrderdetailPhone;
    @BindView(R.id.tv_orderdetail_peopleNum)
    TextView tvOrderdetailPeopleNum;
    @BindView(R.id.lv_youkeMeaasge)
    MyListView lvYoukeMeaasge;
    @BindView(R.id.lv_baoxianfuwu)
    MyListView lvBaoXian;
    @BindView(R.id.tv_orderdetail_bottomprice)
    TextView tvOrderdetailBottomprice;
    @BindView(R.id.tv_state_right)
    TextView tvStateRight;

    /**
     * Read once from the launching intent; it is sent to the server and passed on to PayActivity.
     * It is null if the extra is missing.
     */
    private String order_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        ButterKnife.bind(this);
        tvTitle.setText("订单详情");
        if (isHideStateBar) {
            tvStateBar.setVisibility(View.GONE);
        }
        order_no = getIntent().getStringExtra("order_no");
        // Keeps the tourist list from taking focus when the screen opens.
        lvYoukeMeaasge.setFocusable(false);
        initData();
    }

    private void initData() {
        // A single POST with no retry; on any failure the views keep their layout defaults.
        OkHttpUtils.post()
                .url("https://203.0.113.1/api/get_order_detail")
                .headers(getHeader(sp.getString("token", "")))
                .addParams("order_no", order_no)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(OrderDetailActivity.this, "请求失败，检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("订单详情", response);
                        try {
                            JSONObject obj = new JSONObject(response);

                            if (obj.getInt("result") == 1) {
                                OrderDetailBean detailBean = new Gson().fromJson(response, OrderDetailBean.class);
                                final OrderDetailBean.DataBean dataBean = detailBean.getData();

                                // Uses the application context, shows the launcher icon while
                                // loading, and shows the no-image drawable if the load fails.
                                Glide
                                        .with(getApplicationContext())
                                        .load(dataBean.getImage())
                                        .placeholder(R.mipmap.ic_launcher)
                                        .error(R.mipmap.noimg)
                                        .into(ivOrderdetailImg);
                                // An empty departure city hides the start line instead of showing
                                // only the suffix.
                                if (!TextUtils.isEmpty(dataBean.getDepart())) {
                                    tvOrderdetailStart.setText(dataBean.getDepart() + "出发");
                                } else {
                                    tvOrderdetailStart.setVisibility(View.GONE);
                                }
                                tvOrderdetailStart.setText(dataBean.getDepart() + "出发");
                                tvOrderdetailTitle.setText(dataBean.getTitle());
                                tvOrderdetailDays.setText("行程天数：" + dataBean.getDays() + "天");
                                tvOrderdetailTuanqi.setText("旅游团期：" + dataBean.getTime_start() +
                                        "至" + dataBean.getTime_end());
                                // Concatenating with an empty string passes text to setText, so
                                // the value is never taken as a string resource id.
                                tvOrderdetailPrice.setText(dataBean.getPrice() + "");
                                tvOrderdetailName.setText(dataBean.getNames());
                                tvOrderdetailPhone.setText(dataBean.getPhone_num());
                                // The tourist count is shown with a "people" suffix, for example 3
                                // becomes "3人".
                                tvOrderdetailPeopleNum.setText(dataBean.getTourist_num() + "人");
                                tvOrderdetailBottomprice.setText("￥" + dataBean.getOrder_price());
                                // The tourist list is bound once per response; lvBaoXian is never
                                // given an adapter here.
                                lvYoukeMeaasge.setAdapter(new YouKeAdapter(OrderDetailActivity.this, dataBean.getTourist_list()));

                                // Status 0 keeps the button's layout background and text and makes
                                // it open payment. Statuses 1 and 2 restyle it as a paid or
                                // cancelled label with no click action. 2 is the value
                                // MyOrderActivity sets after a cancel. Any other value leaves the
                                // button untouched.
                                switch (dataBean.getStatus()) {
                                    case 0:
                                        tvStateRight.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                //去付款
                                                Intent i = new Intent(OrderDetailActivity.this, PayActivity.class);
                                                // These extra keys are the ones PayActivity reads.
                                                // dataBean is final so the click listener can read
                                                // this response's values when it fires.
                                                i.putExtra("line_title", dataBean.getTitle());
                                                i.putExtra("line_date", dataBean.getTime_start());
                                                i.putExtra("startCity", dataBean.getDepart());
                                                i.putExtra("peopleNum",dataBean.getTourist_num());
                                                i.putExtra("pay_money", dataBean.getOrder_price());
                                                i.putExtra("order_number", order_no);
                                                startActivity(i);
                                            }
                                        });
                                        break;
                                    case 1:
                                        tvStateRight.setBackgroundResource(R.drawable.register_corner_solid);
                                        tvStateRight.setText("已付款");
                                        break;
                                    case 2:
                                        tvStateRight.setBackgroundResource(R.drawable.register_corner_solid);
                                        tvStateRight.setText("已取消");
                                        break;
                                    default:
                                        break;
                                }


                            } else {
                                // Any result other than 1 shows the server's message, and the
                                // views stay unfilled.
                                Toast.makeText(OrderDetailActivity.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure shows the same toast as a network error.
                            Toast.makeText(OrderDetailActivity.this, "请求失败，检查网络", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        // Unlike MyOrderActivity, back here only finishes, returning to the activity below.
        finish();
    }
}
