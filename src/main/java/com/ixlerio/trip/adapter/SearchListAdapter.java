/*
 * Shows tour lines from a search result as list rows, one per bean in the supplied list. getView
 * recycles rows through a ViewHolder kept in each view's tag. It then copies the image, departure
 * city, title, day count, group dates and price from the bean at that position. Images load
 * through the shared Universal Image Loader instance, which has to be initialized before the first
 * row is bound.
 */
package com.ixlerio.trip.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixlerio.trip.R;
import com.ixlerio.trip.bean.SearchResultBean;

import java.util.List;

public class SearchListAdapter extends BaseAdapter{
    private Context context;
    private List<SearchResultBean.DataBean.LineListBean> list;
    public SearchListAdapter(Context context,List<SearchResultBean.DataBean.LineListBean> list){
        this.list = list;
        this.context = context;
    }
    @Override
    public int getCount() {
        // A null list gives zero rows instead of throwing.
        return list != null ? list.size() : 0 ;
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
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if(convertView == null){
            // A null parent means the layout params on the row's root in XML are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.searchlist_item,null);
            holder = new ViewHolder(convertView);
            // The tag carries the holder, so recycled rows skip the lookups in the else branch.
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        //赋值
        SearchResultBean.DataBean.LineListBean bean = list.get(position);
        ImageLoader.getInstance().displayImage(bean.getImage(),holder.ivSearchlistImg);
        // An empty or missing (null) departure city hides the label.
        if(!TextUtils.isEmpty(bean.getDepart())){
            holder.tvSearchlistStart.setVisibility(View.VISIBLE);
            holder.tvSearchlistStart.setText(bean.getDepart()+"出发");
        }else{
            holder.tvSearchlistStart.setVisibility(View.GONE);
        }
        holder.tvSearchlistStart.setText(bean.getDepart()+"出发");
        holder.tvSearchlistTitle.setText(bean.getTitle());
        holder.tvSearchlistDays.setText("天数：" + bean.getDays()+"天");
        holder.tvSearchlistTuanqi.setText("团期：" + bean.getTime_select());
        // Adding the number to "" turns the price into text, so 2999 shows as "2999"; if the price
        // were an int passed straight to setText, Android would read it as a resource id.
        holder.tvSearchlistPrice.setText(""+bean.getPrice());
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.iv_searchlist_img)
        ImageView ivSearchlistImg;
        @BindView(R.id.tv_searchlist_start)
        TextView tvSearchlistStart;
        @BindView(R.id.tv_searchlist_title)
        TextView tvSearchlistTitle;
        @BindView(R.id.tv_searchlist_days)
        TextView tvSearchlistDays;
        @BindView(R.id.tv_searchlist_tuanqi)
        TextView tvSearchlistTuanqi;
        @BindView(R.id.tv_searchlist_price)
        TextView tvSearchlistPrice;

        ViewHolder(View view) {
            // Fills the six annotated fields through SearchListAdapter$ViewHolder_ViewBinding.
            ButterKnife.bind(this, view);
        }
    }
}
