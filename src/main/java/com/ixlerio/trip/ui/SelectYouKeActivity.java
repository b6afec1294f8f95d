/*
 * Lets the user mark saved travellers for an order, up to the pepple_num passed in, and returns
 * the marked ones as a result. onCreate seeds selectedList from the "selectedYouke" extra and
 * calls initYouKe, whose GET response replaces list and marks each entry whose peer_id appears in
 * selectedList. selectedNum counts the marked entries; item taps change it and each load recounts
 * it. Coming back to the screen after adding a traveller saves the marks into selectedList and
 * reloads, while the login screen opened on result 105 reloads through onActivityResult instead.
 */
package com.ixlerio.trip.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.ixlerio.trip.BaseActivity;
import com.ixlerio.trip.R;
import com.ixlerio.trip.adapter.SelectYouKeAdapter;
import com.ixlerio.trip.bean.ChangLvBean;
import com.ixlerio.trip.util.Constants;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectYouKeActivity extends BaseActivity {
    @BindView(R.id.tv_statebar)
    TextView tvStateBar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_yes)
    TextView tvYes;
    @BindView(R.id.lv_selectYouke)
    ListView lvSelectYouke;
    @BindView(R.id.tv_selectyouke)
    TextView tvSelectyouke;

    /**
     * Created on the first non-empty load and bound to list itself, so later loads refill list in
     * place and only notify it.
     */
    private SelectYouKeAdapter selectAdapter;
    /**
     * Travellers already chosen earlier, received from the caller.
     */
    private List<ChangLvBean.DataBean.PeerListBean> selList;
    private int pepple_num;
    private int selectedNum;
    private List<ChangLvBean.DataBean.PeerListBean> list;
    /**
     * Peers to show as marked after the next load; matching is by peer_id, so entries from the
     * caller match freshly parsed server objects.
     */
    private List<ChangLvBean.DataBean.PeerListBean> selectedList;
    /**
     * False while the login screen opened for result 105 is showing, so onRestart skips its reload
     * and onActivityResult handles that return.
     */
    private Boolean isInitYouKe=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new ArrayList<>();
        selectedList = new ArrayList<>();
        selectedNum = 0;
        setContentView(R.layout.activity_select_you_ke);
        ButterKnife.bind(this);
        if (isHideStateBar) {
            tvStateBar.setVisibility(View.GONE);
        }
        tvTitle.setText("选择游客");
        tvYes.setVisibility(View.VISIBLE);
        pepple_num = getIntent().getIntExtra("pepple_num", 0);
        tvSelectyouke.setText("已选择" + selectedNum + "/" + pepple_num + "位游客");
        selList = (List<ChangLvBean.DataBean.PeerListBean>) getIntent().getSerializableExtra("selectedYouke");
        if (selList != null && selList.size() > 0) {
            selectedList.addAll(selList);
        }
        showmDialog();
        lvSelectYouke.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // With no traveller count passed in, a tap only shows a toast; otherwise it
                // toggles the mark, but a new mark is refused once selectedNum reaches pepple_num.
                if (pepple_num > 0) {
                    if (list.get(i).getSelect()) {
                        list.get(i).setSelect(false);
                        selectedNum--;
                    } else {
                        if (selectedNum < pepple_num) {
                            list.get(i).setSelect(true);
                            selectedNum++;
                        } else {
                            Toast.makeText(SelectYouKeActivity.this, "选择人数已达上限", Toast.LENGTH_SHORT).show();
                        }
                    }
                    selectAdapter.notifyDataSetChanged();
                    tvSelectyouke.setText("已选择" + selectedNum + "/" + pepple_num + "位游客");
                } else {
                    Toast.makeText(SelectYouKeActivity.this, "请先到出行日期页选择出行人数", Toast.LENGTH_SHORT).show();
                }
            }
        });
        initYouKe();
    }

    /**
     * Fetches the saved travellers with the token header; result 1 refreshes the list and 105
     * opens LoginActivity with request code 5.
     */
    private void initYouKe() {
        OkHttpUtils
                .get()
                .url(Constants.CHANGLV)
                .headers(getHeader(sp.getString("token", "")))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(SelectYouKeActivity.this, "请求失败，检查网络", Toast.LENGTH_SHORT).show();
                        mDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("选择游客", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getInt("result") == 1) {
                                isInitYouKe=true;
                                ChangLvBean bean = new Gson().fromJson(response, ChangLvBean.class);
                                // An empty or missing peer list leaves list, the counter and the
                                // adapter unchanged.
                                if (bean.getData().getPeer_list() != null && bean.getData().getPeer_list().size() > 0) {
                                    list.clear();
                                    list.addAll(bean.getData().getPeer_list());
                                    selectedNum = 0;
                                    // Recounts the marks from scratch: an entry is marked only
                                    // when some selectedList entry has its peer_id, e.g. ids 1, 2
                                    // and 3 against selected ids 2 and 5 mark only id 2 and give a
                                    // count of 1.
                                    for (int i = 0; i < list.size(); i++) {
                                        if (selectedList != null && selectedList.size() > 0) {
                                            // The inner loop clears the mark on each mismatch but
                                            // breaks on the first match, so a mismatch that comes
                                            // later cannot unmark the entry.
                                            for (int j = 0; j < selectedList.size(); j++) {
                                                if (list.get(i).getPeer_id() == selectedList.get(j).getPeer_id()) {
                                                    list.get(i).setSelect(true);
                                                    selectedNum++;
                                                    break;
                                                } else {
                                                    list.get(i).setSelect(false);
                                                }
                                            }
                                        } else {
                                            list.get(i).setSelect(false);
                                        }

                                    }
                                    tvSelectyouke.setText("已选择" + selectedNum + "/" + pepple_num + "位游客");
                                    if(selectAdapter==null){
                                        selectAdapter = new SelectYouKeAdapter(SelectYouKeActivity.this, list);
                                        lvSelectYouke.setAdapter(selectAdapter);
                                    }else {
                                        selectAdapter.notifyDataSetChanged();
                                    }
                                }
                            }else if(obj.getInt("result")==105){
                                isInitYouKe=false;
                                Toast.makeText(SelectYouKeActivity.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                                // Request code 5 is the one onActivityResult checks.
                                Intent intent2 = new Intent(SelectYouKeActivity.this, LoginActivity.class);
                                startActivityForResult(intent2, 5);
                                overridePendingTransition(R.anim.right_slide_enter_anim, R.anim.left_slide_exit_anim);
                            }
                            mDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(SelectYouKeActivity.this, "请求失败，检查网络", Toast.LENGTH_SHORT).show();
                            mDialog.dismiss();
                        }
                    }
                });
    }

    @OnClick({R.id.iv_back, R.id.ll_insertYouKe, R.id.tv_yes})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_insertYouKe:
                // Saves the current marks before opening ChangLvMessageActivity in insert mode, so
                // the reload in onRestart keeps them.
                selectedList.clear();
                for (ChangLvBean.DataBean.PeerListBean bean : list) {
                    if (bean.getSelect()) {
                        selectedList.add(bean);
                    }
                }
                Intent intent = new Intent(this, ChangLvMessageActivity.class);
                intent.putExtra("type", "insert");
                startActivity(intent);
                overridePendingTransition(R.anim.right_slide_enter_anim, R.anim.left_slide_exit_anim);
                break;
            case R.id.tv_yes:
                List<ChangLvBean.DataBean.PeerListBean> selectList = new ArrayList<>();
                // Only an exact count can be confirmed; with 3 required and 1 marked, the toast
                // reports 2 still missing.
                if (selectedNum == pepple_num) {
                    for (ChangLvBean.DataBean.PeerListBean selectPeer : list) {
                        if (selectPeer.getSelect()) {
                            selectList.add(selectPeer);
                        }
                    }
                    Intent intent2 = new Intent();
                    intent2.putExtra("selectYouke", (Serializable) selectList);
                    // Result code 1 carries the marked peers as a Serializable list under
                    // "selectYouke".
                    setResult(1, intent2);
                    finish();
                } else {
                    Toast.makeText(this, "还差" + (pepple_num - selectedNum) + "位游客未选择", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On a return other than from the login prompt, the marks are saved into selectedList
        // before reloading, so the refreshed list keeps them.
        if(isInitYouKe){
            selectedList.clear();
            for (ChangLvBean.DataBean.PeerListBean bean : list) {
                if (bean.getSelect()) {
                    selectedList.add(bean);
                }
            }
            initYouKe();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the login screen opened with request 5 returns result code 1.
        if (requestCode == 5 && resultCode == 1) {
            initYouKe();
        }
    }
}
