/*
 * Shows the user's saved routes in a pull-to-refresh list, fetched from Constants.MYCOLLECT page
 * by page. initData is the one loader: tag 0 replaces the list on first load and pull-down, and
 * tag 1 appends on pull-up. next_page_token, updated from each successful response, decides
 * whether another page can be requested. Tapping a row opens RouteDetailActivity, and a result of
 * 1 from it triggers a refresh; a server result of 105 sends the user to LoginActivity.
 */
package com.ixlerio.trip.ui;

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
import com.ixlerio.trip.R;
import com.ixlerio.trip.adapter.MyFavoriteAdapter;
import com.ixlerio.trip.bean.MyFavoriteBean;
import com.ixlerio.trip.myview.MyListView;
import com.ixlerio.trip.pulltorefresh.PullToRefreshLayout;
import com.ixlerio.trip.util.Constants;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏
 */
public class MyCollectionActivity extends BaseActivity {

    @BindView(R.id.tv_statebar)
    TextView tvStateBar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_noJiLu)
    TextView tvNoJiLu;
    @BindView(R.id.collect_refresh)
    PullToRefreshLayout refreshLayout;
    @BindView(R.id.lv_myCollect)
    MyListView lvMyCollect;
    /**
     * Page cursor, where an empty string means no further page. For example, if the first page
     * returns t1 with 10 items, load-more sends t1 and gets 5 items and an empty token, leaving 15
     * rows, and the next pull-up just ends.
     */
    private String next_page_token="";
    /**
     * Given to the adapter by reference, so clearing or appending here and then calling
     * notifyDataSetChanged updates the list view.
     */
    private List<MyFavoriteBean.DataBean.FavorListBean> collectList = new ArrayList<>();
    private MyFavoriteAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        ButterKnife.bind(this);
        tvTitle.setText("我的收藏");
        if(isHideStateBar){
            tvStateBar.setVisibility(View.GONE);
        }
        showmDialog();
        // The first load uses the initial empty token with tag 0; the dialog shown just before is
        // dismissed in the response.
        initData( next_page_token,0);
        lvMyCollect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyCollectionActivity.this, RouteDetailActivity.class);
                // line_id is sent as a string, and request code 1 lets onActivityResult refresh
                // when the detail screen returns result 1.
                intent.putExtra("line_id",collectList.get(position).getLine_id()+"");
                startActivityForResult(intent,1);
                overridePendingTransition(R.anim.right_slide_enter_anim, R.anim.left_slide_exit_anim);
            }
        });
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-down always restarts from the first page by passing an empty token rather
                // than next_page_token.
                initData("",0);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                if(!"".equals(next_page_token)){
                    initData(next_page_token,1);
                }else{
                    // With no token left, no request is made; a Handler on the calling thread's
                    // looper closes the load-more indicator after 1000 ms and shows a toast.
                    new Handler(){
                        @Override
                        public void handleMessage(Message msg) {
                            refreshLayout.loadmoreFinish(0);
                            Toast.makeText(MyCollectionActivity.this,"没有更多了",Toast.LENGTH_SHORT).show();
                        }
                    }.sendEmptyMessageDelayed(0,1000);
                }
            }
        });
    }

    private void initData(String next_page,final int tag) {
        OkHttpUtils.get().url(Constants.MYCOLLECT).headers(getHeader(sp.getString("token",""))).addParams("next_page_token",next_page).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(MyCollectionActivity.this,"请求失败，检查网络",Toast.LENGTH_SHORT).show();
                mDialog.dismiss();
                refreshLayout.refreshFinish(0);
                refreshLayout.loadmoreFinish(0);
            }
            @Override
            public void onResponse(String response, int id) {
                Log.e("我的收藏",response);
                // Both indicators are finished up front whatever the outcome, because one callback
                // serves both refresh and load-more.
                refreshLayout.refreshFinish(0);
                refreshLayout.loadmoreFinish(0);
                try {
                    JSONObject obj=new JSONObject(response);
                    if(obj.getInt("result")==1){
                        MyFavoriteBean bean = new Gson().fromJson(response, MyFavoriteBean.class);
                        next_page_token=bean.getData().getNext_page_token();
                        // On tag 0 the old rows are dropped before the new page is added, so a
                        // refresh never duplicates rows.
                        if(tag==0){
                            collectList.clear();
                            mDialog.dismiss();
                        }
                        List<MyFavoriteBean.DataBean.FavorListBean> favorList = bean.getData().getFavor_list();
                        // An empty or missing page only shows a toast: after a refresh the list
                        // stays empty, and after load-more the rows already shown are kept.
                        if(favorList==null||favorList.size()<=0){
                            mDialog.dismiss();
                            Toast.makeText(MyCollectionActivity.this,"暂无数据",Toast.LENGTH_SHORT).show();
                        }else {
                            collectList.addAll(favorList);
                        }
                        // The adapter is created once, on the first successful response; later
                        // responses reuse it.
                        if(adapter==null){
                            adapter=new MyFavoriteAdapter(MyCollectionActivity.this,collectList);
                            lvMyCollect.setAdapter(adapter);
                        }else {
                            adapter.notifyDataSetChanged();
                        }
                        if(refreshLayout!=null){
                            refreshLayout.refreshFinish(0);
                            refreshLayout.loadmoreFinish(0);
                        }
                    }else if(obj.getInt("result")==105){
                        mDialog.dismiss();
                        startActivity(new Intent(MyCollectionActivity.this,LoginActivity.class));
                    }else {
                        mDialog.dismiss();
                        Toast.makeText(MyCollectionActivity.this,obj.getString("message"),Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    mDialog.dismiss();
                }
            }
        });
    }


    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==1&&resultCode==1){//从详情页返回刷新
            // autoRefresh goes through onRefresh, which reloads from the first page.
            refreshLayout.autoRefresh();
        }
    }
}
