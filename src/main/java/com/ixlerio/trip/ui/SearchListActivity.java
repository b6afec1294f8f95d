/*
 * Shows a list of route results and lets the user narrow it through one popup with three
 * switchable panels: a two-level list, a date range and day count, and a sort list. The user can
 * also query by keyword. getData posts the filter fields to one endpoint, and searchData posts the
 * keyword plus the same fields to another. Both fill the shared searchList and store the server's
 * next_page_token. getDataType records which path ran last, so pull-to-refresh and load-more
 * repeat that path. Tapping a row opens RouteDetailActivity with the row's line id.
 */
package com.ixlerio.trip.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.ixlerio.trip.BaseActivity;
import com.ixlerio.trip.R;
import com.ixlerio.trip.adapter.MuDiDiLeftAdapter;
import com.ixlerio.trip.adapter.MuDiDiRightAdapter;
import com.ixlerio.trip.adapter.SearchListAdapter;
import com.ixlerio.trip.adapter.ShaiXuanAdapter;
import com.ixlerio.trip.bean.MuDiDiBean;
import com.ixlerio.trip.bean.MudidiChildBean;
import com.ixlerio.trip.bean.SearchResultBean;
import com.ixlerio.trip.bean.TypeBean;
import com.ixlerio.trip.myview.MyListView;
import com.ixlerio.trip.pulltorefresh.PullToRefreshLayout;
import com.ixlerio.trip.util.Constants;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MuDiDiRightAdapter.DataForMudidiListener so a pick in the right-hand list comes back
 * through getMudidiMessage. All filter state lives in fields of this activity and is read again
 * each time a request body is built.
 */
public class SearchListActivity extends BaseActivity implements MuDiDiRightAdapter.DataForMudidiListener{

    /**
     * Set from the intent extra and shown in tvTypeName only when it is non-null and non-empty;
     * getMudidiMessage later overwrites the shown text.
     */
    private String type_title = "";
    @BindView(R.id.tv_line_title)
    TextView tvTypeName;
    @BindView(R.id.et_mudidi)
    EditText etMudidi;
    @BindView(R.id.tv_bar)
    TextView tvStateBar;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    /**
     * Gray overlay made visible by showPopWindow and hidden again by the popup's dismiss listener.
     */
    @BindView(R.id.tv_gray)
    View view_gray;

    /**
     * A single inflated layout that holds all three filter panels; the popup always shows this
     * view, and the tab handlers toggle which panel is visible.
     */
    private LinearLayout mudidiLayout;
    private LinearLayout llMuDiDi;//目的地布局
    private LinearLayout shaixuanLayout;
    private LinearLayout llDays;//天数布局
    private ListView lvMuDiDiCity;//目的地城市列表
    @BindView(R.id.tv_shaixuan_mudidi)
    TextView tvShaixuanMudidi;
    @BindView(R.id.tv_shaixuan_days)
    TextView tvShaixuanDays;
    @BindView(R.id.tv_shaixuan_shaixuan)
    TextView tvShaixuanShaixuan;

    @BindView(R.id.lv_searchList)
    MyListView lvSearchList;
    /**
     * The one backing list of searchAdapter. Both request paths change it in place with clear and
     * addAll, because the adapter is built once around this reference and only notified
     * afterwards.
     */
    private List<SearchResultBean.DataBean.LineListBean> searchList = new ArrayList<>();
    private SearchListAdapter searchAdapter;
    /**
     * Comes from the "mudidi" intent extra. It must be non-null and non-empty, because
     * initPopWindowView iterates it and reads index 0.
     */
    private List<TypeBean.DataBean> mudidiList;
    private MuDiDiLeftAdapter leftAdapter;
    /**
     * Backing list of rightAdapter, refilled in place by initRightData for whichever left entry is
     * selected.
     */
    private List<MudidiChildBean.DataBean> rightList = new ArrayList<>();
    private MuDiDiRightAdapter rightAdapter;

    @BindView(R.id.tv_noJiLu)
    TextView tvNoJiLu;
    @BindView(R.id.ll_shaixuan)
    LinearLayout ll_shaixuan;
    /**
     * Scratch drawable reused for the up1/down1 arrow images; setBounds must be called before
     * setCompoundDrawables or the image would have no size.
     */
    Drawable drawableRight;
    private ListView lvShaiXuan;//筛选listview
    /**
     * Six sort entries added in initPopWindowView; the tapped index plus one becomes sort_type.
     */
    private List<MuDiDiBean> shaixuanList = new ArrayList<>();
    @BindView(R.id.searchlist_refresh)
    PullToRefreshLayout refreshLayout;


    /**
     * Created lazily by the first showPopWindow call, so it is null until a tab is first tapped;
     * the null checks in the click handlers rely on that.
     */
    private PopupWindow popupWindowMuDiDi;//目的地弹出窗体
    private PopupWindow popupWindowDays;//天数弹出窗体
    private PopupWindow popupWindowShaiXuan;//筛选弹出窗体

    private TextView tvDaysStart, tvDaysEnd;//开始时间、结束时间
    private TextView tvSelectedDays;//天数TextView
    /**
     * Kept at zero or above by the decrement guard; its text in tvSelectedDays is what the
     * requests parse.
     */
    private int days = 0;//选择的天数

    /**
     * Shared by both date pickers, so each dialog opens on the last date picked in either one.
     */
    private Calendar showDate;
    /**
     * Zero until a tab is first tapped, then one of the three SELECT constants; it decides whether
     * tapping a tab closes the open popup or just switches panels.
     */
    private int preSelected;
    private int SELECTMUDIDI = 1, SELECTDAYS = 2, SELECTSHAIXUAN = 3;
    private List<MuDiDiBean> daysList = new ArrayList<>();
    /**
     * Eight-digit yyyyMMdd strings used only to keep the start no later than the end; "" means
     * that end has not been picked yet.
     */
    private String dayStart = "", dayEnd = "";
    /**
     * Zero means no value chosen. searchData zeroes dest_id, dest_level and main_type, and
     * getMudidiMessage sets them again.
     */
    private int dest_level = 0, dest_id = 0, main_type = 0,sort_type = 0;//目的地等级，目的地ID，分类ID，排序类型
    /**
     * "" asks the server for the first page; after each successful response it holds the server's
     * page token, and load-more runs only while it is not "".
     */
    private String next_page_token = "";//获取下一页数据参数
    /**
     * Chosen again each time a new query starts, so refresh and load-more call the same request
     * that produced the current list.
     */
    private int getDataType = 0;//搜索提交请求类型：0/筛选，1/搜索

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);
        ButterKnife.bind(this);
        if (isHideStateBar){
            tvStateBar.setVisibility(View.GONE);
        }

        showDate = Calendar.getInstance();
        // Overwritten later when a left-hand entry is tapped or a right-hand pick arrives.
        main_type = getIntent().getIntExtra("main_type",0);;//跳转时获取
        type_title = getIntent().getStringExtra("type_title");
        if (!"".equals(type_title)&&type_title!=null){
            tvTypeName.setVisibility(View.VISIBLE);
            tvTypeName.setText(type_title);
        }
        // Unchecked cast of the serializable extra. A missing extra leaves null, which
        // initPopWindowView does not tolerate.
        mudidiList = (List<TypeBean.DataBean>) getIntent().getSerializableExtra("mudidi");
        dest_id = getIntent().getIntExtra("dest_id", 0);
        // A destination id passed in by the caller is always treated as level 3.
        if (dest_id!=0){
            dest_level = 3;
        }
        // Must run before getData(0): that method reads tvDaysStart, tvDaysEnd and tvSelectedDays,
        // which are found only in this call.
        initPopWindowView();//初始化弹出筛选框布局

        lvSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While the filter popup is showing, row taps are ignored, so a touch made with a
                // panel open does not leave the screen.
                if (popupWindowMuDiDi!=null){
                    if (!popupWindowMuDiDi.isShowing()){
                        Intent intent = new Intent(SearchListActivity.this,RouteDetailActivity.class);
                        // The position indexes searchList directly, and the id is sent as a String
                        // built by concatenation.
                        intent.putExtra("line_id",""+searchList.get(position).getLine_id());
                        startActivity(intent);
                        overridePendingTransition(R.anim.right_slide_enter_anim,R.anim.left_slide_exit_anim);
                    }
                }else {
                    Intent intent = new Intent(SearchListActivity.this,RouteDetailActivity.class);
                    intent.putExtra("line_id",""+searchList.get(position).getLine_id());
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_slide_enter_anim,R.anim.left_slide_exit_anim);
                }
            }
        });

        etMudidi.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action starts a keyword query from page one, the same as
                // tapping tv_search.
                if (actionId== EditorInfo.IME_ACTION_SEARCH){
                    showmDialog();
                    next_page_token = "";
                    getDataType = 1;
                    searchData(0);
                    // Returning true consumes the action; any other action id is passed on by
                    // returning false.
                    return true;
                }
                return false;
            }
        });

        // The first load always uses the filter path, matching getDataType's initial value of 0.
        showmDialog();
        getData(0);//第一次进入界面获取数据

        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                //下拉刷新从第一页开始，分页参数重置为""
                next_page_token = "";
                // Repeats whichever request produced the list. For example, after a keyword search
                // getDataType is 1, so pulling down calls searchData(0).
                if (getDataType == 0) {//是筛选提交请求，
                    getData(0);
                } else if (getDataType == 1) {//是搜索提交请求
                    searchData(0);
                }
            }
            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                if (!"".equals(next_page_token)) {//有下一页时加载，否则提示没有更多
                    // The page argument 1 makes the callback append rows instead of clearing
                    // searchList.
                    if (getDataType == 0) {//是筛选提交请求，
                        getData(1);
                    } else if (getDataType == 1) {//是搜索提交请求
                        searchData(1);
                    }
                } else {
                    // With no next page, the load-more indicator is closed after a one-second
                    // delay through a main-thread Handler, and then the toast is shown.
                    Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            refreshLayout.loadmoreFinish(0);
                            Toast.makeText(SearchListActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
                        }
                    };
                    handler.sendEmptyMessageDelayed(0, 1000L);
                }

            }
        });
    }

    /**
     * Wires the left list, sort list, date and day controls, and confirm button inside
     * mudidiLayout. It also starts the first right-list request for index 0.
     */
    private void initPopWindowView(){//初始化弹出筛选框布局
        mudidiLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.shaixuan_mudidi, null);
        llMuDiDi = mudidiLayout.findViewById(R.id.ll_mudidi);
        ListView lvMuDiDi = mudidiLayout.findViewById(R.id.lv_mudidi);
        lvMuDiDiCity = mudidiLayout.findViewById(R.id.lv_mudidi_city);

        // Starts with only the first left entry checked, whatever flags the intent data carried.
        for (int i = 0; i < mudidiList.size(); i++) {
            if (i == 0) {
                mudidiList.get(i).setChecked(true);
            } else {
                mudidiList.get(i).setChecked(false);
            }
        }
        leftAdapter = new MuDiDiLeftAdapter(mudidiList, this);
        lvMuDiDi.setAdapter(leftAdapter);
        // Fills the right-hand list for the first entry so the panel is not empty when first
        // opened.
        initRightData(mudidiList.get(0).getId());
        lvMuDiDi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single selection: every flag is cleared before the tapped one is set. The tapped
                // id also becomes main_type for the next getData call.
                for (int i = 0; i < mudidiList.size(); i++) {//点击哪个也得变过来
                    mudidiList.get(i).setChecked(false);
                }
                mudidiList.get(position).setChecked(true);
                main_type = mudidiList.get(position).getId();
                leftAdapter.notifyDataSetChanged();
                initRightData(mudidiList.get(position).getId());

            }
        });

        lvShaiXuan = mudidiLayout.findViewById(R.id.lv_shaixuan);
        // List order fixes the sort code: index 0 gives sort_type 1 and index 5 gives sort_type 6.
        shaixuanList.add(new MuDiDiBean("价格最低开始排序↑", false));
        shaixuanList.add(new MuDiDiBean("价格最高开始排序↓", false));
        shaixuanList.add(new MuDiDiBean("最近的出发日期排序↑", false));
        shaixuanList.add(new MuDiDiBean("最远的出发日期排序↓", false));
        shaixuanList.add(new MuDiDiBean("最少的行程天数排序↑", false));
        shaixuanList.add(new MuDiDiBean("最多的行程天数排序↓", false));
        final ShaiXuanAdapter shaixuanAdapter = new ShaiXuanAdapter(shaixuanList, this);
        lvShaiXuan.setAdapter(shaixuanAdapter);
        lvShaiXuan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (MuDiDiBean bean : shaixuanList) {
                    bean.setChecked(false);
                }
                // Only one sort entry stays checked; the previous choice is unchecked first.
                shaixuanList.get(position).setChecked(true);
                shaixuanAdapter.notifyDataSetChanged();
                // For example, tapping the third entry (position 2) sends sort_type 3 in the next
                // request.
                sort_type = position+1;
                showmDialog();
                // An empty keyword box uses the filter path, otherwise the keyword path; either
                // way paging restarts from the first page.
                if (TextUtils.isEmpty(etMudidi.getText().toString())){
                    next_page_token = "";
                    getDataType = 0;
                    getData(0);
                }else {
                    next_page_token = "";
                    getDataType = 1;
                    searchData(0);
                }

                // After a sort pick the popup closes and all three tab arrows return to down1.
                popupWindowMuDiDi.dismiss();
                drawableRight = getResources().getDrawable(R.mipmap.down1);
                drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                tvShaixuanMudidi.setCompoundDrawables(null, null, drawableRight, null);
                tvShaixuanDays.setCompoundDrawables(null, null, drawableRight, null);
                tvShaixuanShaixuan.setCompoundDrawables(null, null, drawableRight, null);
            }
        });

        llDays = mudidiLayout.findViewById(R.id.ll_days);
        tvDaysStart = mudidiLayout.findViewById(R.id.tv_shaixuan_days_start);
        tvDaysEnd = mudidiLayout.findViewById(R.id.tv_shaixuan_days_end);
        TextView tvDaysJian = mudidiLayout.findViewById(R.id.tv_shaixuan_days_jian);
        TextView tvDaysJia = mudidiLayout.findViewById(R.id.tv_shaixuan_days_jia);
        tvSelectedDays = mudidiLayout.findViewById(R.id.tv_selectdays);
        Button btnConfirm = mudidiLayout.findViewById(R.id.btn_confirm);

        // Tag 0 marks the start date and tag 1 the end date, so selectDate knows which bound to
        // check.
        tvDaysStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDate(tvDaysStart, 0);
            }
        });
        tvDaysEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDate(tvDaysEnd, 1);
            }
        });
        tvDaysJian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter never goes below zero; at zero a toast is shown instead.
                if (days > 0) {
                    days--;
                    tvSelectedDays.setText("" + days);
                } else {
                    Toast.makeText(SearchListActivity.this, "不能再少了呢", Toast.LENGTH_SHORT).show();
                }
            }
        });
        tvDaysJia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no upper limit on the counter.
                days++;
                tvSelectedDays.setText("" + days);
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Confirm applies the current dates and day count by rerunning the query. It
                // chooses the path by the keyword box, as the sort list does.
                showmDialog();
                if (TextUtils.isEmpty(etMudidi.getText().toString())){
                    next_page_token = "";
                    getDataType = 0;
                    getData(0);
                }else {
                    next_page_token = "";
                    getDataType = 1;
                    searchData(0);
                }
                popupWindowMuDiDi.dismiss();
                drawableRight = getResources().getDrawable(R.mipmap.down1);
                drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                tvShaixuanMudidi.setCompoundDrawables(null, null, drawableRight, null);
                tvShaixuanDays.setCompoundDrawables(null, null, drawableRight, null);
                tvShaixuanShaixuan.setCompoundDrawables(null, null, drawableRight, null);
            }
        });
    }

    /**
     * Opens a date dialog starting at showDate. The picked date is formatted as yyyy-MM-dd and
     * stored without hyphens as dayStart or dayEnd. The TextView is updated only when the start
     * stays on or before the end.
     */
    private void selectDate(final TextView tv, final int tag) {//点击选择日期
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // showDate keeps the picked date even when the pick is rejected below, so the next
                // dialog opens on it.
                showDate.set(Calendar.YEAR, year);
                showDate.set(Calendar.MONTH, monthOfYear);
                showDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Removing the hyphens gives an eight-digit yyyyMMdd number. Year, month and day
                // are fixed width, so comparing the integers orders the dates correctly.
                String time = (String) DateFormat.format("yyyy-MM-dd", showDate);
                if (tag == 0) {
                    dayStart = time.replace("-", "");
                    // The order check runs only once the other bound has been picked; otherwise
                    // any date is accepted.
                    if (!"".equals(dayEnd)) {
                        if (Integer.valueOf(dayStart) > Integer.valueOf(dayEnd)) {
                            Toast.makeText(SearchListActivity.this, "请选择早于" + tvDaysEnd.getText().toString() + "的日期", Toast.LENGTH_SHORT).show();
                            // On rejection dayStart is rebuilt from the text still shown in tv, so
                            // the last accepted start stays in effect and the view is unchanged.
                            dayStart = tv.getText().toString().replace("-", "");
                        } else {
                            tv.setText(time);
                        }
                    } else {
                        tv.setText(time);
                    }
                } else if (tag == 1) {
                    dayEnd = time.replace("-", "");
                    if (!"".equals(dayStart)) {
                        if (Integer.valueOf(dayStart) > Integer.valueOf(dayEnd)) {
                            Toast.makeText(SearchListActivity.this, "请选择晚于" + tvDaysStart.getText().toString() + "的日期", Toast.LENGTH_SHORT).show();
                            // Same rollback for the end bound: the shown text, minus hyphens,
                            // becomes dayEnd again.
                            dayEnd = tv.getText().toString().replace("-", "");
                        } else {
                            tv.setText(time);
                        }
                    } else {
                        tv.setText(time);
                    }
                }
                Log.e("selectdate", "" + showDate.getTimeInMillis());
            }
        }, showDate.get(Calendar.YEAR), showDate.get(Calendar.MONTH), showDate.get(Calendar.DAY_OF_MONTH)).show();

    }


    /**
     * Requests the child entries for one left-hand id, using the stored token in the header.
     * Results go into rightList and the right-hand adapter.
     */
    private void initRightData(final int main_type_id) {//获取目的地子分类，右边listview数据
        OkHttpUtils
                .get()
                .url(Constants.MUDIDICHILDLIST)
                .headers(getHeader(sp.getString("token", "")))
                .addParams("main_type_id", "" + main_type_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(SearchListActivity.this, "请求失败，检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("筛选目的地子分类", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            // A "result" of 1 means success; any other value shows the server's
                            // "message" text.
                            if (obj.getInt("result") == 1) {
                                MudidiChildBean childBean = new Gson().fromJson(response, MudidiChildBean.class);
                                if (childBean.getData() != null) {
                                    rightList.clear();
                                    rightList.addAll(childBean.getData());
                                    // The adapter is built once. Later calls pass it the new
                                    // parent id and refresh it, because rightList is changed in
                                    // place.
                                    if (rightAdapter == null) {
                                        rightAdapter = new MuDiDiRightAdapter(rightList, SearchListActivity.this, main_type_id);
                                        lvMuDiDiCity.setAdapter(rightAdapter);
                                    } else {
                                        rightAdapter.updateMainId(main_type_id);
                                        rightAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // Null data empties the right list, and the adapter is
                                    // notified if it exists.
                                    rightList.clear();
                                    if (rightAdapter != null) {
                                        rightAdapter.notifyDataSetChanged();
                                    }
                                    Toast.makeText(SearchListActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(SearchListActivity.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @OnClick({R.id.iv_back, R.id.tv_shaixuan_mudidi, R.id.tv_shaixuan_days, R.id.tv_shaixuan_shaixuan,R.id.tv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Starts a keyword query from page one, discarding any previous paging state.
            case R.id.tv_search://搜索，点击搜索
                showmDialog();
                next_page_token = "";
                getDataType = 1;
                searchData(0);
                break;
            // The three tab cases follow one pattern. If the popup is absent or hidden, that tab's
            // arrow flips to up1 and the popup opens. If it is showing and this tab opened it, the
            // popup closes. If another tab opened it, only the visible panel switches.
            case R.id.tv_shaixuan_mudidi:
                if (popupWindowMuDiDi != null) {
                    if (!popupWindowMuDiDi.isShowing()) {
                        drawableRight = getResources().getDrawable(R.mipmap.up1);
                        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                        tvShaixuanMudidi.setCompoundDrawables(null, null, drawableRight, null);
                        showPopWindow(mudidiLayout);
                    } else {
                        if (preSelected == SELECTMUDIDI) {
                            drawableRight = getResources().getDrawable(R.mipmap.down1);
                            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                            tvShaixuanMudidi.setCompoundDrawables(null, null, drawableRight, null);
                            popupWindowMuDiDi.dismiss();
                        } else {
                            drawableRight = getResources().getDrawable(R.mipmap.up1);
                            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                            tvShaixuanMudidi.setCompoundDrawables(null, null, drawableRight, null);
                        }
                    }
                } else {
                    drawableRight = getResources().getDrawable(R.mipmap.up1);
                    drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                    tvShaixuanMudidi.setCompoundDrawables(null, null, drawableRight, null);
                    showPopWindow(mudidiLayout);
                }
                // Panel visibility and preSelected are set in every branch, including the one that
                // just closed the popup. The other two arrows are reset to down1.
                llMuDiDi.setVisibility(View.VISIBLE);
                llDays.setVisibility(View.GONE);
                lvShaiXuan.setVisibility(View.GONE);
                preSelected = SELECTMUDIDI;
                drawableRight = getResources().getDrawable(R.mipmap.down1);
                drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                tvShaixuanDays.setCompoundDrawables(null, null, drawableRight, null);
                tvShaixuanShaixuan.setCompoundDrawables(null, null, drawableRight, null);
                break;
            // Same pattern as the first tab, showing only the days panel and recording SELECTDAYS.
            case R.id.tv_shaixuan_days:
                if (popupWindowMuDiDi != null) {
                    if (!popupWindowMuDiDi.isShowing()) {
                        drawableRight = getResources().getDrawable(R.mipmap.up1);
                        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                        tvShaixuanDays.setCompoundDrawables(null, null, drawableRight, null);
                        showPopWindow(mudidiLayout);
                    } else {
                        if (preSelected == SELECTDAYS) {
                            drawableRight = getResources().getDrawable(R.mipmap.down1);
                            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                            tvShaixuanDays.setCompoundDrawables(null, null, drawableRight, null);
                            popupWindowMuDiDi.dismiss();
                        } else {
                            drawableRight = getResources().getDrawable(R.mipmap.up1);
                            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                            tvShaixuanDays.setCompoundDrawables(null, null, drawableRight, null);
                        }
                    }
                } else {
                    drawableRight = getResources().getDrawable(R.mipmap.up1);
                    drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                    tvShaixuanDays.setCompoundDrawables(null, null, drawableRight, null);
                    showPopWindow(mudidiLayout);
                }
                llMuDiDi.setVisibility(View.GONE);
                llDays.setVisibility(View.VISIBLE);
                lvShaiXuan.setVisibility(View.GONE);
                preSelected = SELECTDAYS;
                drawableRight = getResources().getDrawable(R.mipmap.down1);
                drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                tvShaixuanMudidi.setCompoundDrawables(null, null, drawableRight, null);
                tvShaixuanShaixuan.setCompoundDrawables(null, null, drawableRight, null);
                break;
            // Same pattern again, showing only the sort list and recording SELECTSHAIXUAN.
            case R.id.tv_shaixuan_shaixuan:
                if (popupWindowMuDiDi != null) {
                    if (!popupWindowMuDiDi.isShowing()) {
                        drawableRight = getResources().getDrawable(R.mipmap.up1);
                        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                        tvShaixuanShaixuan.setCompoundDrawables(null, null, drawableRight, null);
                        showPopWindow(mudidiLayout);
                    } else {
                        if (preSelected == SELECTSHAIXUAN) {
                            drawableRight = getResources().getDrawable(R.mipmap.down1);
                            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                            tvShaixuanShaixuan.setCompoundDrawables(null, null, drawableRight, null);
                            popupWindowMuDiDi.dismiss();
                        } else {
                            drawableRight = getResources().getDrawable(R.mipmap.up1);
                            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                            tvShaixuanShaixuan.setCompoundDrawables(null, null, drawableRight, null);
                        }
                    }
                } else {
                    drawableRight = getResources().getDrawable(R.mipmap.up1);
                    drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                    tvShaixuanShaixuan.setCompoundDrawables(null, null, drawableRight, null);
                    showPopWindow(mudidiLayout);
                }
                llMuDiDi.setVisibility(View.GONE);
                llDays.setVisibility(View.GONE);
                lvShaiXuan.setVisibility(View.VISIBLE);
                preSelected = SELECTSHAIXUAN;
                drawableRight = getResources().getDrawable(R.mipmap.down1);
                drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                tvShaixuanDays.setCompoundDrawables(null, null, drawableRight, null);
                tvShaixuanMudidi.setCompoundDrawables(null, null, drawableRight, null);
                break;
        }
    }

    /**
     * t is 0 for a new query that replaces the list and 1 to append the next page, as getData's
     * tag is. The keyword is sent alongside the same JSON body getData builds.
     */
    private void searchData(int t) {//进行搜索,

        // A keyword query drops any destination or type selection. These stay zero for later
        // getData calls until getMudidiMessage sets them again.
        dest_id = 0;
        dest_level = 0;
        main_type = 0;

        JSONObject postData = new JSONObject();
        try {
            postData.put("city","深圳");
            postData.put("dest_id", dest_id);
            postData.put("dest_level", dest_level);
            // Dates are taken from the TextViews' shown text in yyyy-MM-dd form, not from
            // dayStart/dayEnd.
            postData.put("time_start", tvDaysStart.getText().toString());
            postData.put("time_end", tvDaysEnd.getText().toString());
            // The day count text must parse as an integer; otherwise Integer.valueOf throws
            // NumberFormatException before any request is sent.
            postData.put("days", Integer.valueOf(tvSelectedDays.getText().toString()));
            postData.put("sort_type", sort_type);
            postData.put("main_type", main_type);
            postData.put("next_page_token", next_page_token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("jasonData", postData.toString());
        String postParam = null;
        try {
            // The whole JSON body is URL-encoded as UTF-8 and sent in the "req" form field. If
            // encoding threw, postParam would stay null.
            postParam = URLEncoder.encode(postData.toString(),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .post()
                .url(Constants.SEARCHRESULTLIST)
                .headers(getHeader(sp.getString("token", "")))
                .addParams("keyword", etMudidi.getText().toString())
                .addParams("req",postParam)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(SearchListActivity.this, "请求失败，检查网络", Toast.LENGTH_SHORT).show();
                        mDialog.dismiss();
                        refreshLayout.loadmoreFinish(0);
                        refreshLayout.refreshFinish(0);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("搜索结果列表：", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getInt("result") == 1) {
                                // The keyboard is hidden only after a successful response.
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(etMudidi.getWindowToken(), 0);//强制隐藏键盘
                                SearchResultBean bean = new Gson().fromJson(response, SearchResultBean.class);
                                // A new query clears old rows first; a load-more keeps them and
                                // appends.
                                if (t == 0) {
                                    searchList.clear();
                                }
                                // An empty page shows tvNoJiLu only when nothing is listed. For
                                // example, a second page with no rows keeps the existing rows
                                // visible.
                                if (bean.getData().getLineList()!=null && bean.getData().getLineList().size()>0){
                                    tvNoJiLu.setVisibility(View.GONE);
                                    searchList.addAll(bean.getData().getLineList());
                                }else if (searchList.isEmpty()){
                                    tvNoJiLu.setVisibility(View.VISIBLE);
                                }

                                if (searchAdapter == null){
                                    searchAdapter = new SearchListAdapter(SearchListActivity.this,searchList);
                                    lvSearchList.setAdapter(searchAdapter);
                                }else {
                                    searchAdapter.notifyDataSetChanged();
                                }

                                // The returned token drives the next onLoadMore. When it comes
                                // back as "", load-more shows the no-more toast instead of
                                // requesting.
                                next_page_token = bean.getData().getPageToken();
                                if (refreshLayout!=null){
                                    refreshLayout.loadmoreFinish(0);
                                    refreshLayout.refreshFinish(0);
                                }
                            } else {

                                Toast.makeText(SearchListActivity.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                                refreshLayout.loadmoreFinish(0);
                                refreshLayout.refreshFinish(0);
                            }
                            // The dialog is dismissed for both success and server-reported
                            // failure; the catch block below handles malformed JSON.
                            mDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mDialog.dismiss();
                            refreshLayout.loadmoreFinish(0);
                            refreshLayout.refreshFinish(0);
                        }
                    }
                });
    }


    /**
     * Creates the single popup on first use and shows the given layout below ll_shaixuan. The gray
     * overlay stays visible until the popup is dismissed.
     */
    private void showPopWindow(View view) {//显示筛选弹出框
        if (popupWindowMuDiDi == null) {
            popupWindowMuDiDi = new PopupWindow();
            popupWindowMuDiDi.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindowMuDiDi.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // The popup is neither focusable nor closed by outside touches, so it closes only
            // through the tab toggles, sort picks, confirm or a right-hand pick.
            popupWindowMuDiDi.setFocusable(false);
            popupWindowMuDiDi.setOutsideTouchable(false);
            popupWindowMuDiDi.setBackgroundDrawable(new BitmapDrawable());
        }
        popupWindowMuDiDi.setContentView(view);
        popupWindowMuDiDi.showAsDropDown(ll_shaixuan);
        //监听PopWindow销毁
        popupWindowMuDiDi.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                view_gray.setVisibility(View.GONE);
            }
        });
        view_gray.setVisibility(View.VISIBLE);
    }

    //设置背景半透明
    public void backgroundAlpha(float bgAlpha) {
        // Writes the given alpha to the window attributes and adds FLAG_DIM_BEHIND so the dim
        // applies behind the window.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void getMudidiMessage(int dest_id, int dest_level, int main_type,String title) {
        this.dest_id = dest_id;
        this.dest_level = dest_level;
        this.main_type = main_type;
        tvTypeName.setText(title);
        showmDialog();
        next_page_token = "";
        getDataType = 0;
        // Clearing the keyword keeps later sort picks and confirms on the filter path, matching
        // getDataType 0.
        etMudidi.setText("");
        getData(0);
        // Closes the popup and resets all three arrows, as the sort and confirm handlers do.
        popupWindowMuDiDi.dismiss();
        drawableRight = getResources().getDrawable(R.mipmap.down1);
        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
        tvShaixuanMudidi.setCompoundDrawables(null, null, drawableRight, null);
        tvShaixuanDays.setCompoundDrawables(null, null, drawableRight, null);
        tvShaixuanShaixuan.setCompoundDrawables(null, null, drawableRight, null);
    }

    /**
     * Posts the filter fields as URL-encoded JSON in "req" to the filter endpoint, with no
     * keyword. It handles the result like searchData does, and does not reset the destination
     * fields.
     */
    private void getData(final int tag) {//tag= 0:新的请求，1：上拉加载下一页
        JSONObject postData = new JSONObject();
        try {
            // A fixed city string is sent with every filter request.
            postData.put("city","深圳市");
            postData.put("dest_id", dest_id);
            postData.put("dest_level", dest_level);
            // The shown dates and day count are read at call time, so whatever the panels show
            // when a refresh fires is what gets sent.
            postData.put("time_start", tvDaysStart.getText().toString());
            postData.put("time_end", tvDaysEnd.getText().toString());
            postData.put("days", Integer.valueOf(tvSelectedDays.getText().toString()));
            postData.put("sort_type", sort_type);
            postData.put("main_type", main_type);
            postData.put("next_page_token", next_page_token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("筛选接口jasonData", postData.toString());
        String postParam = null;
        try {
            postParam = URLEncoder.encode(postData.toString(),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e("postParam",postParam);
        OkHttpUtils
                .post()
                .url(Constants.SHAIXUANLIST)
                .headers(getHeader(sp.getString("token", "")))
                .addParams("req",postParam)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(SearchListActivity.this, "请求失败，检查网络", Toast.LENGTH_SHORT).show();
                        mDialog.dismiss();
                        refreshLayout.loadmoreFinish(0);
                        refreshLayout.refreshFinish(0);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("筛选结果列表", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getInt("result") == 1) {
                                SearchResultBean bean = new Gson().fromJson(response, SearchResultBean.class);
                                // tag 0 replaces the list; tag 1, used by load-more, appends the
                                // page.
                                if (tag == 0) {
                                    searchList.clear();
                                }
                                List<SearchResultBean.DataBean.LineListBean> dataList = bean.getData().getLineList();
                                // As in searchData, the empty label appears only when both the new
                                // page and the existing list are empty.
                                if (dataList!=null && dataList.size()>0){
                                    tvNoJiLu.setVisibility(View.GONE);
                                    searchList.addAll(dataList);
                                }else if (searchList.isEmpty()){
                                    tvNoJiLu.setVisibility(View.VISIBLE);
                                }

                                if (searchAdapter == null){
                                    searchAdapter = new SearchListAdapter(SearchListActivity.this,searchList);
                                    lvSearchList.setAdapter(searchAdapter);
                                }else {
                                    searchAdapter.notifyDataSetChanged();
                                }
                                // Stored for onLoadMore; a new query resets it to "" before
                                // calling again.
                                next_page_token = bean.getData().getPageToken();
                                if (refreshLayout!=null){
                                    refreshLayout.loadmoreFinish(0);
                                    refreshLayout.refreshFinish(0);
                                }
                                mDialog.dismiss();
                            } else {
                                // A non-1 result closes the dialog and indicators, shows the
                                // server message and leaves the current rows in place.
                                mDialog.dismiss();
                                Toast.makeText(SearchListActivity.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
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


}
