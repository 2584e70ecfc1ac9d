/*
 * Screen that lets the app register for face login or face registration, depending on the
 * bridge_type extra. initData reads the credential and the bridge type, then either enables the
 * start button at once or calls checkTrustedNetwork. Tapping start checks the camera permission
 * and, once it is granted, posts a JSON app_registration request built from the credential and
 * device info. Both network calls run on an IO thread, and their handlers run on the main thread.
 * The loading view doubles as a busy flag, and a ToggleState event on EventBus or the
 * failedOnResume flag can close the screen.
 */
package com.megvii.faceee.module.register;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.hjq.toast.ToastUtils;
import com.igexin.sdk.PushManager;
import com.megvii.faceee.FaceEEApplication;
import com.megvii.faceee.R;
import com.megvii.faceee.ResultSuccessActivity;
import com.megvii.faceee.SplashActivity;
import com.megvii.faceee.base.BaseActivity;
import com.megvii.faceee.module.result.ResultFailedActivity;
import com.megvii.faceee.net.request.AppRegistrationRequest;

import app.common2.AppUtils;
import faceee.auth.presenter.BasePresenter;
import app.common.ToggleState;
import app.faceee.core.model.DeviceInfo;
import app.auth.api.AuthApi;
import app.login.RegisterView;
import app.auth.presenter.AppRegistrationErrorHandler;
import app.auth.presenter.AppRegistrationSuccessHandler;
import app.auth.presenter.ConfigErrorHandler;
import app.auth.presenter.ConfigSuccessHandler;
import app.auth.presenter.FaceAuthPresenter;
import app.auth.presenter.AuthPresenterBase;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;
import pub.devrel.easypermissions.helper.PermissionHelper;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements RegisterView, EasyPermissions.PermissionCallbacks {

    /**
     * Only the camera is requested; the same array goes to both the check and the request, so they
     * cannot drift apart.
     */
    public final static String[] permissions = {Manifest.permission.CAMERA};
    /**
     * Read from the launching intent in initData and sent unchanged in both request bodies; it is
     * not checked for null here.
     */
    public String credential;
    @BindView(R.id.iv_login_center_image)
    public ImageView ivLoginCenterImage;
    @BindView(R.id.tv_login_tips)
    public TextView tvLoginTips;
    @BindView(R.id.rl_facee_goback)
    public RelativeLayout rlFaceeGoback;
    @BindView(R.id.tv_failed_tips)
    public TextView tvFailedTips;
    @BindView(R.id.ll_face_collect)
    public LinearLayout llFaceCollect;
    @BindView(R.id.bt_faceee_next)
    public Button btFaceeeNext;
    @BindView(R.id.faceee_loading)
    public LinearLayout faceeeLoading;
    @BindView(R.id.rl_face_verify)
    public RelativeLayout rlFaceVerify;
    @BindView(R.id.iv_facee_powerby)
    public ImageView ivFaceePowerby;
    /**
     * Gate for the start button: false means the next tap opens settings instead of registering.
     * Only initData and setButtonEnabled assign it.
     */
    public boolean faceEnabled;
    /**
     * Set by onRetry and checked on the next onResume, so the failure screen appears once the
     * activity is back in the foreground rather than at once.
     */
    public boolean failedOnResume;
    /**
     * Defaults to 2 when the intent carries no bridge_type extra; initData shows how each value is
     * handled.
     */
    public int bridgeType;

    @Override
    public BasePresenter createPresenter() {
        return new FaceAuthPresenter();
    }

    @OnClick({R.id.bt_faceee_next, R.id.rl_facee_goback})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_faceee_next:
                // With face disabled, the tap opens a settings screen under request code 101. When
                // that screen returns, onActivityResult re-runs the trusted network check.
                if (!faceEnabled) {
                    // 去设置打开刷脸
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivityForResult(intent, 101);
                    return;
                }

                // A visible loading view means a registration or network-check request is already
                // in flight, so the tap is ignored rather than sending a second request.
                if (faceeeLoading.getVisibility() == View.VISIBLE) {
                    return;
                }
                methodRequiresPermission();
                break;

            case R.id.rl_facee_goback:
                // Going back always starts SplashActivity and finishes this screen; onBackPressed
                // does the same.
                Intent intent = new Intent(RegisterActivity.this, SplashActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    // 有摄像头权限时注册应用，否则申请权限
    @AfterPermissionGranted(100)
    @SuppressLint("RestrictedApi")
    private void methodRequiresPermission() {
        // Because of @AfterPermissionGranted(100), EasyPermissions calls this method again once
        // code 100 is granted, which is why onPermissionsGranted can stay empty. The code in the
        // annotation and in the request below must match.
        if (EasyPermissions.hasPermissions(getApplicationContext(), permissions)) {
            // The loading view is shown before the request is built, so it blocks further taps
            // through onClick.
            showProgress();
            FaceAuthPresenter presenter = (FaceAuthPresenter) this.presenter;
            String credential = this.credential;
            AppRegistrationRequest request = new AppRegistrationRequest();
            request.setCredential(credential);
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.version = AppUtils.getVersionName(presenter.view.getContext());
            deviceInfo.appNotifyId = PushManager.getInstance().getClientid(presenter.view.getContext());
            AppUtils.initDeviceInfo(presenter.view.getContext());
            request.setDeviceInfo(deviceInfo);
            AuthPresenterBase model = presenter.model;
            String clientId = presenter.sdkKey;
            String clientSecret = presenter.sdkSecret;
            CompositeDisposable disposables = model.compositeDisposable;
            // Body shape is {credential, biz_no, device_info:{type "app", os "android", version,
            // app_notify_id}}. A JSONException is only printed, so the body is sent with whatever
            // keys were added before it.
            JSONObject object = new JSONObject();
            try {
                object.put("credential", request.getCredential());
                object.put("biz_no", request.getBizNo());
                JSONObject deviceInfoObject = new JSONObject();
                DeviceInfo requestDeviceInfo = request.getDeviceInfo();
                deviceInfoObject.put("type", "app");
                deviceInfoObject.put("os", "android");
                deviceInfoObject.put("version", requestDeviceInfo.version);
                deviceInfoObject.put("app_notify_id", requestDeviceInfo.appNotifyId);
                object.put("device_info", deviceInfoObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), object.toString());
            String baseUrl = AppUtils.getEndpoint(FaceEEApplication.appContext);
            // The subscription is added to the model's CompositeDisposable, so it can be cleared
            // along with the model's other work. subscribeOn moves the call to an IO thread, and
            // observeOn delivers both handlers on the main thread, where they may touch views. The
            // presenter's sdkKey and sdkSecret go along as client id and secret.
            disposables.add(AuthApi.netApi.appRegistration(AppUtils.concat(baseUrl, "/faceee/v1/app_registration"), body, clientId, clientSecret)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AppRegistrationSuccessHandler(model, presenter), new AppRegistrationErrorHandler(model, presenter),
                            Functions.EMPTY_ACTION, Functions.emptyConsumer()));
        } else {
            // Without the permission, the system dialog is requested directly under code 100, and
            // the answer comes back through onRequestPermissionsResult.
            PermissionHelper<?> helper = PermissionHelper.newInstance(this);

            String rationale = helper.getContext().getString(R.string.rationale_ask);

            String positiveButton = helper.getContext().getString(android.R.string.ok);

            String negativeButton = helper.getContext().getString(android.R.string.cancel);
            new PermissionRequest.Builder(this, 100, permissions).setRationale(rationale).setPositiveButtonText(positiveButton)
                    .setNegativeButtonText(negativeButton).setTheme(-1).build().getHelper().directRequestPermissions(100, permissions);
        }
    }

    /**
     * 验证网络
     */
    public final void checkTrustedNetwork() {
        // Loading is shown and the verify area hidden; setButtonEnabled later hides the loading
        // view and shows the area again.
        showProgress();
        rlFaceVerify.setVisibility(View.GONE);

        FaceAuthPresenter presenter = (FaceAuthPresenter) this.presenter;
        String credential = this.credential;
        AuthPresenterBase model = presenter.model;
        CompositeDisposable disposables = model.compositeDisposable;
        String baseUrl = AppUtils.getEndpoint(FaceEEApplication.appContext);
        JSONObject object = new JSONObject();
        try {
            object.put("credential", credential);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), object.toString());
        // Unlike the registration call, this one sends only the credential and no client id or
        // secret; its results go to the config handlers on the main thread.
        disposables.add(AuthApi.netApi.trustedNetwork(baseUrl + "/faceee/v1/app_registration/trusted_network", body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ConfigSuccessHandler(model, presenter), new ConfigErrorHandler(model, presenter),
                        Functions.EMPTY_ACTION, Functions.emptyConsumer()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initData() {
        credential = getIntent().getStringExtra("credential");
        // Trace: with no extra the value is 2, so the login layout shows and faceEnabled is true
        // at once, with no network call. A value of 3 shows the registration layout, also enabled
        // at once. Any other value, say 1, shows the registration layout and calls
        // checkTrustedNetwork, leaving faceEnabled false until setButtonEnabled(true) runs.
        bridgeType = getIntent().getIntExtra("bridge_type", 2);
        if (bridgeType == 2) {
            faceEnabled = true;
            ivLoginCenterImage.setImageResource(R.drawable.iv_login_confirm_image);
            llFaceCollect.setVisibility(View.GONE);
            tvFailedTips.setVisibility(View.GONE);
            btFaceeeNext.setText("开始刷脸");
            ivFaceePowerby.setVisibility(View.VISIBLE);
            rlFaceVerify.setVisibility(View.VISIBLE);
            tvLoginTips.setText("FaceID人脸登录");
        } else {
            tvLoginTips.setText("FaceID人脸注册");
            ivLoginCenterImage.setImageResource(R.drawable.iv_login_confirm_image2);
            ivFaceePowerby.setVisibility(View.GONE);

            if (bridgeType == 3) {
                faceEnabled = true;
                llFaceCollect.setVisibility(View.VISIBLE);
                tvFailedTips.setVisibility(View.GONE);
                btFaceeeNext.setText("开始刷脸");
                rlFaceVerify.setVisibility(View.VISIBLE);
            } else {
                checkTrustedNetwork();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings screen launched from onClick uses 101, and the check re-runs whatever
        // result code comes back.
        if (requestCode == 101) {
            checkTrustedNetwork();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(RegisterActivity.this, SplashActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in setupView; a subscriber left registered would keep
        // getting ToggleState events after this screen is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToggleState state) {
        ((FaceAuthPresenter) presenter).refreshAuth(state.enabled);
        // The annotation makes this run on the main thread. The presenter is refreshed for either
        // state, but the screen closes only when the state is enabled.
        if (state.enabled) {
            finish();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a centered toast is shown; the screen stays open, so tapping start again repeats
        // the permission request.
        ToastUtils.setGravity(Gravity.CENTER);
        ToastUtils.delayedShow("您需要开启摄像头权限后使用刷脸功能", -200);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is forwarded to the permission library so that it calls back either
        // onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so a retry flagged by onRetry shows the same failure screen as
        // onFinish and then closes this one.
        if (failedOnResume) {
            // 显示验证失败页面
            Intent intent = new Intent(this, ResultFailedActivity.class);
            intent.putExtra("failed_type", 3);
            intent.putExtra("is_show_btn", true);
            intent.putExtra("message", "验证失败，请重新登录");
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void setButtonEnabled(boolean enabled) {
        // Ends the loading state started by checkTrustedNetwork; the verify area it hid is shown
        // again below in both branches.
        hideProgress();
        // false switches the start button into the settings mode that onClick handles.
        if (!enabled) {
            faceEnabled = false;
            // 无连接授权
            llFaceCollect.setVisibility(View.GONE);
            tvFailedTips.setVisibility(View.VISIBLE);
            btFaceeeNext.setText("前往设置");
        } else {
            faceEnabled = true;
            // 连接授权
            llFaceCollect.setVisibility(View.VISIBLE);
            tvFailedTips.setVisibility(View.GONE);
            btFaceeeNext.setText("开始刷脸");
        }
        rlFaceVerify.setVisibility(View.VISIBLE);
    }

    @Override
    public void setupView() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlFaceeGoback.getLayoutParams();
        // The back button's top margin is set to the status bar height, so the button sits below
        // the status bar.
        params.topMargin = AppUtils.getStatusBarHeight(this);

        // This must stay the only register call, because EventBus throws if the same subscriber
        // registers twice; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void showRegisterSuccess() {
        Intent intent = new Intent(this, ResultSuccessActivity.class);
        intent.putExtra("verify_type", "app_register");
        startActivity(intent);
        finish();
    }

    @Override
    public void showProgress() {
        // onClick reads this view's visibility as the in-flight flag, so showProgress and
        // hideProgress also gate the start button.
        faceeeLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFailure(String message, boolean showButton) {
        Intent intent = new Intent(this, ResultFailedActivity.class);
        intent.putExtra("failed_type", 4);
        intent.putExtra("is_show_btn", showButton);
        intent.putExtra("message", message);
        startActivity(intent);

        // With a button, the failure screen opens on top and this activity stays in the back
        // stack; without one, this screen also closes.
        if (!showButton) {
            finish();
        }
    }

    @Override
    public void hideProgress() {
        faceeeLoading.setVisibility(View.GONE);
    }

    @Override
    public void onFinish() {
        // Same failure screen, extras and finish as the deferred path in onResume, but taken at
        // once.
        Intent intent = new Intent(this, ResultFailedActivity.class);
        intent.putExtra("failed_type", 3);
        intent.putExtra("is_show_btn", true);
        intent.putExtra("message", "验证失败，请重新登录");
        startActivity(intent);
        finish();
    }

    @Override
    public void onRetry() {
        // Only a flag is set here; nothing is shown until the activity resumes.
        failedOnResume = true;
    }
}
