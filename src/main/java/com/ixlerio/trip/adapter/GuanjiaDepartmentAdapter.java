/*
 * Drives an expandable list of departments, where each row carries a nested list of staff. The
 * selected flag and sales_list live on each DepartmentBean.DataBean, so the state survives row
 * recycling. A tap flips the flag, a newly opened row triggers initSales, and every change calls
 * notifyDataSetChanged so getView rebuilds the nested rows from the bean. initSales posts the
 * department id with the screen's headers; on result 1 it stores the parsed staff list and
 * refreshes again. A tap on a staff row passes that person's details and the department name to
 * DataCallBack.
 */
package com.ixlerio.trip.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ixlerio.trip.R;
import com.ixlerio.trip.bean.DepartmentBean;
import com.ixlerio.trip.util.Constants;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择旅游专家页面的营业部列表。点击营业部展开（selected），从服务器获取该营业部的旅游专家并列在下面，
 * 再次点击收起；点击某个旅游专家通过DataCallBack交给页面处理。
 */
public class GuanjiaDepartmentAdapter extends BaseAdapter {
    private Context context;
    private List<DepartmentBean.DataBean> list;
    /**
     * Headers supplied by the hosting screen and sent with every staff request.
     */
    private Map<String, String> headerMap;
    private DataCallBack callBack;

    public GuanjiaDepartmentAdapter(Context context, List<DepartmentBean.DataBean> list, Map<String, String> headerMap, DataCallBack callBack) {
        this.context = context;
        this.list = list;
        this.headerMap = headerMap;
        this.callBack = callBack;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_guanjia_department, parent, false);
            holder = new ViewHolder();
            holder.tvDepartment = convertView.findViewById(R.id.tv_guanjia_department_name);
            holder.llSales = convertView.findViewById(R.id.ll_guanjia_sales);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DepartmentBean.DataBean bean = list.get(position);
        holder.tvDepartment.setText(bean.getDep_name());
        // The arrow reflects the current flag: up while expanded, down while collapsed.
        Drawable drawableRight = context.getResources().getDrawable(bean.getSelected() ? R.mipmap.up1 : R.mipmap.down1);
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set first or
        // the icon has zero size.
        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
        holder.tvDepartment.setCompoundDrawables(null, null, drawableRight, null);
        // A new listener is attached on every bind so it captures the bean for this position, not
        // one left over from a recycled row.
        holder.tvDepartment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: tapping a collapsed row sets selected to true, starts initSales and
                // refreshes at once, so the arrow flips before the staff arrive. Tapping it again
                // sets selected to false, skips the request, and the refresh hides the staff.
                bean.setSelected(!bean.getSelected());
                if (bean.getSelected()) {
                    initSales(bean);
                }
                notifyDataSetChanged();
            }
        });

        // The container is emptied on every bind because a recycled row may still hold another
        // department's staff views.
        holder.llSales.removeAllViews();
        // Before the first response sales_list is null and only an empty container shows. A row
        // reopened later shows the previously fetched list until the new one replaces it.
        if (bean.getSelected() && bean.getSales_list() != null) {
            for (final DepartmentBean.DataBean.SalesListBean sales : bean.getSales_list()) {
                View salesView = LayoutInflater.from(context).inflate(R.layout.item_guanjia_sales, holder.llSales, false);
                ImageView ivHead = salesView.findViewById(R.id.iv_guanjia_sales_head);
                // Glide shows the launcher icon while loading and the noimg image when the head
                // image fails.
                Glide.with(context).load(sales.getHead_img()).placeholder(R.mipmap.ic_launcher).error(R.mipmap.noimg).into(ivHead);
                ((TextView) salesView.findViewById(R.id.tv_guanjia_sales_name)).setText(sales.getNames());
                ((TextView) salesView.findViewById(R.id.tv_guanjia_sales_phone)).setText(sales.getPhone_num());
                salesView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The department name comes from the outer department bean, not from the
                        // staff entry.
                        callBack.selectGuanjia(sales.getSales_id(), sales.getNames(), sales.getPhone_num(), sales.getQq(), bean.getDep_name(), sales.getHead_img());
                    }
                });
                holder.llSales.addView(salesView);
            }
        }
        // GONE rather than INVISIBLE, so collapsed rows take no space.
        holder.llSales.setVisibility(bean.getSelected() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    //获取营业部的旅游专家列表
    private void initSales(final DepartmentBean.DataBean bean) {
        OkHttpUtils.post().url(Constants.MYTRIPERList)
                .headers(headerMap)
                .addParams("dep_id", "" + bean.getDep_id())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(context, "请求失败，检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // Only result 1 counts as success. Any other value shows the server's message
                    // text as a toast.
                    if (obj.getInt("result") == 1) {
                        // Gson parses the data array straight into a SalesListBean array.
                        // Arrays.asList then wraps it as a fixed-size list.
                        DepartmentBean.DataBean.SalesListBean[] sales = new Gson().fromJson(obj.getJSONArray("data").toString(), DepartmentBean.DataBean.SalesListBean[].class);
                        bean.setSales_list(Arrays.asList(sales));
                        // The bean is updated even if the row was collapsed in the meantime; the
                        // refresh then shows nothing, since getView checks selected.
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, obj.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON, or that lacks the result, data or message fields,
                    // only logs the stack trace, and the row stays as it was.
                    e.printStackTrace();
                }
            }
        });
    }

    class ViewHolder {
        TextView tvDepartment;
        LinearLayout llSales;
    }

    /**
     * 由选择旅游专家页面实现，接收选中的旅游专家ID、姓名、电话、QQ、营业部名称和头像
     */
    public interface DataCallBack {
        /**
         * Called on the UI thread from a staff row's click listener.
         */
        void selectGuanjia(int sales_id, String name, String phone, String qq, String partName, String headImg);
    }
}
