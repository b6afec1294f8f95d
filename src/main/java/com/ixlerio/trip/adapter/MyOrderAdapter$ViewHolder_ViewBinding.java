/*
 * Wires the ten view fields of a MyOrderAdapter.ViewHolder to the children of one order row, and
 * later clears them. The constructor finds each view by its resource id inside the given source
 * view and stores it in the matching holder field. It fails if a view is missing or has another
 * type. unbind may run at most once: it drops the stored holder and nulls every field the
 * constructor set.
 */
package com.ixlerio.trip.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlerio.trip.R;

public class MyOrderAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields get filled; it becomes null once unbind has run, which is how a second
   * unbind is detected.
   */
  private MyOrderAdapter.ViewHolder target;

  @UiThread
  public MyOrderAdapter$ViewHolder_ViewBinding(MyOrderAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is not of the named class;
    // the quoted text names the field in that error.
    target.tvOrderNumber = Utils.findRequiredViewAsType(source, R.id.tv_orderNumber, "field 'tvOrderNumber'", TextView.class);
    target.tvOrderPrice = Utils.findRequiredViewAsType(source, R.id.tv_orderPrice, "field 'tvOrderPrice'", TextView.class);
    target.ivOrderImg = Utils.findRequiredViewAsType(source, R.id.iv_order_img, "field 'ivOrderImg'", ImageView.class);
    target.tvOrderStart = Utils.findRequiredViewAsType(source, R.id.tv_orderder_start, "field 'tvOrderStart'", TextView.class);
    target.tvOrderTitle = Utils.findRequiredViewAsType(source, R.id.tv_order_title, "field 'tvOrderTitle'", TextView.class);
    target.tvOrderDays = Utils.findRequiredViewAsType(source, R.id.tv_order_days, "field 'tvOrderDays'", TextView.class);
    target.tvOrderPeopleNum = Utils.findRequiredViewAsType(source, R.id.tv_order_peopleNum, "field 'tvOrderPeopleNum'", TextView.class);
    target.tvOrderDate = Utils.findRequiredViewAsType(source, R.id.tv_order_date, "field 'tvOrderDate'", TextView.class);
    target.tvOrderStateRight = Utils.findRequiredViewAsType(source, R.id.tv_order_state_right, "field 'tvOrderStateRight'", TextView.class);
    target.tvOrderStateLeft = Utils.findRequiredViewAsType(source, R.id.tv_order_state_left, "field 'tvOrderStateLeft'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyOrderAdapter.ViewHolder target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvOrderNumber = null;
    target.tvOrderPrice = null;
    target.ivOrderImg = null;
    target.tvOrderStart = null;
    target.tvOrderTitle = null;
    target.tvOrderDays = null;
    target.tvOrderPeopleNum = null;
    target.tvOrderDate = null;
    target.tvOrderStateRight = null;
    target.tvOrderStateLeft = null;
  }
}
