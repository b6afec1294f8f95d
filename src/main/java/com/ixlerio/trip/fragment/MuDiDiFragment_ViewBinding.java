/*
 * Connects MuDiDiFragment's three view fields to their views by id and clears them again. The
 * constructor looks each id up in the source view and throws if one is missing or of the wrong
 * type; unbind nulls the fields and forgets the target, so a second unbind throws
 * IllegalStateException.
 */
package com.ixlerio.trip.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlerio.trip.R;

public class MuDiDiFragment_ViewBinding implements Unbinder {
  private MuDiDiFragment target;

  @UiThread
  public MuDiDiFragment_ViewBinding(MuDiDiFragment target, View source) {
    this.target = target;

    target.tvStateBar = Utils.findRequiredViewAsType(source, R.id.tv_statebar, "field 'tvStateBar'", TextView.class);
    target.lvFenlei = Utils.findRequiredViewAsType(source, R.id.lv_fenlei, "field 'lvFenlei'", ListView.class);
    target.lvFenleiContent = Utils.findRequiredViewAsType(source, R.id.lv_fenlei_content, "field 'lvFenleiContent'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MuDiDiFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvStateBar = null;
    target.lvFenlei = null;
    target.lvFenleiContent = null;
  }
}
