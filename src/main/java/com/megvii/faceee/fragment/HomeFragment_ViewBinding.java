/*
 * Binds the six annotated view fields of HomeFragment by looking up each id in the source view,
 * and unbind later sets them back to null. The target reference doubles as the bound state: null
 * means already unbound.
 */
package com.megvii.faceee.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.megvii.faceee.R;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks the bindings as cleared.
   */
  public HomeFragment target;

  /**
   * findRequiredViewAsType throws when a view is missing or of the wrong type, naming the field in
   * the message.
   */
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    target.tvMainPageNameInitial =
        Utils.findRequiredViewAsType(source, R.id.tv_main_page_name_initial, "field 'tvMainPageNameInitial'", TextView.class);
    target.tvGuide = Utils.findRequiredViewAsType(source, R.id.tv_guide, "field 'tvGuide'", TextView.class);
    target.llStartScan = Utils.findRequiredViewAsType(source, R.id.ll_start_scan, "field 'llStartScan'", LinearLayout.class);
    target.tvHistoryType = Utils.findRequiredViewAsType(source, R.id.tv_history_type, "field 'tvHistoryType'", TextView.class);
    target.tvHistoryTime = Utils.findRequiredViewAsType(source, R.id.tv_history_time, "field 'tvHistoryTime'", TextView.class);
    target.llFaceeeLoginRecord = Utils.findRequiredViewAsType(source, R.id.ll_faceee_login_record, "field 'llFaceeeLoginRecord'", LinearLayout.class);
  }

  @Override public void unbind() {
    HomeFragment target = this.target;
    // Clearing target before the fields makes a second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the fragment no longer holds the views.
    target.tvMainPageNameInitial = null;
    target.tvGuide = null;
    target.llStartScan = null;
    target.tvHistoryType = null;
    target.tvHistoryTime = null;
    target.llFaceeeLoginRecord = null;
  }
}
