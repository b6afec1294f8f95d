/*
 * onLoad fires from whichever comes second, the view being created or the fragment becoming
 * visible, and again on every later switch to visible while the view exists. Subclasses put their
 * loading in onLoad.
 */
package com.ixlerio.trip.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

// 懒加载Fragment：界面已创建且对用户可见时调用onLoad()，每次可见调用一次

public abstract class LazzyFragment extends Fragment {

    /**
     * Reset in onDestroyView so visibility changes after the view is gone do not trigger onLoad.
     */
    private boolean isViewCreated = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        if (getUserVisibleHint()) {
            onLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isViewCreated) {
            onLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
    }

    protected abstract void onLoad();
}
