/*
 * Connects a ShouYeFragment to the views under a given root view: the constructor finds each
 * required view by resource id, stores it in the fragment's fields and attaches debounced click
 * handlers to two of them, while unbind reverses all of it. The two clickable views are also kept
 * in this object's own fields, so unbind can detach their listeners after the fragment's
 * references are cleared. unbind works once; a second call throws.
 */
package com.ixlerio.trip.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixlerio.trip.R;
import com.ixlerio.trip.myview.AutoHeightViewPager;
import com.ixlerio.trip.myview.LooperTextView;
import com.ixlerio.trip.myview.MyScrollView;

public class ShouYeFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so it also serves as the marker that the bindings were already cleared.
   */
  private ShouYeFragment target;

  /**
   * Kept only so unbind can remove the click listener from the tv_city view.
   */
  private View view2131558768;

  /**
   * Kept only so unbind can remove the click listener from the et_mudidi view.
   */
  private View view2131558680;

  @UiThread
  public ShouYeFragment_ViewBinding(final ShouYeFragment target, View source) {
    this.target = target;

    View view;
    target.tvStateBar = Utils.findRequiredViewAsType(source, R.id.tv_statebar, "field 'tvStateBar'", TextView.class);
    // findRequiredView throws if source has no view with this id, and the message names both the
    // field and the handler that depend on it.
    view = Utils.findRequiredView(source, R.id.tv_city, "field 'tvCity' and method 'onViewClicked'");
    target.tvCity = Utils.castView(view, R.id.tv_city, "field 'tvCity'", TextView.class);
    view2131558768 = view;
    // The debouncing listener ignores a click that comes before the previous one has been handled,
    // so a quick double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.et_mudidi, "field 'etMudidi' and method 'Mudidi'");
    target.etMudidi = Utils.castView(view, R.id.et_mudidi, "field 'etMudidi'", TextView.class);
    view2131558680 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Mudidi();
      }
    });
    target.vpAdvert = Utils.findRequiredViewAsType(source, R.id.vp_advert, "field 'vpAdvert'", ViewPager.class);
    target.ll_points = Utils.findRequiredViewAsType(source, R.id.ll_points, "field 'll_points'", LinearLayout.class);
    target.recycleviewType = Utils.findRequiredViewAsType(source, R.id.recycleview_type, "field 'recycleviewType'", RecyclerView.class);
    target.tvHot = Utils.findRequiredViewAsType(source, R.id.tv_hot, "field 'tvHot'", TextView.class);
    target.tvNote = Utils.findRequiredViewAsType(source, R.id.tv_note, "field 'tvNote'", LooperTextView.class);
    target.tlTuijian = Utils.findRequiredViewAsType(source, R.id.tl_tuijian, "field 'tlTuijian'", TabLayout.class);
    target.tlTuijianTop = Utils.findRequiredViewAsType(source, R.id.tl_tuijianTop, "field 'tlTuijianTop'", TabLayout.class);
    target.vpTuijian = Utils.findRequiredViewAsType(source, R.id.vp_tuijian, "field 'vpTuijian'", AutoHeightViewPager.class);
    target.myScrollview = Utils.findRequiredViewAsType(source, R.id.myScrollview, "field 'myScrollview'", MyScrollView.class);
    target.llTopAllViews = Utils.findRequiredViewAsType(source, R.id.ll_topAllViews, "field 'llTopAllViews'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShouYeFragment target = this.target;
    // Reading target into a local first lets the field be nulled at once, while the fields below
    // are still cleared through the local.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvStateBar = null;
    target.tvCity = null;
    target.etMudidi = null;
    target.vpAdvert = null;
    target.ll_points = null;
    target.recycleviewType = null;
    target.tvHot = null;
    target.tvNote = null;
    target.tlTuijian = null;
    target.tlTuijianTop = null;
    target.vpTuijian = null;
    target.myScrollview = null;
    target.llTopAllViews = null;

    // The anonymous listeners capture the fragment, so clearing them stops these views from
    // keeping the fragment reachable after unbinding.
    view2131558768.setOnClickListener(null);
    view2131558768 = null;
    view2131558680.setOnClickListener(null);
    view2131558680 = null;
  }
}
