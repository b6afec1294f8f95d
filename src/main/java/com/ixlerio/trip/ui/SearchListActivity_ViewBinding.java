/*
 * Connects SearchListActivity to its layout by assigning each annotated view field from a root
 * view by id. It routes clicks on five views (search, the three filter views and back) to the
 * target's onViewClicked. Binding runs once in the constructor on the UI thread. unbind then
 * clears every field and detaches each listener, and a second call throws.
 */
package com.ixlerio.trip.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixlerio.trip.R;
import com.ixlerio.trip.myview.MyListView;
import com.ixlerio.trip.pulltorefresh.PullToRefreshLayout;

public class SearchListActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null and uses that to detect a repeated call.
   */
  private SearchListActivity target;

  /**
   * Views with click listeners are kept here so unbind can detach them later.
   */
  private View view2131558681;

  private View view2131558687;

  private View view2131558688;

  private View view2131558689;

  private View view2131558671;

  @UiThread
  public SearchListActivity_ViewBinding(SearchListActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchListActivity_ViewBinding(final SearchListActivity target, View source) {
    this.target = target;

    View view;
    // The required lookup throws if the id is absent or has another type; the quoted text names
    // the field in that error.
    target.tvStateBar = Utils.findRequiredViewAsType(source, R.id.tv_bar, "field 'tvStateBar'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.searchlist_refresh, "field 'refreshLayout'", PullToRefreshLayout.class);
    target.etMudidi = Utils.findRequiredViewAsType(source, R.id.et_mudidi, "field 'etMudidi'", EditText.class);
    target.tvTypeName = Utils.findRequiredViewAsType(source, R.id.tv_line_title, "field 'tvTypeName'", TextView.class);
    // This view is both stored in a field and given a click listener, so it is fetched once and
    // then cast.
    view = Utils.findRequiredView(source, R.id.tv_search, "field 'tvSearch' and method 'onViewClicked'");
    target.tvSearch = Utils.castView(view, R.id.tv_search, "field 'tvSearch'", TextView.class);
    view2131558681 = view;
    // The debouncing listener drops clicks that arrive in quick succession before forwarding one
    // to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.lvSearchList = Utils.findRequiredViewAsType(source, R.id.lv_searchList, "field 'lvSearchList'", MyListView.class);
    target.tvNoJiLu = Utils.findRequiredViewAsType(source, R.id.tv_noJiLu, "field 'tvNoJiLu'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_shaixuan_mudidi, "field 'tvShaixuanMudidi' and method 'onViewClicked'");
    target.tvShaixuanMudidi = Utils.castView(view, R.id.tv_shaixuan_mudidi, "field 'tvShaixuanMudidi'", TextView.class);
    view2131558687 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_shaixuan_days, "field 'tvShaixuanDays' and method 'onViewClicked'");
    target.tvShaixuanDays = Utils.castView(view, R.id.tv_shaixuan_days, "field 'tvShaixuanDays'", TextView.class);
    view2131558688 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_shaixuan_shaixuan, "field 'tvShaixuanShaixuan' and method 'onViewClicked'");
    target.tvShaixuanShaixuan = Utils.castView(view, R.id.tv_shaixuan_shaixuan, "field 'tvShaixuanShaixuan'", TextView.class);
    view2131558689 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.ll_shaixuan = Utils.findRequiredViewAsType(source, R.id.ll_shaixuan, "field 'll_shaixuan'", LinearLayout.class);
    target.view_gray = Utils.findRequiredView(source, R.id.tv_gray, "field 'view_gray'");
    // The back view has no field, only a click listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    view2131558671 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views from the activity.
    target.tvStateBar = null;
    target.refreshLayout = null;
    target.etMudidi = null;
    target.tvTypeName = null;
    target.tvSearch = null;
    target.lvSearchList = null;
    target.tvNoJiLu = null;
    target.tvShaixuanMudidi = null;
    target.tvShaixuanDays = null;
    target.tvShaixuanShaixuan = null;
    target.ll_shaixuan = null;
    target.view_gray = null;

    // Removing each listener stops the views from holding the target through the anonymous
    // listener classes.
    view2131558681.setOnClickListener(null);
    view2131558681 = null;
    view2131558687.setOnClickListener(null);
    view2131558687 = null;
    view2131558688.setOnClickListener(null);
    view2131558688 = null;
    view2131558689.setOnClickListener(null);
    view2131558689 = null;
    view2131558671.setOnClickListener(null);
    view2131558671 = null;
  }
}
