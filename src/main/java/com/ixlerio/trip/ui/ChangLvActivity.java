/*
 * Shows the signed-in user's frequent-traveller list in a swipeable list, loaded from the server
 * with the stored token on create and again whenever the screen restarts. Tapping a row opens
 * ChangLvMessageActivity in "edit" mode with that row's peer id. The footer button and the
 * layout's insert button open it in "insert" mode. Swiping a row reveals a delete item, which
 * posts the id and, once the server confirms, removes the row locally and lowers the count. The
 * list field is the adapter's backing data, so every update changes it in place and then notifies
 * the adapter instead of setting a new one.
 */
package com.ixlerio.trip.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.ixlerio.trip.BaseActivity;
import com.ixlerio.trip.R;
import com.ixlerio.trip.adapter.ChanglvAdapter;
import com.ixlerio.trip.bean.ChangLvBean;
import com.ixlerio.trip.swipemenulistview.SwipeMenu;
import com.ixlerio.trip.swipemenulistview.SwipeMenuCreator;
import com.ixlerio.trip.swipemenulistview.SwipeMenuItem;
import com.ixlerio.trip.swipemenulistview.SwipeMenuListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常旅资料
 */

public class ChangLvActivity extends BaseActivity {


    @BindView(R.id.lv_changlv)
    SwipeMenuListView lvChanglv;
    @BindView(R.id.tv_changlv_num)
    TextView tvChangLvNum;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_statebar)
    TextView tvStateBar;
    @BindView(R.id.btn_insertChanglv)
    Button btnInsert;
    /**
     * Traveller count shown in the header. It is set from the server's peer_num on each load and
     * decremented locally after each confirmed delete.
     */
    private int renshu;
    /**
     * The adapter is given this same instance, so it must only be changed in place (clear, addAll,
     * remove) and never reassigned.
     */
    private List<ChangLvBean.DataBean.PeerListBean> list = new ArrayList<>();
    /**
     * Stays null until the first load that returns at least one row, which creates and attaches
     * it.
     */
    private ChanglvAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chang_lv);
        ButterKnife.bind(this);
        tvTitle.setText("常旅资料");
        if (isHideStateBar) {
            tvStateBar.setVisibility(View.GONE);
        }
        //弹出加载框
        showmDialog();
        //设置SwipMenuListView
        initListView();
        //获取常旅数据
        initData();


        //ListView的item点击事件
        lvChanglv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position indexes list directly. The "id" extra is read as an int by
                // the detail screen, with a default of 0.
                Intent intent = new Intent(ChangLvActivity.this, ChangLvMessageActivity.class);
                intent.putExtra("type", "edit");
                intent.putExtra("id", list.get(i).getPeer_id());
                startActivity(intent);
                overridePendingTransition(R.anim.right_slide_enter_anim, R.anim.left_slide_exit_anim);

            }
        });


        // The footer is inflated with no parent and wired here by hand, because ButterKnife bound
        // the layout's own btn_insertChanglv and not this inflated copy.
        View footView = getLayoutInflater().inflate(R.layout.layout_btn, null);
        //添加常用旅客的点击事件
        footView.findViewById(R.id.btn_insertChanglv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChangLvActivity.this, ChangLvMessageActivity.class);
                intent.putExtra("type", "insert");
                startActivity(intent);
                overridePendingTransition(R.anim.right_slide_enter_anim, R.anim.left_slide_exit_anim);
            }
        });
        // Added in onCreate, so the footer is in place before the adapter is set later in the load
        // callback.
        lvChanglv.addFooterView(footView);
    }

    private void initListView() {
        // Each swipe menu gets one red "删除" item, 90dp wide, with 18-size white text.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                deleteItem.setWidth(dp2px(90));
                deleteItem.setTitle("删除");
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setTitleSize(18);
                menu.addMenuItem(deleteItem);
            }
        };
        lvChanglv.setMenuCreator(creator);
        lvChanglv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The menu position is used as an index into list. The row is only removed after
                // the server confirms the delete.
                deleteItem(list.get(position));
                return false;
            }
        });
    }

    /**
     * Posts the peer's id as the form field peer_id with the token header. The captured bean is
     * the one that is removed on success.
     */
    private void deleteItem(final ChangLvBean.DataBean.PeerListBean peer) {
        PostFormBuilder post = OkHttpUtils.post();
        post.url("https://203.0.113.1/api/delete_one_peer")
                .headers(getHeader(sp.getString("token" ,"")))
                .addParams("peer_id",peer.getPeer_id()+"")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(ChangLvActivity.this, "请求失败，检查网络", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("常旅资料删除", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            // A result of 1 means success; any other value shows the server's
                            // message and leaves the list unchanged.
                            if (obj.getInt("result") == 1) {
                                // Removes by object match on the captured bean, so the row goes
                                // even if positions shifted while the request was in flight.
                                list.remove(peer);
                                // Keeps the header count in step without refetching. For example,
                                // 3 becomes 2 and the header reads "共计2人".
                                renshu--;
                                tvChangLvNum.setText("常旅资料（共计" + renshu + "人）");
                                adapter.notifyDataSetChanged();
                                Toast.makeText(ChangLvActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(ChangLvActivity.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Converts dp to pixels using the screen density, and the cast truncates. For example, 90dp at
     * density 2.0 gives 180px, and at 1.5 gives 135px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onRestart() {
        // Runs when the user comes back from the detail screen, so added or edited travellers show
        // up. No loading dialog is shown for these reloads.
        super.onRestart();
        Log.e("onRestart", "onRestart()执行了");

        //界面重新可见后重新请求数据
        initData();

    }

    /**
     * 请求常用旅客数据
     */
    private void initData() {
        // Fetches the list with the token header. Every response branch dismisses the dialog shown
        // in onCreate, except the refresh branch that only notifies the adapter.
        GetBuilder get = OkHttpUtils.get();
        get.url("https://203.0.113.1/api/get_my_peer_list")
                .headers(getHeader(sp.getString("token" ,"")))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(ChangLvActivity.this, "请求失败，检查网络", Toast.LENGTH_SHORT).show();
                        mDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("常旅资料", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            //请求成功
                            if (obj.getInt("result") == 1) {
                                ChangLvBean bean = new Gson().fromJson(response, ChangLvBean.class);
                                //设置界面中的常旅人数
                                renshu = bean.getData().getPeer_num();
                                tvChangLvNum.setText("常旅资料（共计" + renshu + "人）");

                                //先做非空判断
                                List<ChangLvBean.DataBean.PeerListBean> PeerList = bean.getData().getPeer_list();
                                // When the list is null or empty, only a "暂无数据" toast is shown.
                                // list and adapter are left as they were.
                                if (PeerList != null && PeerList.size() > 0) {
                                    //隐藏添加常用旅客的按钮
                                    btnInsert.setVisibility(View.GONE);

                                    // Clear followed by addAll replaces the contents while keeping
                                    // the instance the adapter holds.
                                    list.clear();
                                    list.addAll(bean.getData().getPeer_list());
                                    // The first non-empty load creates and attaches the adapter.
                                    // Later loads, such as those from onRestart, only notify it.
                                    if (adapter == null) {
                                        adapter = new ChanglvAdapter(ChangLvActivity.this, list);
                                        //设置适配器
                                        lvChanglv.setAdapter(adapter);
                                        // The dialog is dismissed only in this branch, because the
                                        // else branch runs on reloads that showed no dialog.
                                        mDialog.dismiss();
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {  //没有数据
                                    mDialog.dismiss();
                                    Toast.makeText(ChangLvActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                                }
                            } else if (obj.getInt("result") == 105) {
                                mDialog.dismiss();
                                startActivity(new Intent(ChangLvActivity.this, LoginActivity.class));
                            } else {
                                Toast.makeText(ChangLvActivity.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                                mDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ChangLvActivity.this, "请求失败，检查网络", Toast.LENGTH_SHORT).show();
                            mDialog.dismiss();
                        }
                    }
                });
    }


    /**
     * Handles the back icon and the layout's insert button through ButterKnife. The insert case
     * builds the same "insert" intent as the footer button.
     */
    @OnClick({R.id.iv_back, R.id.btn_insertChanglv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_insertChanglv:
                Intent intent = new Intent(ChangLvActivity.this, ChangLvMessageActivity.class);
                intent.putExtra("type", "insert");
                startActivity(intent);
                overridePendingTransition(R.anim.right_slide_enter_anim, R.anim.left_slide_exit_anim);
                break;
        }
    }
}
