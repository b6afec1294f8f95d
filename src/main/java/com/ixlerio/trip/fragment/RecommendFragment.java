package com.ixlerio.trip.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.ixlerio.trip.R;
import com.ixlerio.trip.bean.ReCommendBean;
import com.ixlerio.trip.myview.MyListView;
import com.ixlerio.trip.ui.RouteDetailActivity;

import java.util.List;

// 首页推荐线路（一个标签下的线路列表）

public class RecommendFragment extends Fragment {
    View view;
    Unbinder unbinder;
    @BindView(R.id.lv_recommend)
    MyListView lvRecommend;
    private List<ReCommendBean.DataBean.RecomListBean.LineListBean> lineList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recommend, container, false);
        unbinder = ButterKnife.bind(this, view);
        lineList = (List<ReCommendBean.DataBean.RecomListBean.LineListBean>) getArguments().getSerializable("bean");
        lvRecommend.setAdapter(new LineAdapter(getActivity(), lineList));
        lvRecommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), RouteDetailActivity.class);
                intent.putExtra("line_id", lineList.get(i).getLine_id() + "");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_slide_enter_anim, R.anim.left_slide_exit_anim);
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    static class LineAdapter extends BaseAdapter {
        private Context context;
        private List<ReCommendBean.DataBean.RecomListBean.LineListBean> list;

        LineAdapter(Context context, List<ReCommendBean.DataBean.RecomListBean.LineListBean> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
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
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.fragment_recommend_item, viewGroup, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ReCommendBean.DataBean.RecomListBean.LineListBean bean = list.get(position);
            Glide.with(context).load(bean.getImage()).placeholder(R.mipmap.ic_launcher).error(R.mipmap.noimg).centerCrop().into(holder.ivRecommendImg);
            holder.tvRecommendTitle.setText(bean.getTitle());
            holder.tvRecommendStart.setText(bean.getDepart() + "出发");
            holder.tvRecommendDays.setText("天数：" + bean.getDays() + "天");
            holder.tvRecommendPrice.setText("￥" + bean.getPrice());
            return convertView;
        }
    }

    static class ViewHolder {
        @BindView(R.id.iv_recommend_img)
        ImageView ivRecommendImg;
        @BindView(R.id.tv_recommend_title)
        TextView tvRecommendTitle;
        @BindView(R.id.tv_recommend_start)
        TextView tvRecommendStart;
        @BindView(R.id.tv_recommend_days)
        TextView tvRecommendDays;
        @BindView(R.id.tv_recommend_price)
        TextView tvRecommendPrice;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
