/*
 * Fills a list of order rows from order beans and sets each row's buttons by order status. getView
 * reuses a recycled row through the ViewHolder stored in its tag, then sets the status buttons,
 * texts and image for the bean at that position. Status 0 shows two buttons. The left one opens
 * PayActivity with the order's title, start date, departure city, tourist count, price and number.
 * The right one asks for confirmation and then passes the order number and position to the cancel
 * listener. That listener is the context itself, when the context implements
 * OnCancelOrderListener.
 */
package com.ixlerio.trip.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.ixlerio.trip.R;
import com.ixlerio.trip.bean.MyOrderBean;
import com.ixlerio.trip.ui.PayActivity;

import java.util.List;

public class MyOrderAdapter extends BaseAdapter {
    private Context context;
    private List<MyOrderBean.DataBean.OrderListBean> list;
    /**
     * Shared by all pay clicks; each click replaces it with a new Intent before starting
     * PayActivity.
     */
    private Intent intent;
    /**
     * Set only when the context given to the constructor implements OnCancelOrderListener;
     * otherwise it stays null.
     */
    private MyOrderAdapter.OnCancelOrderListener onCancelOrderListener;

    public MyOrderAdapter(Context context, List<MyOrderBean.DataBean.OrderListBean> list) {
        this.list = list;
        this.context = context;
        if (context instanceof OnCancelOrderListener) {
            onCancelOrderListener = (OnCancelOrderListener) context;
        }
    }

    @Override
    public int getCount() {
        // A null list reports zero rows instead of throwing.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row slot, not the order, when the
        // list changes.
        return position;
    }

    @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            // With a null parent, the layout params declared on the row's root in XML are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_my_order_item, null);
            holder = new ViewHolder(convertView);
            // Keeping the holder in the tag lets the else branch skip the view lookups when a row
            // is recycled.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //赋值
        final MyOrderBean.DataBean.OrderListBean bean = list.get(position);

        // A recycled row still carries the previous bean's visibility, text, background, color and
        // clickability, so each case resets them; a status other than 0, 1 or 2 matches no case
        // and leaves them as they were.
        switch (bean.getStatus()) {
            case 0://0=未支付
                holder.tvOrderStateLeft.setVisibility(View.VISIBLE);

                holder.tvOrderStateRight.setText("    取消    ");
                holder.tvOrderStateRight.setBackgroundResource(R.drawable.gray_corner);
                holder.tvOrderStateRight.setTextColor(context.getResources().getColor(R.color.textcolor));
                holder.tvOrderStateLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent = new Intent(context,PayActivity.class);
                        intent.putExtra("line_title",bean.getTitle());
                        intent.putExtra("line_date",bean.getTime_start());
                        intent.putExtra("startCity",bean.getDepart());
                        intent.putExtra("peopleNum",bean.getTourist_num());
                        intent.putExtra("pay_money",bean.getPrice());
                        intent.putExtra("order_number",bean.getOrder_no());
                        context.startActivity(intent);
                    }
                });
                // Needed because cases 1 and 2 turn clickability off on this same view when it is
                // recycled.
                holder.tvOrderStateRight.setClickable(true);
                holder.tvOrderStateRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("确定要取消订单么？");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // position is the parameter captured when the row was bound; a row
                                // bound at position 3 reports 3 when confirmed.
                                onCancelOrderListener.cancelOrder(bean.getOrder_no(),position);
                            }
                        });
                        // The negative button has an empty handler, so pressing it only closes the
                        // dialog.
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });

                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                });

                break;
            case 1://1=已支付
                holder.tvOrderStateLeft.setVisibility(View.GONE);

                holder.tvOrderStateRight.setText(" 已付款 ");
                holder.tvOrderStateRight.setBackgroundResource(R.drawable.register_corner_solid);
                holder.tvOrderStateRight.setTextColor(context.getResources().getColor(R.color.white));
                // A cancel listener set during an earlier status-0 binding can still be attached
                // to a recycled view; turning clickability off keeps taps on this label from
                // reaching it.
                holder.tvOrderStateRight.setClickable(false);


                break;
            case 2://2=已取消(状态修改为已取消)
                holder.tvOrderStateLeft.setVisibility(View.GONE);
                holder.tvOrderStateRight.setText(" 已取消 ");
                holder.tvOrderStateRight.setBackgroundResource(R.drawable.register_corner_solid);
                holder.tvOrderStateRight.setTextColor(context.getResources().getColor(R.color.white));
                holder.tvOrderStateRight.setClickable(false);

                break;
        }

        holder.tvOrderNumber.setText("订单编号：" + bean.getOrder_no());
        holder.tvOrderPrice.setText("￥" + bean.getPrice());
        // Glide shows the launcher icon while loading and the noimg picture if loading fails, and
        // crops the image to fill the view.
        Glide.with(context).load(bean.getImage()).placeholder(R.mipmap.ic_launcher).error(R.mipmap.noimg).centerCrop().into(holder.ivOrderImg);
        // An empty or missing (null) departure city hides the label.
        if (!TextUtils.isEmpty(bean.getDepart())) {
            holder.tvOrderStart.setVisibility(View.VISIBLE);
            holder.tvOrderStart.setText(bean.getDepart() + "出发");
        } else {
            holder.tvOrderStart.setVisibility(View.GONE);
        }
        holder.tvOrderStart.setText(bean.getDepart() + "出发");
        holder.tvOrderTitle.setText(bean.getTitle());
        // A bean with 5 days shows "行程天数：5天"; the people and date lines below use the same
        // prefix-plus-value pattern.
        holder.tvOrderDays.setText("行程天数：" + bean.getDays() + "天");
        holder.tvOrderPeopleNum.setText("游客人数：" + bean.getTourist_num() + "人");
        holder.tvOrderDate.setText("旅游团期：" + bean.getTime_start() + "至" + bean.getTime_end());

        return convertView;
    }

    class ViewHolder {
        @BindView(R.id.tv_orderNumber)
        TextView tvOrderNumber;
        @BindView(R.id.tv_orderPrice)
        TextView tvOrderPrice;
        @BindView(R.id.iv_order_img)
        ImageView ivOrderImg;
        @BindView(R.id.tv_orderder_start)
        TextView tvOrderStart;
        @BindView(R.id.tv_order_title)
        TextView tvOrderTitle;
        @BindView(R.id.tv_order_days)
        TextView tvOrderDays;
        @BindView(R.id.tv_order_peopleNum)
        TextView tvOrderPeopleNum;
        @BindView(R.id.tv_order_date)
        TextView tvOrderDate;
        @BindView(R.id.tv_order_state_right)
        TextView tvOrderStateRight;
        @BindView(R.id.tv_order_state_left)
        TextView tvOrderStateLeft;

        /**
         * Binding fills the ten annotated fields from view through
         * MyOrderAdapter$ViewHolder_ViewBinding.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Implemented by the hosting context; after the user confirms, it receives the order number
     * and the row position.
     */
    public interface OnCancelOrderListener{
        public void cancelOrder(String orderNumber, int position);
    }
}
