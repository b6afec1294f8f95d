/*
 * Shows a two-pane category browser: a left list of main categories from the "type" argument and a
 * right list of sub-categories fetched from the server for the checked left item. onCreateView
 * marks the first left item checked, builds request headers from the stored token and
 * MainActivity's device id and screen size, and loads that item's children. Tapping a left item
 * moves the checked flag and reloads the right pane through initRightData. The right adapter is
 * created on the first successful response, reused afterwards with the shared rightList, and
 * dropped in onDestroyView so a recreated view gets a new one.
 */
package com.ixlerio.trip.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.ixlerio.trip.MainActivity;
import com.ixlerio.trip.R;
import com.ixlerio.trip.adapter.MuDiDiLeftAdapter;
import com.ixlerio.trip.adapter.MuDiDiRightAdapter;
import com.ixlerio.trip.bean.MudidiChildBean;
import com.ixlerio.trip.bean.TypeBean;
import com.ixlerio.trip.util.Constants;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MuDiDiFragment extends Fragment {
    View view;
    @BindView(R.id.lv_fenlei)
    ListView lvFenlei;
    @BindView(R.id.lv_fenlei_content)
    ListView lvFenleiContent;
    Unbinder unbinder;
    @BindView(R.id.tv_statebar)
    TextView tvStateBar;
    private SharedPreferences sp;
    private Map<String,String> headerMap;
    private List<TypeBean.DataBean> leftList=new ArrayList<>();
    private MuDiDiLeftAdapter leftAdapter;
    private List<MudidiChildBean.DataBean> rightList=new ArrayList<>();
    private MuDiDiRightAdapter rightAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mu_di_di, container, false);
        unbinder = ButterKnife.bind(this, view);
        sp = getActivity().getSharedPreferences("trip", Context.MODE_PRIVATE);

        if (getArguments().getBoolean("isHideStateBar")){
            tvStateBar.setVisibility(View.GONE);
        }
        TypeBean typeBean=(TypeBean) getArguments().getSerializable("type");
        leftList=typeBean.getData();
        // Resets every flag so that index 0 is the one checked item, whatever state the beans
        // arrived with.
        for (int i=0;i<leftList.size();i++){
            if (i==0){
                leftList.get(i).setChecked(true);
            }else {
                leftList.get(i).setChecked(false);
            }

        }
        leftAdapter=new MuDiDiLeftAdapter(leftList,getActivity());
        lvFenlei.setAdapter(leftAdapter);
        // Headers are built once per view and reused by every initRightData call, so a token saved
        // later is picked up only when the view is recreated.
        headerMap=new HashMap<>();
        headerMap.put("User-Token", sp.getString("token","") );
        headerMap.put("Os", "android");
        headerMap.put("Device-Id", MainActivity.imei);
        headerMap.put("Screen",MainActivity.screenSize);
        //默认加载第一项数据
        initRightData(leftList.get(0).getId());
        lvFenlei.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Clear all, then set the tapped index, keeping a single checked item; tapping
                // position 2 leaves item 2 as the one checked.
                for (int j=0;j<leftList.size();j++){
                    leftList.get(j).setChecked(false);
                }
                leftList.get(i).setChecked(true);
                leftAdapter.notifyDataSetChanged();
                initRightData(leftList.get(i).getId());
            }
        });
        return view;

    }
    //获取子分类信息
    private void initRightData(final int main_id){
        // main_id is final because the callback keeps it to hand to the adapter when the response
        // arrives.
        OkHttpUtils.get()
                .url(Constants.MUDIDICHILDLIST)
                .headers(headerMap)
                .addParams("main_type_id",""+main_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // getView() is null once the view is destroyed; returning here avoids
                        // touching unbound views or a detached activity.
                        if (getView()==null) return;
                        Toast.makeText(getActivity(),"请求失败，检查网络",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (getView()==null) return;
                        Log.e("目的地子分类",response);
                        try {
                            JSONObject obj=new JSONObject(response);
                            // Only result == 1 counts as success; any other value shows the
                            // server's "message" text as a toast.
                            if (obj.getInt("result")==1){
                                MudidiChildBean childBean=new Gson().fromJson(response,MudidiChildBean.class);
                                if (childBean.getData()!=null) {
                                    // Clearing and refilling in place keeps the same rightList
                                    // instance that was given to the adapter when it was created.
                                    rightList.clear();
                                    rightList.addAll(childBean.getData());
                                    if (rightAdapter==null){
                                       rightAdapter=new MuDiDiRightAdapter(rightList,getActivity(),leftList,main_id);
                                        lvFenleiContent.setAdapter(rightAdapter);
                                    }else {
                                        // On later loads the adapter is told the new main id and
                                        // redraws from the refilled list.
                                        rightAdapter.updateMainId(main_id);
                                        rightAdapter.notifyDataSetChanged();

                                    }
                                }else {
                                    // A null data array empties the pane as well, so children of
                                    // the previous category are not left on screen.
                                    rightList.clear();
                                    if (rightAdapter!=null) {
                                        rightAdapter.notifyDataSetChanged();
                                    }
                                    Toast.makeText(getActivity(),"暂无数据",Toast.LENGTH_SHORT).show();
                                }
                            }else {
                                Toast.makeText(getActivity(),obj.getString("message"),Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A malformed body is only logged; the right pane keeps whatever it
                            // showed before.
                            e.printStackTrace();
                        }
                    }
                });
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // With the adapter nulled, the first response after the view is recreated builds a fresh
        // adapter and attaches it to the new ListView.
        rightAdapter=null;
    }
}
