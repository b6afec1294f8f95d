/*
 * Binds the four view fields of a SelectYouKeAdapter.ViewHolder to one traveller row. Each field
 * is resolved by resource id inside source, and a missing or mistyped view throws. unbind clears
 * the same four fields and throws if it is called again.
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

public class SelectYouKeAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeat call is detected.
   */
  private SelectYouKeAdapter.ViewHolder target;

  @UiThread
  public SelectYouKeAdapter$ViewHolder_ViewBinding(SelectYouKeAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup takes the id, the field name used in the error message, and the expected view
    // class.
    target.ivSelectyoukeEdit = Utils.findRequiredViewAsType(source, R.id.iv_selectyouke_edit, "field 'ivSelectyoukeEdit'", ImageView.class);
    target.tvYoukeName = Utils.findRequiredViewAsType(source, R.id.tv_youke_name, "field 'tvYoukeName'", TextView.class);
    target.tvYoukeCardnumber = Utils.findRequiredViewAsType(source, R.id.tv_youke_cardnumber, "field 'tvYoukeCardnumber'", TextView.class);
    target.ivSelectYoukeKuang = Utils.findRequiredViewAsType(source, R.id.iv_selectYouke_kuang, "field 'ivSelectYoukeKuang'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectYouKeAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSelectyoukeEdit = null;
    target.tvYoukeName = null;
    target.tvYoukeCardnumber = null;
    target.ivSelectYoukeKuang = null;
  }
}
