/*
 * Attaches the six view fields of a SearchListAdapter.ViewHolder to the children of one
 * search-result row and detaches them on unbind. The constructor resolves each field by resource
 * id within source and throws when a view is missing or has the wrong type. unbind nulls the same
 * fields and may run only once.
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

public class SearchListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind; the check in unbind relies on that.
   */
  private SearchListAdapter.ViewHolder target;

  @UiThread
  public SearchListAdapter$ViewHolder_ViewBinding(SearchListAdapter.ViewHolder target, View source) {
    this.target = target;

    // The quoted string names the field in the exception thrown when this lookup fails.
    target.ivSearchlistImg = Utils.findRequiredViewAsType(source, R.id.iv_searchlist_img, "field 'ivSearchlistImg'", ImageView.class);
    target.tvSearchlistStart = Utils.findRequiredViewAsType(source, R.id.tv_searchlist_start, "field 'tvSearchlistStart'", TextView.class);
    target.tvSearchlistTitle = Utils.findRequiredViewAsType(source, R.id.tv_searchlist_title, "field 'tvSearchlistTitle'", TextView.class);
    target.tvSearchlistDays = Utils.findRequiredViewAsType(source, R.id.tv_searchlist_days, "field 'tvSearchlistDays'", TextView.class);
    target.tvSearchlistTuanqi = Utils.findRequiredViewAsType(source, R.id.tv_searchlist_tuanqi, "field 'tvSearchlistTuanqi'", TextView.class);
    target.tvSearchlistPrice = Utils.findRequiredViewAsType(source, R.id.tv_searchlist_price, "field 'tvSearchlistPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchListAdapter.ViewHolder target = this.target;
    // A repeat unbind throws, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSearchlistImg = null;
    target.tvSearchlistStart = null;
    target.tvSearchlistTitle = null;
    target.tvSearchlistDays = null;
    target.tvSearchlistTuanqi = null;
    target.tvSearchlistPrice = null;
  }
}
