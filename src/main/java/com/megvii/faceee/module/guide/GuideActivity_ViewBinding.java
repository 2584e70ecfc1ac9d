/*
 * Wires GuideActivity's views by hand: the constructor looks up the banner and indicator, throwing
 * if either is missing, and gives the complete button a debounced click handler. That handler
 * posts an EmptyModel on the default EventBus and then finishes the activity. unbind clears the
 * references and the listener.
 */
package com.megvii.faceee.module.guide;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.megvii.faceee.R;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import app.common.EmptyModel;

import org.greenrobot.eventbus.EventBus;

public class GuideActivity_ViewBinding implements Unbinder {
  public GuideActivity target;

  public View viewCompleteButton;

  public GuideActivity_ViewBinding(final GuideActivity target, View source) {
    this.target = target;

    View view;
    target.bannerFaceeeGuide = Utils.findRequiredViewAsType(source, R.id.banner_faceee_guide, "field 'bannerFaceeeGuide'", Banner.class);
    target.indicatorFaceeeGuide = Utils.findRequiredViewAsType(source, R.id.indicator_faceee_guide, "field 'indicatorFaceeeGuide'", CircleIndicator.class);
    view = Utils.findRequiredView(source, R.id.tv_complete_button, "field 'tvCompleteButton' and method 'onClick'");
    // The cast result is discarded; the call only checks that the button is a TextView and fails
    // early if it is not.
    Utils.castView(view, R.id.tv_complete_button, "field 'tvCompleteButton'", TextView.class);
    viewCompleteButton = view;
    // Debouncing drops rapid repeat taps, so one burst of taps posts a single EmptyModel.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        EventBus.getDefault().post(new EmptyModel());
        target.finish();
      }
    });
  }

  @Override
  public void unbind() {
    GuideActivity target = this.target;
    // unbind may run only once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bannerFaceeeGuide = null;
    target.indicatorFaceeeGuide = null;

    viewCompleteButton.setOnClickListener(null);
    viewCompleteButton = null;
  }
}
