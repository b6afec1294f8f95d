/*
 * Shows an order's payment screen from launch extras, lets the user pick WeChat or Alipay, and
 * starts the payment. onCreate clears the shared isPay flag and fills the summary. onViewClicked
 * records the choice in pay_type; on the pay button it calls pay with the amount formatted for
 * that channel. pay posts the order to the server, and its callback reads pay_type again to pass
 * the returned data either to wxPay, which builds a PayReq for the WeChat SDK, or to aliPay, whose
 * Handler receives the Alipay result and marks the order paid on success.
 */
package com.ixlerio.trip.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ixlerio.trip.BaseActivity;
import com.ixlerio.trip.R;
import com.ixlerio.trip.alipay.AlipayPayUtils;
import com.ixlerio.trip.alipay.PayResult;
import com.ixlerio.trip.bean.WXPayBean;
import com.ixlerio.trip.util.Constants;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity {

    @BindView(R.id.tv_statebar)
    TextView tvStateBar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_wexin)
    ImageView ivWeiXin;
    @BindView(R.id.iv_alipay)
    ImageView ivAliPay;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_pay_title)
    TextView tvPayTitle;
    @BindView(R.id.tv_pay_date)
    TextView tvPayDate;
    @BindView(R.id.tv_pay_startCity)
    TextView tvPayStartCity;
    @BindView(R.id.tv_pay_peopleNum)
    TextView tvPayPeopleNum;
    @BindView(R.id.tv_pay_money)
    TextView tvPayMoney;
    /**
     * Empty until a method is picked, then "wx" or "alipay". It is read both when sending the
     * request and when parsing its response, so it decides which SDK gets the server data.
     */
    private String pay_type = "";
    private String order_number;
    /**
     * Read from the pay_money extra, defaulting to 0 when absent; it is shown in two views and
     * sent as the payment amount.
     */
    private float totle_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        ButterKnife.bind(this);
        tvTitle.setText("支付订单");
        if (isHideStateBar) {
            tvStateBar.setVisibility(View.GONE);
        }

        // Clears the paid flag each time the screen opens, so a success from an earlier order does
        // not block this one; commit writes synchronously.
        sp.edit().putBoolean("isPay",false).commit();

        //初始化界面
        Intent getData = getIntent();
        order_number = getData.getStringExtra("order_number");
        totle_money = getData.getFloatExtra("pay_money", 0);
        tvPayTitle.setText(getData.getStringExtra("line_title"));
        tvPayDate.setText("出发日期：" + getData.getStringExtra("line_date"));
        tvPayStartCity.setText("出发城市：" + getData.getStringExtra("startCity"));
        tvPayPeopleNum.setText("出游人数：" + getData.getIntExtra("peopleNum", 0));
        tvPayMoney.setText(totle_money + "");
        tvMoney.setText(totle_money + "");
        Log.e("order_number", order_number);

    }

    @OnClick({R.id.iv_alipay, R.id.rb_alipay, R.id.iv_wexin, R.id.rb_weipay,
            R.id.ll_goPay, R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_wexin:
            case R.id.rb_weipay:
                pay_type = "wx";
                ivWeiXin.setImageResource(R.mipmap.selected);
                ivAliPay.setImageResource(R.mipmap.noselected);
                break;
            case R.id.iv_alipay:
            case R.id.rb_alipay:
                pay_type = "alipay";
                ivAliPay.setImageResource(R.mipmap.selected);
                ivWeiXin.setImageResource(R.mipmap.noselected);
                break;
            case R.id.ll_goPay:
                // Paying needs a chosen method, and it is refused while isPay is true, which the
                // Alipay success branch below sets.
                if (!"".equals(pay_type)) {
                    if(!sp.getBoolean("isPay",false)){
                        if ("alipay".equals(pay_type)) {
                            // Alipay gets the amount as the float's decimal text, e.g. 12.5 is
                            // sent as "12.5".
                            pay(totle_money + "");
                        } else if ("wx".equals(pay_type)) {
                            // WeChat gets a whole number of hundredths: 12.5 * 100 = 1250.0, cast
                            // to int and sent as "1250"; the cast drops any fraction rather than
                            // rounding.
                            pay((int) (totle_money * 100) + "");
                        }
                    }else {
                        Toast.makeText(PayActivity.this,"订单已支付",Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(PayActivity.this, "请选择支付方式", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    //支付
    private void pay(String money) {
        // Sends the order number, the chosen type and the already formatted amount, with the
        // stored token passed to getHeader (an empty string if none is saved).
        OkHttpUtils.post().url(Constants.PAYORDER)
                .headers(getHeader(sp.getString("token", "")))
                .addParams("order_no", order_number)
                .addParams("type", pay_type)
                .addParams("pay_price", money)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(PayActivity.this, "请求失败，检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("支付", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    // result 1 means the server prepared a payment; any other value shows the
                    // server's message. The data field differs by type: a plain string for Alipay,
                    // an object holding msg for WeChat.
                    if (obj.getInt("result") == 1) {
                        if ("alipay".equals(pay_type)) {
                            String aliPayContent = obj.getString("data");
                            aliPay(aliPayContent);

                        } else if ("wx".equals(pay_type)) {
                            JSONObject data = obj.getJSONObject("data").getJSONObject("msg");
                            WXPayBean bean = new Gson().fromJson(data.toString(), WXPayBean.class);
                            wxPay(bean);
                        }

                    } else {
                        Toast.makeText(PayActivity.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON, or lacks a key read above, ends here and is
                    // reported like a network failure.
                    e.printStackTrace();
                    Toast.makeText(PayActivity.this, "请求失败，检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    //微信支付
    private void wxPay(WXPayBean data) {
        // The API is created and registered with the appid taken from the server response before
        // the request is built; packageValue is a fixed string rather than a server value.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, data.getAppid(), false);
        msgApi.registerApp(data.getAppid());
        PayReq req = new PayReq();
        req.appId = data.getAppid();
        req.partnerId = data.getMch_id();
        req.prepayId = data.getPrepay_id();
        req.packageValue = "Sign=WXPay";
        req.nonceStr = data.getNonce_str();
        req.timeStamp = data.getTimestamp();
        req.sign = data.getSign();
        // The boolean returned by sendReq is ignored, and no WeChat payment result is handled in
        // this class.
        msgApi.sendReq(req);
    }

    //支付宝支付
    public void aliPay(String orderInfo) {
        // AlipayPayUtils gets the order string returned by the server and reports back through the
        // Handler passed to pay; that Handler is bound to the Looper of the thread calling aliPay.
        AlipayPayUtils payUtils = new AlipayPayUtils(orderInfo, this);
        payUtils.pay(new Handler () {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Only messages tagged SDK_PAY_FLAG are handled, and msg.obj is taken to be
                    // the SDK's result map, hence the unchecked cast.
                    case AlipayPayUtils.SDK_PAY_FLAG: {
                        @SuppressWarnings("unchecked")
                        PayResult payResult = new PayResult ((Map<String, String>) msg.obj);
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                            // Marks the order paid, so a later tap on the pay button shows the
                            // already-paid toast instead of posting again; this screen is not
                            // finished and stays under the order list.
                            sp.edit().putBoolean("isPay",true).commit();
                            startActivity(new Intent(PayActivity.this,MyOrderActivity.class));
                        } else {
                            // 6001 gets its own cancel toast; every other status, including a
                            // missing one, is reported as a failure.
                            if (TextUtils.equals(resultStatus, "6001")) {
                                Toast.makeText(PayActivity.this, "取消支付", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }


}
