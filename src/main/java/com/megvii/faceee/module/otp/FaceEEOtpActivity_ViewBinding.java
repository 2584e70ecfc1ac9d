/*
 * Binds the views of the OTP layout to the public fields of FaceEEOtpActivity by id, and clears
 * them again on unbind. ButterKnife.bind finds this class by its name, the target class name plus
 * "_ViewBinding". The constructor resolves every view at once. unbind may be called only once,
 * because it nulls target first.
 */
package com.megvii.faceee.module.otp;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.megvii.faceee.R;

public class FaceEEOtpActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null afterwards, which marks the bindings as cleared.
   */
  public FaceEEOtpActivity target;

  public FaceEEOtpActivity_ViewBinding(FaceEEOtpActivity target, View source) {
    this.target = target;

    // These lookups are not stored; they only require that the view exists with the given type,
    // and findRequiredViewAsType throws if it does not.
    Utils.findRequiredViewAsType(source, R.id.iv_top_bg, "field 'ivTopBg'", ImageView.class);
    Utils.findRequiredViewAsType(source, R.id.tv_password_instructions, "field 'tvPasswordInstructions'", TextView.class);
    target.ivLoadingBall = Utils.findRequiredViewAsType(source, R.id.iv_loading_ball, "field 'ivLoadingBall'", ImageView.class);
    target.rlOtpBg = Utils.findRequiredViewAsType(source, R.id.rl_otp_bg, "field 'rlOtpBg'", RelativeLayout.class);
    target.ivLoadingBall2 = Utils.findRequiredViewAsType(source, R.id.iv_loading_ball2, "field 'ivLoadingBall2'", ImageView.class);
    target.ivShadowBg = Utils.findRequiredViewAsType(source, R.id.iv_shadow_bg, "field 'ivShadowBg'", ImageView.class);
    target.tvOptCountdown = Utils.findRequiredViewAsType(source, R.id.tv_opt_countdown, "field 'tvOptCountdown'", TextView.class);
    // rv_faceee_base must resolve to a TextView here, or binding fails for the whole activity.
    Utils.findRequiredViewAsType(source, R.id.rv_faceee_base, "field 'rvFaceeeBase'", TextView.class);
    target.llLoadingBall = Utils.findRequiredViewAsType(source, R.id.ll_loading_ball, "field 'llLoadingBall'", LinearLayout.class);
    target.tvFaceeeOtp = Utils.findRequiredViewAsType(source, R.id.tv_faceee_otp, "field 'tvFaceeeOtp'", TextView.class);
    target.llOtpCountdown = Utils.findRequiredViewAsType(source, R.id.ll_otp_countdown, "field 'llOtpCountdown'", LinearLayout.class);
    target.rlOtpTitle = Utils.findRequiredViewAsType(source, R.id.rl_otp_title, "field 'rlOtpTitle'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    FaceEEOtpActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the views, so the binding no longer refers to the activity even
    // while its fields are being nulled.
    this.target = null;

    target.ivLoadingBall = null;
    target.rlOtpBg = null;
    target.ivLoadingBall2 = null;
    target.ivShadowBg = null;
    target.tvOptCountdown = null;
    target.llLoadingBall = null;
    target.tvFaceeeOtp = null;
    target.llOtpCountdown = null;
    target.rlOtpTitle = null;
  }
}
