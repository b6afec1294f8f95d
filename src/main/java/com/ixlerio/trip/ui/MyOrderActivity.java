/*
 * Shows the signed-in user's orders as a paged list loaded from the server, and lets the user open
 * or cancel an order. The first page is requested on create; pull-to-refresh clears the stored
 * page token and reloads, and load-more requests the next page with that token. Every response
 * goes through initOrder, whose tag decides whether the rows replace or extend orderList.
 * orderList is the same list the adapter draws from, so it is changed in place and the adapter is
 * then notified. A row tap opens OrderDetailActivity with the order number, and the adapter's
 * cancel callback posts a cancellation and marks that row as status 2.
 */
package com.ixlerio.trip.ui;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.ixlerio.trip.BaseActivity;
import com.ixlerio.trip.MainActivity;
import com.ixlerio.trip.R;
import com.ixlerio.trip.adapter.MyOrderAdapter;
import com.ixlerio.trip.bean.MyOrderBean;
import com.ixlerio.trip.myview.MyListView;
import com.ixlerio.trip.pulltorefresh.PullToRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单
 */

public class MyOrderActivity extends BaseActivity implements MyOrderAdapter.OnCancelOrderListener {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_statebar)
    TextView tvStateBar;
    @BindView(R.id.lv_myOrder)
    MyListView lvMyOrder;
    @BindView(R.id.collect_refresh)
    PullToRefreshLayout refreshLayout;
    @BindView(R.id.tv_noJiLu)
    TextView tvNoJiLu;


    /**
     * This exact instance is handed to MyOrderAdapter, so it is only cleared and refilled, never
     * reassigned; a new list would leave the adapter showing the old one.
     */
    private List<MyOrderBean.DataBean.OrderListBean> orderList = new ArrayList<>();

    /**
     * An empty string means the first page is wanted on request and that no further page is known
     * on load-more; each non-empty response overwrites it with the server's token.
     */
    private String next_page_token = "";
    /**
     * Stays null until the first response with a non-null order list, which creates it and
     * attaches it to the list view; later responses only notify it.
     */
    private MyOrderAdapter orderAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        ButterKnife.bind(this);
        tvTitle.setText("我的订单");
        if (isHideStateBar) {
            tvStateBar.setVisibility(View.GONE);
        }
        // The progress dialog is dismissed in every response path of the first request: error,
        // empty list, success with tag 0, login redirect, other result codes and parse failure.
        showmDialog();
        lvMyOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(MyOrderActivity.this, OrderDetailActivity.class);
                // position is used directly as an index into orderList, which is the adapter's
                // backing list, so the tapped row maps to the same element.
                i.putExtra("order_no", orderList.get(position).getOrder_no());
                startActivity(i);
                overridePendingTransition(R.anim.right_slide_enter_anim, R.anim.left_slide_exit_anim);
            }
        });
        // Tag 0 makes the response replace any rows already in orderList.
        initOrder(next_page_token, 0);

        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Resetting the token first makes the server return the first page, and tag 0 then
                // drops the old rows instead of appending duplicates.
                next_page_token = "";
                initOrder(next_page_token, 0);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // A non-empty token means the previous response reported another page to fetch.
                if (!"".equals(next_page_token)) {
                    initOrder(next_page_token, 1);
                } else {
                    // With no token nothing is requested. The Handler is created on the UI thread,
                    // so after 1000 ms it closes the load-more state and shows the "no more" toast
                    // there.
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            refreshLayout.loadmoreFinish(0);
                            Toast.makeText(MyOrderActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();

                        }
                    }.sendEmptyMessageDelayed(0, 1000);
                }

            }
        });

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Starts the layout's refresh each time the user comes back to this screen from another
        // activity, such as the detail or pay screens.
        refreshLayout.autoRefresh();
    }

    /**
     * Sends next_page as a query parameter with the saved token in the header, or an empty string
     * if no token is saved. With tag 0 the result replaces orderList, and with tag 1 it is
     * appended. For example, a refresh with tag 0 that returns 5 orders leaves exactly those 5
     * rows.
     */
    private void initOrder(String next_page, final int tag) {

        OkHttpUtils.get()
                .url("https://203.0.113.1/api/get_my_order_list")
                .headers(getHeader(sp.getString("token", "")))
                .addParams("next_page_token", next_page)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Both the refresh and the load-more states are closed because this
                        // callback does not know which gesture started the request.
                        Toast.makeText(MyOrderActivity.this, "请求失败，检查网络", Toast.LENGTH_SHORT).show();
                        mDialog.dismiss();
                        refreshLayout.refreshFinish(0);
                        refreshLayout.loadmoreFinish(0);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("我的订单", response);
                        // Both pull states are closed at once for every response, before the
                        // result code is checked.
                        refreshLayout.refreshFinish(0);
                        refreshLayout.loadmoreFinish(0);
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Result 1 is success, 105 opens the login screen, and any other code
                            // shows the server's message with the list left unchanged.
                            if (obj.getInt("result") == 1) {

                                MyOrderBean orderBean = new Gson().fromJson(response, MyOrderBean.class);
                                // A null order list shows the empty-records hint. On a refresh
                                // (tag 0) the old rows are also cleared. On a load-more (tag 1)
                                // the existing rows stay, and the stored token is not changed.
                                if (orderBean.getData().getOrder_list()==null) {
                                    tvNoJiLu.setVisibility(View.VISIBLE);
                                    mDialog.dismiss();
                                    if (tag == 0) {
                                        orderList.clear();
                                    }
                                    if (orderAdapter != null) {
                                        orderAdapter.notifyDataSetChanged();
                                    }

                                } else {
                                    tvNoJiLu.setVisibility(View.GONE);
                                    // The dialog is dismissed here only for tag 0, which covers
                                    // the first load.
                                    if (tag == 0) {
                                        orderList.clear();
                                        mDialog.dismiss();
                                    }
                                    // The next load-more sends this value; if the server returns
                                    // an empty string, the following load-more takes the "no more"
                                    // branch.
                                    next_page_token = orderBean.getData().getNext_page_token();
                                    orderList.addAll(orderBean.getData().getOrder_list());
                                    // The first non-empty page creates the adapter over orderList,
                                    // and later pages only need a notify because the adapter
                                    // already holds the same list.
                                    if (orderAdapter == null) {
                                        orderAdapter = new MyOrderAdapter(MyOrderActivity.this, orderList);
                                        lvMyOrder.setAdapter(orderAdapter);
                                    } else {
                                        orderAdapter.notifyDataSetChanged();
                                    }
                                    if (refreshLayout != null) {
                                        refreshLayout.refreshFinish(0);
                                        refreshLayout.loadmoreFinish(0);
                                    }
                                }
                            } else if (obj.getInt("result") == 105) {
                                // The login screen is opened on top of this one; this activity is
                                // not finished, and the list is not changed.
                                mDialog.dismiss();
                                startActivity(new Intent(MyOrderActivity.this, LoginActivity.class));
                            } else {
                                mDialog.dismiss();
                                Toast.makeText(MyOrderActivity.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON, or lacks the "result" field, only
                            // closes the dialog; orderList and the adapter keep their previous
                            // contents.
                            e.printStackTrace();
                            mDialog.dismiss();
                        }


                    }
                });

    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        // The back arrow and the system back button share this logic. If no running task has
        // MyOrderActivity as its base activity, MainActivity is started and goToWoDe is called
        // before finishing. For example, opened from MainActivity, the task's base is
        // MainActivity, so the check is false and MainActivity is started again.
        if (!(isExsitMianActivity(MyOrderActivity.class))) {
            startActivity(new Intent(this, MainActivity.class));
            MainActivity.goToWoDe();
        }
        this.finish();
    }

    @Override
    public void onBackPressed() {
        if (!(isExsitMianActivity(MyOrderActivity.class))) {
            startActivity(new Intent(this, MainActivity.class));
            MainActivity.goToWoDe();
        }
        this.finish();
    }

    // 判断activity是否存在回退栈
    private boolean isExsitMianActivity(Class<?> cls) {
        // The component is resolved first, so a class that is not declared in the manifest returns
        // false without any task being inspected.
        Intent intent = new Intent(this, cls);
        ComponentName cmpName = intent.resolveActivity(getPackageManager());
        boolean flag = false;
        if (cmpName != null) { // 说明系统中存在这个activity
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // Only up to 10 running tasks are inspected, and each is matched on its base (root)
            // activity, not its top activity.
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);
            // 遍历任务栈
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                if (taskInfo.baseActivity.equals(cmpName)) { // 说明它已经启动了
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    @Override
    public void cancelOrder(String order_no, final int position) {
        OkHttpUtils
                .post()
                .url("https://203.0.113.1/api/cancel_order")
                .headers(getHeader(sp.getString("token", "")))
                .addParams("order_no", order_no)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure the row is left unchanged.
                        Toast.makeText(MyOrderActivity.this, "请求失败，检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("取消订单", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getInt("result") == 1) {
                                Toast.makeText(MyOrderActivity.this, "已取消", Toast.LENGTH_SHORT).show();
                                // Only the local row is set to status 2, the value
                                // OrderDetailActivity shows as cancelled; the list is not reloaded
                                // from the server.
                                orderList.get(position).setStatus(2);
                                orderAdapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(MyOrderActivity.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }
}
