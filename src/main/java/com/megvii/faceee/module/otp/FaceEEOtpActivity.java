/*
 * Shows a one-time password for a verify token and counts down until it expires. initView sets up
 * the back button and title margin, builds the two-ball pulse animation and creates the disposable
 * container. It then reads "verify_token" from the intent, asks OtpPresenter to start the request,
 * and starts the pulse. The presenter answers through the LoginView callbacks showResult or
 * showError; both stop the pulse and hide the loading row. showResult shows the password and runs
 * a one-second countdown held in disposables. initView must run before any callback or onDestroy,
 * because loadingAnimatorSet and disposables are null until then.
 */
package com.megvii.faceee.module.otp;

import com.google.gson.JsonObject;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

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

import com.hjq.toast.ToastUtils;
import com.megvii.faceee.R;
import com.megvii.faceee.base.BaseActivity;

import faceee.auth.presenter.AuthManager;
import faceee.auth.presenter.BasePresenter;
import app.login.LoginView;
import app.otp.ui.CountdownConsumer;
import app.otp.ui.CountdownFunction;
import app.otp.ui.OtpPresenter;
import app.otp.ui.OtpResetAction;

import app.common2.AppUtils;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * Implements LoginView so the presenter can report success through showResult and failure through
 * showError.
 */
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

    /**
     * Built and started in initView, then cancelled by showResult, showError and onDestroy.
     */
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
    /**
     * Created in initView, holds the countdown subscription, and is cleared in onDestroy.
     */
    public CompositeDisposable disposables;
    /**
     * Set from the "verify_token" extra, which QRCodeActivity.onVerifySuccess fills with the auth
     * token.
     */
    public String verifyToken;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fills the @BindView fields from the activity_otp layout.
        ButterKnife.bind(this);

    }

    @Override
    public BasePresenter createPresenter() {
        // initView casts the presenter back to OtpPresenter to call startOtpRequest, so this must
        // stay an OtpPresenter.
        return new OtpPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Disposing the countdown here stops further ticks, so CountdownConsumer and
        // OtpResetAction no longer run against the destroyed activity.
        disposables.clear();
        loadingAnimatorSet.cancel();

        // 释放 presenter 持有的 model 与 view
        BasePresenter otpPresenter = presenter;
        // The model may already be null, for example after an earlier detach, so it is disposed
        // only when present.
        AuthManager model = otpPresenter.model;
        if (model != null) {
            model.dispose();
        }
        // Drops the presenter's reference to this activity and its model, so a late callback has
        // nothing to reach.
        otpPresenter.view = null;
        otpPresenter.model = null;

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void showResult(JsonObject resultsVo) {
        // The pulse runs only while waiting; once the result arrives it is stopped and its row
        // removed.
        loadingAnimatorSet.cancel();
        llLoadingBall.setVisibility(View.GONE);
        // The response must carry a string "otp" and an int "expires_in"; Gson's get returns null
        // for an absent key, and the next call then throws.
        String otp = resultsVo.get("otp").getAsString();
        int expiresIn = resultsVo.get("expires_in").getAsInt();

        tvFaceeeOtp.setText(otp);
        tvFaceeeOtp.setVisibility(View.VISIBLE);

        // 每秒发出一次，共 expiresIn + 1 次，用于倒计时
        // The sum is computed in int before widening. For expiresIn 60 this gives 61 ticks,
        // indices 0 through 60. An expiresIn below -1, or Integer.MAX_VALUE (which wraps to
        // negative), fails the check below.
        long tickCount = expiresIn + 1;
        if (tickCount < 0L) {
            throw new IllegalArgumentException("count >= 0 required but it was " + tickCount);
        }
        // Each tick is mapped to the seconds left, shown by the countdown consumer; when the
        // countdown completes, OtpResetAction asks for a fresh password.
        Disposable disposable = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(tickCount)
                .map(new CountdownFunction(this, expiresIn))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new CountdownConsumer(this))
                .doOnComplete(new OtpResetAction(this))
                .subscribe();
        // Kept in disposables so onDestroy can stop a countdown that has not finished.
        disposables.add(disposable);

        // The countdown row appears right away, because the interval's zero initial delay emits
        // the first tick at subscription.
        llOtpCountdown.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(String message) {
        // On failure only the loader is removed and a toast shown; the password and countdown
        // views keep their layout visibility.
        loadingAnimatorSet.cancel();
        llLoadingBall.setVisibility(View.GONE);
        ToastUtils.show(message);
    }

    @Override
    public void initView() {
        // The back arrow only finishes this activity and does not notify the presenter.
        goBackView =  findViewById(R.id.iv_go_back);
        goBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlOtpTitle.getLayoutParams();
        // Pushes the title bar down by the status bar height by changing its existing layout
        // params in place.
        layoutParams.topMargin = AppUtils.getStatusBarHeight(this);

        // Ball one grows from 0.5 to 1.0 while ball two shrinks from 1.0 to 0.5, so the two pulse
        // in opposite phase. An INFINITE repeat count with REVERSE makes each one bounce back and
        // forth without end.
        ObjectAnimator ballScaleX = ObjectAnimator.ofFloat(ivLoadingBall, "scaleX", 0.5f, 1.0f);
        ballScaleX.setRepeatCount(ValueAnimator.INFINITE);
        ballScaleX.setRepeatMode(ValueAnimator.REVERSE);

        ObjectAnimator ballScaleY = ObjectAnimator.ofFloat(ivLoadingBall, "scaleY", 0.5f, 1.0f);
        ballScaleY.setRepeatCount(ValueAnimator.INFINITE);
        ballScaleY.setRepeatMode(ValueAnimator.REVERSE);

        ObjectAnimator ballAlpha = ObjectAnimator.ofFloat(ivLoadingBall, "alpha", 0.5f, 1.0f);
        ballAlpha.setRepeatCount(ValueAnimator.INFINITE);
        ballAlpha.setRepeatMode(ValueAnimator.REVERSE);

        ObjectAnimator ball2ScaleX = ObjectAnimator.ofFloat(ivLoadingBall2, "scaleX", 1.0f, 0.5f);
        ball2ScaleX.setRepeatCount(ValueAnimator.INFINITE);
        ball2ScaleX.setRepeatMode(ValueAnimator.REVERSE);

        ObjectAnimator ball2ScaleY = ObjectAnimator.ofFloat(ivLoadingBall2, "scaleY", 1.0f, 0.5f);
        ball2ScaleY.setRepeatCount(ValueAnimator.INFINITE);
        ball2ScaleY.setRepeatMode(ValueAnimator.REVERSE);

        ObjectAnimator ball2Alpha = ObjectAnimator.ofFloat(ivLoadingBall2, "alpha", 1.0f, 0.5f);
        ball2Alpha.setRepeatCount(ValueAnimator.INFINITE);
        ball2Alpha.setRepeatMode(ValueAnimator.REVERSE);

        loadingAnimatorSet = new AnimatorSet();
        // A duration set on an AnimatorSet applies to every child, so each half-swing takes 500 ms
        // and a full grow-and-shrink cycle takes 1 s.
        loadingAnimatorSet.setDuration(500);
        loadingAnimatorSet.playTogether(ballScaleX, ballScaleY, ballAlpha,
                ball2ScaleX, ball2ScaleY, ball2Alpha);

        // Created before the request is issued, so showResult always has a container to add the
        // countdown to.
        disposables = new CompositeDisposable();

        // A missing extra gives null, which is passed on to startOtpRequest unchanged.
        verifyToken = getIntent().getStringExtra("verify_token");
        ((OtpPresenter) presenter).startOtpRequest(verifyToken);

        // Keeps pulsing until showResult, showError or onDestroy cancels it.
        loadingAnimatorSet.start();

    }


}
