/*
 * Shows the sales departments for the user's saved city and lets the user pick one as their travel
 * expert. onCreate binds the views, shows the city and the loading dialog, then calls
 * initDepartment, which posts the city with the token header. The response's departments are all
 * marked unselected and handed to a GuanjiaDepartmentAdapter, with this activity as its
 * DataCallBack. The adapter then calls selectGuanjia, which posts the chosen sales id. On success
 * it stores the expert's details in the shared preferences and closes the screen.
 */
package com.ixlerio.trip.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixlerio.trip.BaseActivity;
import com.ixlerio.trip.JsonGenericsSerializator;
import com.ixlerio.trip.R;
import com.ixlerio.trip.adapter.GuanjiaDepartmentAdapter;
import com.ixlerio.trip.bean.DepartmentBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.GenericsCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGuanjiaActivity extends BaseActivity implements GuanjiaDepartmentAdapter.DataCallBack {

    @BindView(R.id.tv_statebar)
    TextView tvStateBar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_guanjia_city)
    TextView tvGuanjiaCity;
    @BindView(R.id.lv_guanjia_department)
    ListView lvGuanjiaDepartment;
    /**
     * Built only when the department response arrives, so it is null while the request is pending
     * or after it fails.
     */
    private GuanjiaDepartmentAdapter departmentAdapter;


    private List<String> groupList;//定义组列表
    private List<List<String>> childList;//定义子列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_guanjia);
        ButterKnife.bind(this);
        tvTitle.setText("我的旅游专家");
        // isHideStateBar is inherited, and when set the status-bar spacer view is removed from the
        // layout.
        if (isHideStateBar) {
            tvStateBar.setVisibility(View.GONE);
        }
        // With no saved city the default null is concatenated, so the label ends in the text null.
        tvGuanjiaCity.setText("所在城市：" + sp.getString("curCity", null));
        // The dialog is dismissed in both onError and onResponse, so it stays up for exactly one
        // request.
        showmDialog();
        initDepartment();

    }


    private void initDepartment() {
        OkHttpUtils.post().url("https://203.0.113.1/api/get_sales_department")
                .headers(getHeader(sp.getString("token", "")))
                .addParams("city", sp.getString("curCity", ""))
                .build().execute(new GenericsCallback<DepartmentBean>(new JsonGenericsSerializator()) {

            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(MyGuanjiaActivity.this, "请求失败，检查网络", Toast.LENGTH_SHORT).show();
                mDialog.dismiss();
            }

            @Override
            public void onResponse(DepartmentBean response, int id) {
                List<DepartmentBean.DataBean> departmentList = response.getData();
                // Resetting every flag makes the list start with no department selected, whatever
                // the server sent.
                for (DepartmentBean.DataBean bean : departmentList) {
                    bean.setSelected(false);
                }

                // The adapter gets the same auth header and this activity as its callback, so a
                // choice in the list comes back through selectGuanjia.
                departmentAdapter = new GuanjiaDepartmentAdapter(MyGuanjiaActivity.this, departmentList, getHeader(sp.getString("token", "")), MyGuanjiaActivity.this);
                lvGuanjiaDepartment.setAdapter(departmentAdapter);
                mDialog.dismiss();
            }
        });
    }


    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    //选择私旅管家
    @Override
    public void selectGuanjia(final int sales_id, final String name, final String phone, final String qq, final String partName, final String headImg) {
        Log.e("qqqqqqq", sales_id + " " + name + " " + phone + " " + qq + " " + partName);
        OkHttpUtils.post().url("https://203.0.113.1/api/change_my_mavin")
                .headers(getHeader(sp.getString("token", "")))
                .addParams("sales_id", "" + sales_id)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(MyGuanjiaActivity.this, "请求失败，检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("修改旅游专家", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    // A result of 1 means the change was accepted, and any other value shows the
                    // server's message and keeps the screen open.
                    if (obj.getInt("result") == 1) {
                        Toast.makeText(MyGuanjiaActivity.this, "已指定私旅管家", Toast.LENGTH_SHORT).show();
                        Log.e("已选择管家id", sales_id + "");
                        // commit writes synchronously, so the six keys are stored before finish
                        // returns to the previous screen.
                        sp.edit().
                                putString("guanjiaName", name).
                                putString("guanjiaPhone", phone).
                                putString("guanjiaQQ", qq).
                                putString("guanjiaPart", partName).
                                putString("guanjiaHeadImg", headImg).
                                putInt("guanjiaId", sales_id).commit();
                        finish();
                    } else {
                        Toast.makeText(MyGuanjiaActivity.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e1) {
                    // An unparsable response is reported with the same toast as a network failure.
                    e1.printStackTrace();
                    Toast.makeText(MyGuanjiaActivity.this, "请求失败，检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
