/*
 * Runs a keyword search screen: the typed keyword is posted with a paging token, and the matching
 * lines are shown in a pull-to-refresh list whose items open a detail screen. The search key, the
 * search button and pull-to-refresh all start from the first page through initData with tag 0.
 * Load-more sends the stored token with tag 1. Each successful response either replaces or extends
 * searchList and saves the token for the next page. The keyword, the token and the list are shared
 * by every callback, so a refresh or load-more always reuses the last submitted keyword.
 */
package com.ixlerio.trip.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.ixlerio.trip.BaseActivity;
import com.ixlerio.trip.R;
import com.ixlerio.trip.adapter.SearchListAdapter;
import com.ixlerio.trip.bean.SearchResultBean;
import com.ixlerio.trip.myview.MyListView;
import com.ixlerio.trip.pulltorefresh.PullToRefreshLayout;
import com.ixlerio.trip.util.Constants;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {

    @BindView(R.id.lv_searchList)
    MyListView lvSearchList;
    @BindView(R.id.et_mudidi)
    EditText etMudidi;
    @BindView(R.id.tv_noJiLu)
    TextView tvNoJiLu;
    private SearchListAdapter adapter;
    /**
     * Backing list for the adapter; it is only cleared and refilled in place, so the adapter
     * created on the first response keeps seeing current data.
     */
    private List<SearchResultBean.DataBean.LineListBean> searchList = new ArrayList<>();
    @BindView(R.id.searchlist_refresh)
    PullToRefreshLayout refreshLayout;
    /**
     * Empty string means there is no further page. It is reset to "" before every first-page load
     * and replaced from the response after each success.
     */
    private String next_page_token = "";
    /**
     * Captured only when a search is submitted, so text edited but not submitted does not affect
     * refresh or load-more.
     */
    private String mudidi = "";
    @BindView(R.id.tv_bar)
    TextView tvStateBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        if(isHideStateBar){
            tvStateBar.setVisibility(View.GONE);
        }
        // Focus is requested and the keyboard forced visible so the user can type as soon as the
        // screen opens.
        etMudidi.setFocusable(true);
        etMudidi.setFocusableInTouchMode(true);
        etMudidi.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        etMudidi.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false for other actions
                // leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mudidi = etMudidi.getText().toString();
                    showmDialog();
                    // Clearing the token restarts paging for the new keyword, and tag 0 makes the
                    // response replace the old results.
                    next_page_token = "";
                    initData(0,"");
                    return true;
                }
                return false;
            }
        });
        lvSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SearchActivity.this, RouteDetailActivity.class);
                // The position indexes searchList directly, and the id is passed as a string.
                intent.putExtra("line_id", searchList.get(position).getLine_id()+"");
                startActivity(intent);
                overridePendingTransition(R.anim.right_slide_enter_anim, R.anim.left_slide_exit_anim);
            }
        });
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                next_page_token = "";
                initData(0,next_page_token);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // With a token, the next page is requested. Without one, a handler waits 1000 ms,
                // then ends the load-more state and shows a toast.
                if(!"".equals(next_page_token)){
                    initData(1,next_page_token);
                }else {
                    Handler handler = new Handler(){
                        @Override
                        public void handleMessage(Message msg) {
                            refreshLayout.loadmoreFinish(0);
                            Toast.makeText(SearchActivity.this, "没有更多了",Toast.LENGTH_SHORT).show();
                        }
                    };
                    handler.sendEmptyMessageDelayed(0,1000);

                }
            }
        });
    }

    /**
     * tag 0 replaces the list, and any other value appends to it; page is the token sent to the
     * server. The JSON body fixes every filter at zero or empty except the token. It is
     * URL-encoded and posted as "req", alongside the raw token and the keyword.
     */
    private void initData(final int tag, String page) {
        JSONObject postData = new JSONObject();
        try {
            postData.put("city", "");
            postData.put("dest_id", 0);
            postData.put("dest_level", 0);
            postData.put("time_start", "");
            postData.put("time_end", "");
            postData.put("days", 0);
            postData.put("sort_type", 0);
            postData.put("main_type", 0);
            postData.put("next_page_token", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("jasonData", postData.toString());
        String postParam = null;
        try {
            postParam = URLEncoder.encode(postData.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        OkHttpUtils
                .post()
                .url(Constants.SEARCHRESULTLIST)
                .headers(getHeader(sp.getString("token","")))
                .addParams("next_page_token", page)
                .addParams("keyword", mudidi)
                .addParams("req", postParam)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(SearchActivity.this, "请求失败，检查网络", Toast.LENGTH_SHORT).show();
                        mDialog.dismiss();
                        refreshLayout.loadmoreFinish(0);
                        refreshLayout.refreshFinish(0);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("搜索结果列表：", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Only result 1 counts as success; any other value shows the server's
                            // message and ends the loading states.
                            if (obj.getInt("result") == 1) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(etMudidi.getWindowToken(), 0); //强制隐藏键盘
                                SearchResultBean bean = new Gson().fromJson(response, SearchResultBean.class);
                                // Example: a search returns 10 lines and the token "abc".
                                // Load-more (tag 1) appends the next 10 for 20 rows, and a refresh
                                // (tag 0) clears the list before adding the first page again.
                                if(tag == 0){
                                    searchList.clear();
                                    mDialog.dismiss();
                                }
                                // An empty page adds nothing. The no-record text appears only if
                                // the list is still empty, so an empty load-more page keeps the
                                // rows already shown.
                                if(bean.getData().getLineList() != null && bean.getData().getLineList().size()>0){
                                    tvNoJiLu.setVisibility(View.GONE);
                                    searchList.addAll(bean.getData().getLineList());
                                }else if(searchList.isEmpty()) {
                                    tvNoJiLu.setVisibility(View.VISIBLE);
                                }
                                if (adapter == null) {
                                    adapter = new SearchListAdapter(SearchActivity.this, searchList);
                                    lvSearchList.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                    // A new first page scrolls back to the top; appended pages
                                    // keep the current scroll position.
                                    if(tag == 0){
                                        lvSearchList.setSelection(0);
                                    }
                                }
                                // The next load-more sends this value, and an empty token makes
                                // load-more stop asking.
                                next_page_token = bean.getData().getPageToken();
                                if(refreshLayout != null){
                                    refreshLayout.loadmoreFinish(0);
                                    refreshLayout.refreshFinish(0);
                                }
                            }else {
                                mDialog.dismiss();
                                Toast.makeText(SearchActivity.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                                refreshLayout.loadmoreFinish(0);
                                refreshLayout.refreshFinish(0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mDialog.dismiss();
                            refreshLayout.loadmoreFinish(0);
                            refreshLayout.refreshFinish(0);
                        }
                    }
                });
    }

    @OnClick({R.id.iv_back, R.id.tv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                // Same first-page search as the keyboard's search action.
                mudidi = etMudidi.getText().toString();
                showmDialog();
                next_page_token = "";
                initData(0,"");
                break;
        }
    }
}
