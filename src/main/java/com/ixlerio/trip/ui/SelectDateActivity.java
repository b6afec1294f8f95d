/*
 * Shows a calendar of the bookable departure dates for one line, lets the user pick a date and a
 * traveller count, and passes the booking on to WriteMessageActivity. onCreate reads the line and
 * preset date from the intent, installs the calendar tap handler and calls initData, whose POST
 * response fills infoList and the calendar and sets the starting date. The date-dependent fields
 * kucun, chengrenPrice, childPrice and team_id are shared by the tap handler, the response
 * callback and the click handler, and each date change overwrites them. The two counters are
 * capped by kucun and priced with the current date's prices.
 */
package com.ixlerio.trip.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.ixlerio.trip.BaseActivity;
import com.ixlerio.trip.R;
import com.ixlerio.trip.bean.SelectDateBean;
import com.ixlerio.trip.calendar.CalendarInfo;
import com.ixlerio.trip.calendar.GridCalendarView;
import com.ixlerio.trip.calendar.MonthView;
import com.ixlerio.trip.util.Constants;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectDateActivity extends BaseActivity {
    @BindView(R.id.tv_statebar)
    TextView tvStateBar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_selectdate_date)
    TextView tvSelectdateDate;
    @BindView(R.id.tv_selectdate_kucun)
    TextView tvSelectdateKucun;
    @BindView(R.id.tv_people_type_chengren)
    TextView tvPeopleTypeChengren;
    @BindView(R.id.tv_people_type_child)
    TextView tvPeopleTypeChild;
    @BindView(R.id.tv_selectChengren)
    TextView tvSelectChengren;
    @BindView(R.id.tv_selectChild)
    TextView tvSelectChild;
    @BindView(R.id.gridMonthView)
    GridCalendarView gridCalendarView;
    @BindView(R.id.tv_totalPrice)
    TextView tvTotalPrice;

    /**
     * Traveller counts changed by the plus and minus buttons; neither goes below zero, and a plus
     * is refused once their sum reaches kucun.
     */
    private int chengrenNum = 0, childNum = 0;
    /**
     * Per-person prices of the currently selected date, copied from its adult_price and
     * child_price; the total shown and sent on is chengrenPrice * chengrenNum + childPrice *
     * childNum.
     */
    private float chengrenPrice = 0, childPrice = 0;
    private String line_id, line_title, startCity;
    /**
     * Stock of the currently selected date, the upper limit for the sum of both traveller counts.
     */
    private int kucun;
    /**
     * Date string from the "date" extra; when it is non-empty, initData opens the calendar on the
     * entry whose time_day equals it.
     */
    private String clikeDate;
    /**
     * Last date tapped in the calendar, built as year-MM-dd so it can be compared with the
     * time_day strings.
     */
    private String seletDate;
    /**
     * Bookable entries from the server; null until initData's first successful response.
     */
    private List<SelectDateBean.DataBean.EnableTeamListBean> infoList;
    private List<CalendarInfo> calendarInfoList = new ArrayList<>();
    /**
     * Id of the selected date's entry, passed on with the order as team_id.
     */
    private int team_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_date);
        ButterKnife.bind(this);
        if (isHideStateBar) {
            tvStateBar.setVisibility(View.GONE);
        }
        tvTitle.setText("选择出行日期");
        line_id = getIntent().getStringExtra("line_id");
        line_title = getIntent().getStringExtra("line_title");
        startCity = getIntent().getStringExtra("startCity");
        clikeDate = getIntent().getStringExtra("date");
        // Shows the loading dialog, which initData's callbacks dismiss on error, after a parsed
        // result and after a JSON failure.
        showmDialog();
        gridCalendarView.setDateClick(new MonthView.IDateClick() {

            @Override
            public void onClickOnDate(int year, int month, int day) {

                // Pads month and day to two digits so the string matches time_day; month 3 and day
                // 7 become "03" and "07".
                String seletMonth = "" + month, seletDay = "" + day;
                if (month < 10) {
                    seletMonth = "0" + month;
                }
                if (day < 10) {
                    seletDay = "0" + day;
                }
                seletDate = year + "-" + seletMonth + "-" + seletDay;
                // A tapped date with no matching entry changes nothing; a match replaces the
                // stock, prices and team_id and reprices the counts already chosen, e.g. prices
                // 100 and 60 with 2 and 1 travellers show ￥260.0.
                for (int i = 0; i < infoList.size(); i++) {
                    SelectDateBean.DataBean.EnableTeamListBean bean = infoList.get(i);
                    if (seletDate.equals(bean.getTime_day())) {
                        tvSelectdateDate.setText(seletDate);
                        kucun = bean.getStock();
                        tvSelectdateKucun.setText("库存" + kucun);
                        tvPeopleTypeChengren.setText("成人（18-64）￥" + bean.getAdult_price());
                        tvPeopleTypeChild.setText("儿童（2-11）￥" + bean.getChild_price());
                        chengrenPrice = bean.getAdult_price();
                        childPrice = bean.getChild_price();
                        team_id = bean.getTeam_id();
                        tvTotalPrice.setText("￥" + (chengrenPrice * chengrenNum + childPrice * childNum));
                    }
                }
            }
        });
        // Runs after the tap handler is installed; the response arrives asynchronously and fills
        // infoList.
        initData();
    }

    /**
     * Posts line_id with the stored token header, builds one CalendarInfo per entry labelled with
     * its adult price, and then selects either the first entry or the one matching clikeDate.
     */
    private void initData() {
        OkHttpUtils
                .post()
                .url(Constants.CANSELETDATE)
                .headers(getHeader(sp.getString("token", "")))
                .addParams("line_id", line_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(SelectDateActivity.this, "请求失败，检查网络", Toast.LENGTH_SHORT).show();
                        mDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.json(response);
                        Log.e("可选团期", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Only a result of 1 is treated as success; any other value shows the
                            // server's message.
                            if (obj.getInt("result") == 1) {
                                SelectDateBean selectDateBean = new Gson().fromJson(response, SelectDateBean.class);
                                infoList = selectDateBean.getData().getEnable_team_list();
                                // An empty or missing list only shows the message and leaves the
                                // calendar and the date fields unset.
                                if (infoList == null || infoList.size() <= 0) {
                                    Toast.makeText(SelectDateActivity.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                                } else {
                                    for (int i = 0; i < infoList.size(); i++) {
                                        SelectDateBean.DataBean.EnableTeamListBean bean = infoList.get(i);
                                        // Assumes time_day has the form year-month-day with
                                        // numeric parts, which parseInt and the three indexes
                                        // below rely on.
                                        String[] date = bean.getTime_day().split("-");
                                        //DecimalFormat是格式化小数的类
                                        DecimalFormat df = new DecimalFormat("00");
                                        String s = df.format(bean.getAdult_price());
                                        calendarInfoList.add(new CalendarInfo(Integer.parseInt(date[0]), Integer.parseInt(date[1]),
                                                Integer.parseInt(date[2]), "￥" + s));
                                    }
                                    // Without a preset date the calendar opens on the first entry;
                                    // the month is passed with one subtracted, so a time_day month
                                    // of 3 is given as 2.
                                    if (clikeDate == null || "".equals(clikeDate)) {
                                        gridCalendarView.setCalendarInfos(calendarInfoList,
                                                calendarInfoList.get(0).year,
                                                calendarInfoList.get(0).month - 1,
                                                calendarInfoList.get(0).day);
                                        tvSelectdateDate.setText(infoList.get(0).getTime_day());
                                        kucun = infoList.get(0).getStock();
                                        tvSelectdateKucun.setText("库存" + kucun);
                                        tvPeopleTypeChengren.setText("成人（18-64）￥" + infoList.get(0).getAdult_price());
                                        tvPeopleTypeChild.setText("儿童（2-11）￥" + infoList.get(0).getChild_price());
                                        chengrenPrice = infoList.get(0).getAdult_price();
                                        childPrice = infoList.get(0).getChild_price();
                                        team_id = infoList.get(0).getTeam_id();
                                    } else {
                                        // With a preset date only an entry whose time_day equals
                                        // it sets the calendar and fields; if none matches,
                                        // setCalendarInfos is not called.
                                        for (int i = 0; i < infoList.size(); i++) {
                                            SelectDateBean.DataBean.EnableTeamListBean bean = infoList.get(i);
                                            if (clikeDate.equals(bean.getTime_day())) {
                                                String[] sel = clikeDate.split("-");
                                                gridCalendarView.setCalendarInfos(calendarInfoList,
                                                        Integer.parseInt(sel[0]),
                                                        Integer.parseInt(sel[1]) - 1,
                                                        Integer.parseInt(sel[2]));
                                                tvSelectdateDate.setText(clikeDate);
                                                kucun = bean.getStock();
                                                tvSelectdateKucun.setText("库存" + kucun);
                                                tvPeopleTypeChengren.setText("成人（18-64）￥" + bean.getAdult_price());
                                                tvPeopleTypeChild.setText("儿童（2-11）￥" + bean.getChild_price());
                                                chengrenPrice = bean.getAdult_price();
                                                childPrice = bean.getChild_price();
                                                team_id = bean.getTeam_id();
                                            }
                                        }
                                    }
                                }
                                mDialog.dismiss();
                            } else {
                                Toast.makeText(SelectDateActivity.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                                mDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(SelectDateActivity.this, "请求失败，检查网络", Toast.LENGTH_SHORT).show();
                            mDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Handles back, the plus and minus buttons for both traveller types and the order button.
     */
    @OnClick({R.id.iv_back, R.id.tv_chengren_jian, R.id.tv_chengren_jia, R.id.tv_child_jian,
            R.id.tv_child_jia, R.id.btn_commitOrder})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_chengren_jian:
                // Minus buttons stop at zero and reprice the total after each change.
                if (chengrenNum > 0) {
                    chengrenNum--;
                    tvSelectChengren.setText("" + chengrenNum);
                    tvTotalPrice.setText("￥" + (chengrenPrice * chengrenNum + childPrice * childNum));
                }
                break;
            case R.id.tv_chengren_jia:
                // Plus buttons refuse once the combined count reaches the stock; with kucun 3 and
                // counts 2 and 1, either plus shows the limit toast.
                if (chengrenNum + childNum >= kucun) {
                    Toast.makeText(this, "已达到库存上限", Toast.LENGTH_SHORT).show();
                    return;
                }
                chengrenNum++;
                tvSelectChengren.setText("" + chengrenNum);
                tvTotalPrice.setText("￥" + (chengrenPrice * chengrenNum + childPrice * childNum));
                break;
            case R.id.tv_child_jian:
                if (childNum > 0) {
                    childNum--;
                    tvSelectChild.setText("" + childNum);
                    tvTotalPrice.setText("￥" + (chengrenPrice * chengrenNum + childPrice * childNum));
                }
                break;
            case R.id.tv_child_jia:
                if (chengrenNum + childNum >= kucun) {
                    Toast.makeText(this, "已达到库存上限", Toast.LENGTH_SHORT).show();
                    return;
                }
                childNum++;
                tvSelectChild.setText("" + childNum);
                tvTotalPrice.setText("￥" + (chengrenPrice * chengrenNum + childPrice * childNum));
                break;
            case R.id.btn_commitOrder:
                // An order needs at least one traveller, and children may not be booked without an
                // adult.
                if ((chengrenNum + childNum) == 0) {
                    Toast.makeText(this, "请选择出行人数", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (childNum > 0 && chengrenNum == 0) {
                    Toast.makeText(this, "儿童需在成人陪同下出行！", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(this, WriteMessageActivity.class);
                intent.putExtra("line_title", line_title);
                intent.putExtra("team_id", team_id);
                intent.putExtra("startCity", startCity);
                // The date sent is the one the date label shows, which was set by the last entry
                // selected.
                intent.putExtra("line_date", tvSelectdateDate.getText().toString());
                intent.putExtra("line_peopleNum", (chengrenNum + childNum));
                intent.putExtra("line_chengrenNum", chengrenNum);
                intent.putExtra("line_childNum", childNum);
                intent.putExtra("chengrenPrice",chengrenPrice);
                intent.putExtra("childPrice",childPrice);
                // Total computed the same way as the label, as a float.
                intent.putExtra("line_peoplePrice", chengrenPrice * chengrenNum + childPrice * childNum);
                startActivity(intent);
                overridePendingTransition(R.anim.right_slide_enter_anim, R.anim.left_slide_exit_anim);
                break;
        }
    }
}
