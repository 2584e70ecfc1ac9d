/*
 * Binds LoginH5Activity's back button and gives it a debounced handler that opens SplashActivity
 * and finishes the activity, as the back key does when the WebView has history. unbind clears the
 * field and the listener, and throws if it is called a second time.
 */
package com.megvii.faceee.module.login;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.megvii.faceee.R;
import com.megvii.faceee.SplashActivity;

public class LoginH5Activity_ViewBinding implements Unbinder {
  public LoginH5Activity target;

  public View viewGoBack;

  public LoginH5Activity_ViewBinding(final LoginH5Activity target, View source) {
    this.target = target;

    View view;
    // The lookup throws if the layout lacks this view, so a missing button fails at bind time
    // rather than on first tap.
    view = Utils.findRequiredView(source, R.id.rl_facee_goback, "field 'rlFaceeGoback' and method 'onClick'");
    target.rlFaceeGoback = Utils.castView(view, R.id.rl_facee_goback, "field 'rlFaceeGoback'", RelativeLayout.class);
    viewGoBack = view;
    // Debouncing keeps a quick double tap from starting SplashActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startActivity(new Intent(target, SplashActivity.class));
        target.finish();
      }
    });
  }

  @Override
  public void unbind() {
    LoginH5Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlFaceeGoback = null;

    viewGoBack.setOnClickListener(null);
    viewGoBack = null;
  }
}
