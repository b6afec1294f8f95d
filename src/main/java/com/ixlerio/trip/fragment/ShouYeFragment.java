/*
 * Builds a home screen: a five-column category grid from the "type" argument, an auto-advancing
 * banner with indicator dots, a rotating tip line, and tabbed recommendation pages whose tab strip
 * has a pinned copy shown once the scroll passes the top section. onCreateView shows a
 * non-cancelable loading dialog, sets up the grid and headers, then calls initBanner. The banner
 * request, on success or failure, chains into initRecommend, whose callback dismisses the dialog.
 * A Handler advances the banner every 3000 ms; onStop removes its pending message and onStart
 * restarts it after the first start.
 */
package com.ixlerio.trip.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.ixlerio.trip.JsonGenericsSerializator;
import com.ixlerio.trip.MainActivity;
import com.ixlerio.trip.R;
import com.ixlerio.trip.adapter.CustomPagerAdapter;
import com.ixlerio.trip.adapter.ShouYeAdvertAdapter;
import com.ixlerio.trip.adapter.ShouYeTypeAdapter;
import com.ixlerio.trip.bean.BannerBean;
import com.ixlerio.trip.bean.ReCommendBean;
import com.ixlerio.trip.bean.TypeBean;
import com.ixlerio.trip.myview.AutoHeightViewPager;
import com.ixlerio.trip.myview.LooperTextView;
import com.ixlerio.trip.myview.MyScrollView;
import com.ixlerio.trip.ui.SearchActivity;
import com.ixlerio.trip.util.Constants;
import com.ixlerio.trip.util.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ShouYeFragment extends Fragment {

    View view;
    @BindView(R.id.vp_advert)
    ViewPager vpAdvert;
    Unbinder unbinder;
    @BindView(R.id.tv_statebar)
    TextView tvStateBar;
    @BindView(R.id.et_mudidi)
    TextView etMudidi;
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.ll_points)
    LinearLayout ll_points;
    @BindView(R.id.tv_note)
    LooperTextView tvNote;
    @BindView(R.id.ll_topAllViews)
    LinearLayout llTopAllViews;
    @BindView(R.id.myScrollview)
    MyScrollView myScrollview;

    @BindView(R.id.tv_hot)
    TextView tvHot;
    @BindView(R.id.tl_tuijian)
    TabLayout tlTuijian;
    @BindView(R.id.vp_tuijian)
    AutoHeightViewPager vpTuijian;
    @BindView(R.id.recycleview_type)
    RecyclerView recycleviewType;
    @BindView(R.id.tl_tuijianTop)
    TabLayout tlTuijianTop;


    /**
     * One ImageView per banner entry; its size is the modulus that maps pager positions onto dots.
     */
    private List<ImageView> imgList = new ArrayList<>();
    private Map<String,String> headerMap;
    private BannerBean bean;
    /**
     * Index of the dot currently selected, kept between 0 and imgList.size() - 1.
     */
    private int prePosition = 0;
    private SharedPreferences sp;
    private List<TypeBean.DataBean> menu = new ArrayList<>();
    public Dialog mDialog;
    private Intent intent;
    private List<ReCommendBean.DataBean> tuijianList = new ArrayList<>();
    private List<String> hotList = new ArrayList<>();
    //记录第一次获取焦点
    private Boolean isFirst = true;
    private List<Fragment> fragments=new ArrayList<>();
    private List<String> tabTexts=new ArrayList<>();
    private String imei;
    private String screenSize;
    private int searchLayoutTop;//标记顶部高度

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_shou_ye, container, false);
        unbinder = ButterKnife.bind(this, view);
        sp = getActivity().getSharedPreferences("trip", Context.MODE_PRIVATE);
        imei = MainActivity.imei;
        screenSize = MainActivity.screenSize;
        Log.e("imei",imei+" "+screenSize);
        tvHot.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC | Typeface.BOLD);
        // The progress view is installed after show(), once the AlertDialog has built its own
        // window content.
        mDialog = new AlertDialog.Builder(getActivity(), R.style.dialogLoading).create();
        mDialog.show();
        mDialog.setContentView(Utils.getProgressBar(getActivity()));
        mDialog.setCancelable(false);
        if (getArguments().getBoolean("isHideStateBar")){
            tvStateBar.setVisibility(View.GONE);
        }
        TypeBean typeBean = (TypeBean) getArguments().getSerializable("type");
        menu = typeBean.getData();
        ShouYeTypeAdapter adapter = new ShouYeTypeAdapter(menu, getActivity());
        recycleviewType.setAdapter(adapter);
        headerMap = new HashMap<>();
        headerMap.put("User-Token", sp.getString("token", ""));
        headerMap.put("Os", "android");
        headerMap.put("Device-Id", MainActivity.imei);
        headerMap.put("Screen",MainActivity.screenSize );
        // Five columns, so categories fill rows of five; 12 items give rows of 5, 5 and 2.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(getActivity(), 5);
        recycleviewType.setLayoutManager(mGridLayoutManager);

        // Compares against searchLayoutTop, the bottom of the top section recorded in
        // initLinesData: at or past it the pinned tab copy appears, above it the copy is hidden.
        myScrollview.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                if (scrollY>=searchLayoutTop) {
                    tlTuijianTop.setVisibility(View.VISIBLE);
                }else {
                    tlTuijianTop.setVisibility(View.GONE);
                }
            }
        });
        // The tip line rotates five fixed strings, not server data.
        hotList.add("消息1");
        hotList.add("消息2");
        hotList.add("消息3");
        hotList.add("消息4");
        hotList.add("消息5");
        tvNote.setTipList(hotList);
        tvNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click only logs curTipIndex and a derived index; curTipIndex 7 with five
                // tips logs (7 - 2) % 5 = 0.
                Log.e("position",""+tvNote.curTipIndex);
                Log.e("index",""+((tvNote.curTipIndex-2)%hotList.size()));
            }
        });
        initBanner();
        return view;
    }

    /**
     * Writes the given text into the city label; it must be called while the view is bound, since
     * tvCity is null after onDestroyView.
     */
    public void setProvince(String province) {
        tvCity.setText(province);
    }
    private void initBanner(){

        // Both outcomes continue to initRecommend, so the recommendation callback is what
        // dismisses the loading dialog.
        OkHttpUtils.get().url(Constants.INDEXBANNER)
                .headers(headerMap)
                .build().execute(new GenericsCallback<BannerBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (getView()==null) return;
                Toast.makeText(getActivity(),"请求失败，检查网络",Toast.LENGTH_SHORT).show();
                initRecommend();
            }

            @Override
            public void onResponse(BannerBean response, int id) {
                    if (getView()==null) return;
                    bean=response;
                    initAdvert();
                    initRecommend();
            }
        });

    }
    /**
     * Message 1 moves the banner one page forward and re-posts itself, forming a 3000 ms loop that
     * runs until message 1 is removed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                vpAdvert.setCurrentItem(vpAdvert.getCurrentItem() + 1);
                sendMessageDelayed(obtainMessage(1), 3000);
            }
        }
    };
    private void initAdvert() {
        List<BannerBean.DataBean> data=bean.getData();
        imgList.clear();
        // prePosition must index an existing dot; an empty list returns before any dot, adapter or
        // timer is set up.
        prePosition = 0;
        if (data.isEmpty()) return;
        for (int i=0;i< data.size();i++){
            ImageView iv=new ImageView(getActivity());
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(getActivity()).load(data.get(i).getImage())
                    .placeholder(R.mipmap.ic_launcher2)
                    .error( R.mipmap.noimg2)

                    .centerCrop()
                    .into(iv);
            View view=new View(getActivity());
            // Each dot is a 20 by 20 px view with a 12 px left gap, styled by choice_selector,
            // whose selected state marks the current page.
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(20,20);
            params.leftMargin=12;
            view.setLayoutParams(params);
            view.setBackgroundResource(R.drawable.choice_selector);
            ll_points.addView(view);
            imgList.add(iv);
        }

        // 默认选中
        ll_points.getChildAt(0).setBackgroundResource(R.drawable.choice_selector);
        // Dot 0 starts selected, matching prePosition 0.
        ll_points.getChildAt(0).setSelected(true);
        ShouYeAdvertAdapter adapter =new ShouYeAdvertAdapter(getActivity(),imgList,data);
        vpAdvert.setAdapter(adapter);
        // Removing any queued tick first keeps a single timer loop if initAdvert runs again.
        handler.removeMessages(1);
        handler.sendMessageDelayed(handler.obtainMessage(1), 3000);
        vpAdvert.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions wrap onto dots by modulo: with 4 images, position 9 selects dot 9 % 4
                // = 1, the dot at prePosition is deselected, and prePosition becomes 1.
                ll_points.getChildAt(position % imgList.size()).setBackgroundResource(R.drawable.choice_selector);
                ll_points.getChildAt(position % imgList.size()).setSelected(true);
                ll_points.getChildAt(prePosition).setBackgroundResource(R.drawable.choice_selector);
                ll_points.getChildAt(prePosition).setSelected(false);
                prePosition = position % imgList.size();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    /**
     * Dismisses the loading dialog on success or error, unless the view is already gone.
     */
    private void initRecommend() {
        OkHttpUtils.get().url(Constants.MAINRECOMMENDLIST)
                .headers(headerMap)
                .build().execute(new GenericsCallback<ReCommendBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (getView()==null) return;
                Toast.makeText(getActivity(),"请求失败，检查网络",Toast.LENGTH_SHORT).show();
                mDialog.dismiss();
            }

            @Override
            public void onResponse(ReCommendBean response, int id) {
                if (getView()==null) return;
                // Each recommendation group becomes one tab title and one RecommendFragment
                // holding that group's line list.
                List<ReCommendBean.DataBean.RecomListBean> recomlist=response.getData().getRecom_list();
                 initLinesData(recomlist);
                mDialog.dismiss();

            }
        });
    }

    private void initLinesData(final List<ReCommendBean.DataBean.RecomListBean> recomlist) {
        fragments.clear();
        tabTexts.clear();
        for (int i=0;i<recomlist.size();i++){
            RecommendFragment fragment0=new RecommendFragment();
            Bundle bundle=new Bundle();
            bundle.putSerializable("bean", (Serializable) recomlist.get(i).getLine_list());
            fragment0.setArguments(bundle);
            fragments.add(fragment0);
            tabTexts.add(recomlist.get(i).getLine_type_name());
            tlTuijian.addTab(tlTuijian.newTab().setText(recomlist.get(i).getLine_type_name()));
            tlTuijianTop.addTab(tlTuijianTop.newTab().setText(recomlist.get(i).getLine_type_name()));
        }

        // Keeps up to three pages on each side of the current one alive instead of recreating
        // them.
        vpTuijian.setOffscreenPageLimit(3);
        vpTuijian.setAdapter(new CustomPagerAdapter(getChildFragmentManager(),fragments,tabTexts));
        // Both tab strips are bound to the same pager, so choosing a tab in either one moves the
        // pager and both indicators follow.
        tlTuijian.setupWithViewPager(vpTuijian);
        vpTuijian.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Changing page scrolls to 10 px past the top section, so the page content starts
                // just below it.
                myScrollview.scrollTo(0,searchLayoutTop+10);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tlTuijianTop.setupWithViewPager(vpTuijian);
        // Read after tabs and pager are filled; it is the section's bottom at this moment, which
        // is 0 if the layout has not been laid out yet.
        searchLayoutTop=llTopAllViews.getBottom();
    }

    @OnClick(R.id.tv_city)
    public void onViewClicked() {

    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the banner loop while the fragment is not visible.
        handler.removeMessages(1);
    }
    @Override
    public void onStart() {
        super.onStart();
        // The first onStart is skipped because initAdvert starts the loop itself once banner data
        // arrives.
        if (!isFirst){
            handler.sendMessageDelayed(handler.obtainMessage(1), 3000);
        }
        isFirst=false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Dismissing here also covers a view destroyed before the recommendation callback ran.
        mDialog.dismiss();
    }

    @OnClick(R.id.et_mudidi)
    public void Mudidi() {
        // Opens SearchActivity with the same slide transition used elsewhere in these fragments.
        intent=new Intent(getActivity(),SearchActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.right_slide_enter_anim,R.anim.left_slide_exit_anim);
    }

}
