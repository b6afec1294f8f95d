/*
 * Connects each bound field of OrderDetailActivity to the view with its id inside the given root,
 * and routes taps on the back arrow to onViewClicked. The constructor finds all fields at once and
 * fails fast if any view is missing. unbind reverses this by nulling every field and removing the
 * click listener, and it may run only once.
 */
package com.ixlerio.trip.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixlerio.trip.R;
import com.ixlerio.trip.myview.MyListView;

public class OrderDetailActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind call then throws.
   */
  private OrderDetailActivity target;

  /**
   * Holds the back-arrow view so unbind can remove the listener set on it.
   */
  private View view2131558671;

  @UiThread
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target) {
    // Uses the window's decor view as the search root, so ids anywhere in the activity's content
    // are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderDetailActivity_ViewBinding(final OrderDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or has another view type; the quoted text
    // names the field in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvStateBar = Utils.findRequiredViewAsType(source, R.id.tv_statebar, "field 'tvStateBar'", TextView.class);
    target.ivOrderdetailImg = Utils.findRequiredViewAsType(source, R.id.iv_orderdetail_img, "field 'ivOrderdetailImg'", ImageView.class);
    target.tvOrderdetailStart = Utils.findRequiredViewAsType(source, R.id.tv_orderdetail_start, "field 'tvOrderdetailStart'", TextView.class);
    target.tvOrderdetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_orderdetail_title, "field 'tvOrderdetailTitle'", TextView.class);
    target.tvOrderdetailDays = Utils.findRequiredViewAsType(source, R.id.tv_orderdetail_days, "field 'tvOrderdetailDays'", TextView.class);
    target.tvOrderdetailTuanqi = Utils.findRequiredViewAsType(source, R.id.tv_orderdetail_tuanqi, "field 'tvOrderdetailTuanqi'", TextView.class);
    target.tvOrderdetailPrice = Utils.findRequiredViewAsType(source, R.id.tv_orderdetail_price, "field 'tvOrderdetailPrice'", TextView.class);
    target.tvOrderdetailName = Utils.findRequiredViewAsType(source, R.id.tv_orderdetail_name, "field 'tvOrderdetailName'", TextView.class);
    target.tvOrderdetailPhone = Utils.findRequiredViewAsType(source, R.id.tv_orderdetail_phone, "field 'tvOrderdetailPhone'", TextView.class);
    target.tvOrderdetailPeopleNum = Utils.findRequiredViewAsType(source, R.id.tv_orderdetail_peopleNum, "field 'tvOrderdetailPeopleNum'", TextView.class);
    target.lvYoukeMeaasge = Utils.findRequiredViewAsType(source, R.id.lv_youkeMeaasge, "field 'lvYoukeMeaasge'", MyListView.class);
    target.lvBaoXian = Utils.findRequiredViewAsType(source, R.id.lv_baoxianfuwu, "field 'lvBaoXian'", MyListView.class);
    target.tvOrderdetailBottomprice = Utils.findRequiredViewAsType(source, R.id.tv_orderdetail_bottomprice, "field 'tvOrderdetailBottomprice'", TextView.class);
    target.tvStateRight = Utils.findRequiredViewAsType(source, R.id.tv_state_right, "field 'tvStateRight'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    view2131558671 = view;
    // The debouncing listener drops a rapid second tap, so onViewClicked does not run twice for a
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetailActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvStateBar = null;
    target.ivOrderdetailImg = null;
    target.tvOrderdetailStart = null;
    target.tvOrderdetailTitle = null;
    target.tvOrderdetailDays = null;
    target.tvOrderdetailTuanqi = null;
    target.tvOrderdetailPrice = null;
    target.tvOrderdetailName = null;
    target.tvOrderdetailPhone = null;
    target.tvOrderdetailPeopleNum = null;
    target.lvYoukeMeaasge = null;
    target.lvBaoXian = null;
    target.tvOrderdetailBottomprice = null;
    target.tvStateRight = null;

    // Removing the listener stops the back-arrow view from keeping a reference to the activity
    // through the click callback.
    view2131558671.setOnClickListener(null);
    view2131558671 = null;
  }
}
