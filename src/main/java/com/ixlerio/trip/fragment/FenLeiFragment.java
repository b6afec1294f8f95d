/*
 * Shows a list of categories passed in the fragment arguments and opens a search list screen for
 * the tapped one. onCreateView inflates the layout, binds views through ButterKnife, can hide the
 * status-bar spacer, reads a serialized TypeBean under "type" and feeds its data list to a
 * TypeAdapter. A tap sends the whole list plus the chosen item's id and name to
 * SearchListActivity, and the search header opens SearchActivity. Both launches use the same
 * right-enter, left-exit slide animation.
 */
package com.ixlerio.trip.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ixlerio.trip.R;
import com.ixlerio.trip.adapter.TypeAdapter;
import com.ixlerio.trip.bean.TypeBean;
import com.ixlerio.trip.ui.SearchActivity;
import com.ixlerio.trip.ui.SearchListActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FenLeiFragment extends Fragment {
    @BindView(R.id.lv_type)
    ListView lvType;
    @BindView(R.id.tv_statebar)
    TextView tvStateBar;
    Unbinder unbinder;
    View view;
    private List<TypeBean.DataBean> typeList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_fen_lei, container, false);
        unbinder = ButterKnife.bind(this, view);
        // getArguments() must be non-null here, so the fragment has to be created with a Bundle
        // holding "isHideStateBar" and "type".
        if (getArguments().getBoolean("isHideStateBar")){
            tvStateBar.setVisibility(View.GONE);
        }
        TypeBean typeBean= (TypeBean) getArguments().getSerializable("type");
        typeList= typeBean.getData();
        lvType.setAdapter(new TypeAdapter(getActivity(), typeList));
        lvType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent=new Intent(getActivity(),SearchListActivity.class);
                // The full list goes under "mudidi" through a Serializable cast, so the List
                // instance from the bean must itself be serializable.
                intent.putExtra("mudidi", (Serializable) typeList);
                intent.putExtra("main_type",typeList.get(i).getId());
                intent.putExtra("type_title",typeList.get(i).getType_name());
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_slide_enter_anim,R.anim.left_slide_exit_anim);
            }
        });
        return  view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateView; bound view fields must not be used after
        // this.
        unbinder.unbind();
    }

    @OnClick(R.id.tv_fenlei_search)
    public void onViewClicked() {
        startActivity(new Intent(getActivity(), SearchActivity.class));
        getActivity().overridePendingTransition(R.anim.right_slide_enter_anim,R.anim.left_slide_exit_anim);
    }
}
