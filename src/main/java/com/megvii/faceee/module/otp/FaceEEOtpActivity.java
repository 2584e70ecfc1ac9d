package com.megvii.faceee.module.otp;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.megvii.faceee.R;
import com.megvii.faceee.base.BaseActivity;

import g.c.b.q;
import app.client.core.base.BaseModel;
import faceee.auth.presenter.BasePresenter;
import app.login.LoginView;
import app.otp.ui.CountdownConsumer;
import app.otp.ui.CountdownFunction;
import app.otp.ui.OtpPresenter;
import app.otp.ui.OtpResetAction;

import h.a.d_2;
import h.a.l.b;

import java.util.concurrent.TimeUnit;

public class FaceEEOtpActivity extends BaseActivity implements LoginView {
    @BindView(R.id.iv_loading_ball)
    public ImageView ivLoadingBall;
    @BindView(R.id.iv_loading_ball2)
    public ImageView ivLoadingBall2;

    @BindView(R.id.rl_otp_bg)
    public RelativeLayout rlOtpBg;
    @BindView(R.id.iv_shadow_bg)
    public ImageView ivShadowBg;

    @BindView(R.id.ll_otp_countdown)
    public LinearLayout llOtpCountdown;

    @BindView(R.id.tv_faceee_otp)
    public TextView tvFaceeeOtp;

    @BindView(R.id.ll_loading_ball)
    public LinearLayout llLoadingBall;

    @BindView(R.id.rl_otp_title)
    public RelativeLayout rlOtpTitle;

    @BindView(R.id.tv_opt_countdown)
    public TextView tvOptCountdown;

    public AnimatorSet loadingAnimatorSet;
    public AnimatorSet pulseAnimatorSet;
    public ImageView goBackView;

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_otp;
    }
    public h.a.j.a disposables;
    public String verifyToken;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

    }

    @Override
    public BasePresenter createPresenter() {
        return new OtpPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Disposing first stops the countdown subscription, so no more ticks reach this view after
        // it is torn down. disposables is only created in initView, so initView must have run
        // before this point.
        disposables.e();

        // 释放 presenter 持有的 model 与 view
        BasePresenter otpPresenter = (OtpPresenter) presenter;
        // The presenter's model and view are cleared here, so this presenter must not be reused
        // after the activity is destroyed.
        BaseModel model = otpPresenter.model;
        if (model != null) {
            model.dispose();
        }
        otpPresenter.view = null;
        otpPresenter.model = null;

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void showResult(q resultsVo) {
        // The loading animation repeats forever, so it must be cancelled explicitly. Hiding its
        // container alone would leave it running.
        loadingAnimatorSet.cancel();
        llLoadingBall.setVisibility(View.GONE);
        String otp = resultsVo.g("otp").e();
        // expires_in is read as an int and drives both the tick count and the countdown mapping
        // below.
        int expiresIn = resultsVo.g("expires_in").b();

        tvFaceeeOtp.setText(otp);
        tvFaceeeOtp.setVisibility(View.VISIBLE);

        // 每秒发出一次，共 expiresIn + 1 次，用于倒计时
        d_2 otpTicks = d_2.b(0L, 1L, TimeUnit.SECONDS);
        // The sum is computed in int before widening. For expiresIn 60 this gives 61 ticks,
        // indices 0 through 60. An expiresIn below -1, or Integer.MAX_VALUE (which wraps to
        // negative), fails the check below.
        long tickCount = expiresIn + 1;
        if (tickCount < 0L) {
            throw new IllegalArgumentException("count >= 0 required but it was " + tickCount);
        }
        h.a.m.e.b.j_2 limitedTicks = new h.a.m.e.b.j_2<>(otpTicks, tickCount);
        d_2 countdown = new h.a.m.e.b.e_2<>(limitedTicks, new CountdownFunction(this, expiresIn))
                                         .g(h.a.o.a.b)
                                         .c(h.a.i.a.a.a());
        b<Object> emptyConsumer = h.a.m.b.a.c;
        h.a.l.a emptyAction = h.a.m.b.a.b;
        // The countdown consumer handles each tick, OtpResetAction is attached to the completion
        // slot, and the remaining slots use no-op handlers.
        h.a.j.b disposable = countdown.a(new CountdownConsumer(this),
                                                 emptyConsumer,
                                                 emptyAction,
                                                 emptyAction)
                                         .a(emptyConsumer,
                                                 emptyConsumer,
                                                 new OtpResetAction(this),
                                                 emptyAction)
                                         .d(emptyConsumer, h.a.m.b.a.d, emptyAction, emptyConsumer);
        // Registered with the shared container so onDestroy can cancel it.
        disposables.d(disposable);

        llOtpCountdown.setVisibility(View.VISIBLE);
    }

    @Override
    public void initView() {
        goBackView =  findViewById(R.id.iv_go_back);
        goBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlOtpTitle.getLayoutParams();
        // Pushes the title below the top inset returned by the helper.
        layoutParams.topMargin = g.c.a.a.a.x(this);

        // Ball one grows from 0.5 to 1.0 while ball two shrinks from 1.0 to 0.5, so the two pulse
        // in opposite phase. A repeat count of -1 with REVERSE makes each one bounce back and
        // forth without end.
        ObjectAnimator animatorScaleXCurrent5 = ObjectAnimator.ofFloat(ivLoadingBall, "scaleX", 0.5f, 1.0f);
        animatorScaleXCurrent5.setRepeatCount(-1);
        animatorScaleXCurrent5.setRepeatMode(ValueAnimator.REVERSE);

        ObjectAnimator animatorScaleYCurrent5 = ObjectAnimator.ofFloat(ivLoadingBall, "scaleY", 0.5f, 1.0f);
        animatorScaleYCurrent5.setRepeatCount(-1);
        animatorScaleYCurrent5.setRepeatMode(ValueAnimator.REVERSE);

        ObjectAnimator animatorAlphaCurrent5 = ObjectAnimator.ofFloat(ivLoadingBall, "alpha", 0.5f, 1.0f);
        animatorAlphaCurrent5.setRepeatCount(-1);
        animatorAlphaCurrent5.setRepeatMode(ValueAnimator.REVERSE);

        ObjectAnimator animatorScaleXCurrent2 = ObjectAnimator.ofFloat(ivLoadingBall2, "scaleX", 1.0f, 0.5f);
        animatorScaleXCurrent2.setRepeatCount(-1);
        animatorScaleXCurrent2.setRepeatMode(ValueAnimator.REVERSE);

        ObjectAnimator animatorScaleYCurrent2 = ObjectAnimator.ofFloat(ivLoadingBall2, "scaleY", 1.0f, 0.5f);
        animatorScaleYCurrent2.setRepeatCount(-1);
        animatorScaleYCurrent2.setRepeatMode(ValueAnimator.REVERSE);

        ObjectAnimator animatorAlphaCurrent2 = ObjectAnimator.ofFloat(ivLoadingBall2, "alpha", 1.0f, 0.5f);
        animatorAlphaCurrent2.setRepeatCount(-1);
        animatorAlphaCurrent2.setRepeatMode(ValueAnimator.REVERSE);

        loadingAnimatorSet = new AnimatorSet();
        // This 500 ms duration is applied to every child animator, so each half-cycle of the pulse
        // lasts 500 ms.
        loadingAnimatorSet.setDuration(500);
        loadingAnimatorSet.playTogether(animatorScaleXCurrent5, animatorScaleYCurrent5, animatorAlphaCurrent5,
                animatorScaleXCurrent2, animatorScaleYCurrent2, animatorAlphaCurrent2);

        // This must be created before startOtpRequest, because the result path in showResult adds
        // to it.
        disposables = new h.a.j.a();

        // This is null if the launching intent omitted verify_token. It is passed to the presenter
        // as is.
        verifyToken = getIntent().getStringExtra("verify_token");
        ((OtpPresenter) presenter).startOtpRequest(verifyToken);

        loadingAnimatorSet.start();

    }


}
