/*
 * Shows a list of route lines passed in through the fragment arguments and opens the route detail
 * screen for the line the user taps. onCreateView inflates the layout, binds the list view through
 * ButterKnife, reads the list stored under "bean", hands it to a SearchListAdapter and sets the
 * click handler. onDestroyView releases the binding.
 */
package com.ixlerio.trip.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixlerio.trip.R;
import com.ixlerio.trip.adapter.SearchListAdapter;
import com.ixlerio.trip.bean.SearchResultBean;
import com.ixlerio.trip.myview.MyListView;
import com.ixlerio.trip.ui.RouteDetailActivity;

import java.util.List;

// 首页推荐线路（一个标签下的线路列表）

public class RecommendFragment extends Fragment {
    View view;
    Unbinder unbinder;
    @BindView(R.id.lv_recommend)
    MyListView lvRecommend;
    private List<SearchResultBean.DataBean.LineListBean> lineList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recommend, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The caller must put a serializable list under the "bean" key. The same list object backs
        // the adapter and the click lookup, so list position i maps straight to entry i.
        lineList = (List<SearchResultBean.DataBean.LineListBean>) getArguments().getSerializable("bean");
        lvRecommend.setAdapter(new SearchListAdapter(getActivity(), lineList));
        lvRecommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), RouteDetailActivity.class);
                // Adding an empty string turns the id into text, so the detail screen receives
                // "line_id" as a String extra.
                intent.putExtra("line_id", lineList.get(i).getLine_id() + "");
                startActivity(intent);
                // This runs right after startActivity so the new screen slides in from the right
                // while this one leaves to the left.
                getActivity().overridePendingTransition(R.anim.right_slide_enter_anim, R.anim.left_slide_exit_anim);
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the binding made in onCreateView, which pairs it with each view this fragment
        // creates.
        unbinder.unbind();
    }
}
