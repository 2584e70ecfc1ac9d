/*
 * Runs the confirmation screen for a scanned login QR code. initData reads "verify_type" and
 * "qr_code_id" and loads display data in one of two ways. For "windows_otp_login" it fetches biz
 * info, which comes back to showBizInfo. For "qr_code" it reports the scan through AuthApi with
 * consumers built on the model and presenter. Anything else opens the failure page. Agreeing asks
 * for the camera permission and then calls retryAuth(false). Refusing, going back, or an enabled
 * ToggleState event calls retryAuth(true) and closes the screen. The presenter answers through the
 * QrScanView callbacks: onVerifySuccess routes by verifyType, and onRetry sets expired, which
 * onResume turns into a failure page.
 */
package com.megvii.faceee.module.qrcode;

import io.reactivex.internal.functions.Functions;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hjq.toast.ToastUtils;
import com.megvii.faceee.R;
import com.megvii.faceee.ResultSuccessActivity;
import com.megvii.faceee.SplashActivity;
import com.megvii.faceee.base.BaseActivity;
import com.megvii.faceee.module.otp.FaceEEOtpActivity;
import com.megvii.faceee.module.result.ResultFailedActivity;
import com.megvii.faceee.net.request.BizInfoRequest;
import com.megvii.faceee.net.response.BizInfoResponse;
import com.megvii.faceee.net.response.QRCodeScanResponse;

import app.auth.api.AuthApi;
import faceee.auth.presenter.BasePresenter;
import app.common.ToggleState;
import app.login.QrScanView;
import app.qrcode.ui.QrModel;
import app.qrcode.ui.QrPresenter;
import app.qrcode.ui.QrScanErrorConsumer;
import app.qrcode.ui.QrScanSuccessConsumer;
import app.common2.AppUtils;
import app.common2.LoadingDialog;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;
import pub.devrel.easypermissions.helper.PermissionHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements QrScanView for presenter callbacks and EasyPermissions.PermissionCallbacks, which
 * EasyPermissions calls from onRequestPermissionsResult.
 */
public class QRCodeActivity extends BaseActivity implements QrScanView, EasyPermissions.PermissionCallbacks {
    @BindView(R.id.ll_login_ip)
    public LinearLayout llLoginIp;
    @BindView(R.id.ll_login_os)
    public LinearLayout llLoginOs;
    @BindView(R.id.ll_login_time)
    public LinearLayout llLoginTime;
    @BindView(R.id.ll_login_chrome)
    public LinearLayout llLoginChrome;

    @BindView(R.id.tv_login_os)
    public TextView tvLoginOs;
    @BindView(R.id.tv_login_time)
    public TextView tvLoginTime;
    @BindView(R.id.tv_login_ip)
    public TextView tvLoginIp;
    @BindView(R.id.tv_login_chrome)
    public TextView tvLoginChrome;

    @BindView(R.id.faceee_loading)
    public LinearLayout faceeeLoading;

    @BindView(R.id.rl_faceee_title)
    public RelativeLayout rlFaceeeTitle;


    @BindView(R.id.iv_confirm_image)
    public ImageView ivConfirmImage;
    @BindView(R.id.tv_confirm_name)
    public TextView tvConfirmName;
    @BindView(R.id.tv_confirm_login_type)
    public TextView tvConfirmLoginType;
    @BindView(R.id.tv_confirm_login_subtype)
    public TextView tvConfirmLoginSubtype;


    /**
     * Created in initView and used only by showScanFailure to host the inflated error view.
     */
    public LoadingDialog dialog;


    // 声明权限组，这个是必须需要动态申请的权限。
    public static final String[] requiredPermissions = new String[] {
            Manifest.permission.CAMERA};

    /**
     * 获取相机权限
     */
    @AfterPermissionGranted(100)
    @SuppressLint("RestrictedApi")
    private void methodRequiresPermission() {
        // 检查应用是否已经获取这些必须权限。
        if (EasyPermissions.hasPermissions(getApplicationContext(),
                requiredPermissions)) {
            // With the camera granted, the loader is shown, but retryAuth(false) is called only
            // for the two supported verify types; any other type leaves just the loader.
            showLoading();

            if("windows_otp_login".equals(verifyType) || "qr_code".equals(verifyType)){
                ((QrPresenter) presenter).retryAuth(false);
            }

        } else {
            // 如果没有获取这些权限，则示意性地弹窗向用户解释为何需要该权限。
            // Picks the rationale host for the platform level and activity type. Before M it is
            // built from the activity directly.
            PermissionHelper<?> permissionHelper = PermissionHelper.newInstance(this);
            // The rationale texts are read from the context the helper resolved for this activity.
            String rationaleInfo = permissionHelper.getContext().getString(R.string.rationale_ask);
            String rationaleOk = permissionHelper.getContext().getString(android.R.string.ok);
            String rationaleCancel = permissionHelper.getContext().getString(android.R.string.cancel);
            // Request code 100 matches @AfterPermissionGranted(100), so when the camera is granted
            // EasyPermissions calls methodRequiresPermission again and the granted branch runs.
            // directRequestPermissions asks the system straight away.
            new PermissionRequest.Builder(this, 100, requiredPermissions)
                    .setRationale(rationaleInfo)
                    .setPositiveButtonText(rationaleOk)
                    .setNegativeButtonText(rationaleCancel)
                    .setTheme(-1)
                    .build().getHelper().directRequestPermissions(100, requiredPermissions);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_qrcode_confirm;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public BasePresenter createPresenter() {
        // Every call site casts the presenter to QrPresenter, so this must stay a QrPresenter.
        return new QrPresenter();
    }

    /**
     * Chooses the branches in initData, methodRequiresPermission and onVerifySuccess; only
     * "windows_otp_login" and "qr_code" lead anywhere besides the failure page.
     */
    public String verifyType;
    public String qrCodeId;
    /**
     * Set by onRetry and read in onResume; once true, the next resume replaces this screen with
     * the failure page.
     */
    public boolean expired;

    @Override
    public void initData() {
        verifyType = getIntent().getStringExtra("verify_type");
        qrCodeId = getIntent().getStringExtra("qr_code_id");

        // The loader stays up until showQrCodeScanResult or showBizInfo hides it.
        showLoading();
        // TextUtils.isEmpty is true for both null and "", so a missing id and an empty one both
        // end on the failure page (type 1, no button) and this screen closes.
        if (TextUtils.isEmpty(qrCodeId)) {
            Intent intent = new Intent(this, ResultFailedActivity.class);
            intent.putExtra("failed_type", 1);
            intent.putExtra("is_show_btn", false);
            intent.putExtra("message", "二维码无效");
            startActivity(intent);
            finish();
        } else {
            if ("windows_otp_login".equals(verifyType)) {
                // 查询 Windows OTP 登录对应的业务信息
                QrPresenter qrPresenter = (QrPresenter) presenter;
                BizInfoRequest request = new BizInfoRequest();
                request.setType("windows_otp_login");
                request.setWindowsOtpQrCode(qrCodeId);
                // The request carries the SDK key and secret held by the presenter.
                request.setClientId(qrPresenter.sdkKey);
                request.setClientSecret(qrPresenter.sdkSecret);
                // The presenter is passed as the callback that receives the fetched biz info.
                qrPresenter.model.fetchBizInfo(request, qrPresenter);
            } else if ("qr_code".equals(verifyType)) {
                // 上报扫码并订阅结果
                QrPresenter qrPresenter = (QrPresenter) presenter;
                QrModel qrModel = qrPresenter.model;
                // The subscription is stored in the model's compositeDisposable, so disposing the
                // model ends it. EMPTY_ACTION and emptyConsumer make completion and subscription
                // no-ops.
                qrModel.compositeDisposable.add(AuthApi.scanQrCode(qrCodeId, qrPresenter.sdkKey, qrPresenter.sdkSecret)
                        .subscribe(new QrScanSuccessConsumer(qrModel, qrPresenter),
                                new QrScanErrorConsumer(qrModel, qrPresenter),
                                Functions.EMPTY_ACTION,
                                Functions.emptyConsumer()));
            } else {
                // An unknown verify type is treated exactly like an empty QR code id.
                Intent intent = new Intent(this, ResultFailedActivity.class);
                intent.putExtra("failed_type", 1);
                intent.putExtra("is_show_btn", false);
                intent.putExtra("message", "二维码无效");
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        ((QrPresenter) presenter).retryAuth(true);
        // The system back key behaves like the refuse button: retryAuth(true) runs first, then the
        // screen closes.
        finish();
    }

    @OnClick({R.id.iv_facee_agree, R.id.iv_facee_refuse, R.id.rl_facee_goback})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_facee_agree:
                // 获取权限
                methodRequiresPermission();
                // Agreeing goes only through the permission check; the approval itself happens in
                // methodRequiresPermission.
                break;
            case R.id.iv_facee_refuse:
            case R.id.rl_facee_goback:
                ((QrPresenter) presenter).retryAuth(true);
                // Refusing and the back arrow share one path, with the same effect as
                // onBackPressed.
                finish();
                break;
        }
    }

    /**
     * Delivered on the main thread, between EventBus registration in initView and unregistration
     * in onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToggleState toggleState) {
        ((QrPresenter) presenter).retryAuth(toggleState.enabled);
        // Both states are forwarded to retryAuth, but only an enabled state closes this screen.
        if (toggleState.enabled) {
            finish();
        }

    }

    @Override
    public void initView() {
        // Registration here must be matched by the unregister in onDestroy, or EventBus keeps a
        // reference to the finished activity.
        EventBus.getDefault().register(this);
        dialog = new LoadingDialog(this);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlFaceeeTitle.getLayoutParams();
        // Pushes the title bar down by the status bar height by changing its existing layout
        // params in place.
        layoutParams.topMargin = AppUtils.getStatusBarHeight(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Grant results go both to the superclass and to EasyPermissions, which then calls
        // onPermissionsGranted or onPermissionsDenied and the @AfterPermissionGranted method.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 将授权结果交给权限回调处理
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is checked on every resume, so a retry signalled while another screen was on
        // top takes effect when the user comes back here.
        if (expired) {
            Intent intent = new Intent(this, ResultFailedActivity.class);
            intent.putExtra("failed_type", 1);
            intent.putExtra("is_show_btn", false);
            intent.putExtra("message", "验证失败\n请重新操作登录流程");
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Sets the gravity before the toast is queued, so the denial message appears centered.
        ToastUtils.setGravity(Gravity.CENTER);
        ToastUtils.delayedShow("您需要开启摄像头权限后使用刷脸功能", -200L);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * 显示加载
     */
    @Override
    public void showLoading() {
        faceeeLoading.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏加载
     */
    @Override
    public void hideLoading() {
        faceeeLoading.setVisibility(View.GONE);
    }

    /**
     * 展示空数据页
     */
    @Override
    public void showEmptyView() {
        // Uses failure type 2 with an empty message and, unlike showDialog, leaves this screen
        // open underneath.
        Intent intent = new Intent(this, ResultFailedActivity.class);
        intent.putExtra("failed_type", 2);
        intent.putExtra("is_show_btn", false);
        intent.putExtra("message", "");
        startActivity(intent);
    }

    /**
     * 展示错误信息
     */
    @Override
    public void showDialog(String message, boolean buttonShow) {
        Intent intent = new Intent(this, ResultFailedActivity.class);
        intent.putExtra("failed_type", 1);
        intent.putExtra("is_show_btn", buttonShow);
        intent.putExtra("message", message);
        startActivity(intent);
        // With a button the screen stays in the back stack beneath the failure page; without one
        // it is finished.
        if(!buttonShow){
            finish();
        }
    }

    /**
     * 展示识别错误信息
     */
    @Override
    public void showScanFailure(String msg) {
        AppUtils.hideImmersive(this, false);
        View view = View.inflate(this, R.layout.megvii_faceee_dialog, null);
        TextView tvMegviiDialogContent = view.findViewById(R.id.tv_megvii_dialog_content);
        View tvMegviiDialogBtn = view.findViewById(R.id.tv_megvii_dialog_btn);
        tvMegviiDialogContent.setText(msg);
        tvMegviiDialogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重启流程
                startActivity(new Intent(QRCodeActivity.this, SplashActivity.class));
                finish();
            }
        });
        dialog.createDialog(view, false, true);
    }

    /**
     * 展示结果页
     */
    @Override
    public void onVerifySuccess(String authToken) {

        // Only the Windows OTP flow hands the auth token on, as "verify_token" for
        // FaceEEOtpActivity; every other type opens ResultSuccessActivity with just the verify
        // type.
        if("windows_otp_login".equals(verifyType)){
            Intent intent = new Intent(this, FaceEEOtpActivity.class);
            intent.putExtra("verify_token", authToken);
            startActivity(intent);
        }else{
            Intent intent = new Intent(this, ResultSuccessActivity.class);
            intent.putExtra("verify_type", verifyType);
            startActivity(intent);
        }


        // This screen is finished on both branches.
        finish();
    }

    /**
     * 标记验证失效，回到页面时跳转失败页
     */
    @Override
    public void onRetry() {
        // No navigation happens here; the flag is acted on in onResume.
        expired = true;
    }

    /**
     * qrCode扫码返回
     */
    @Override
    public void showQrCodeScanResult(QRCodeScanResponse scanResponse) {
        // The loader is hidden before the null check, so a null response leaves the form without
        // its details.
        hideLoading();
        if (scanResponse != null) {
            String bizInfoType = scanResponse.getBizInfoType();

            // Both Windows types get the device icon and label; any other or null type is shown as
            // a login page.
            if ("windows_login".equals(bizInfoType) || "windows_otp_login".equals(bizInfoType)) {
                ivConfirmImage.setImageResource(R.drawable.iv_login_windows);
                tvConfirmLoginType.setText("登录设备");
            } else {
                ivConfirmImage.setImageResource(R.drawable.iv_login_application);
                tvConfirmLoginType.setText("登录页面");
            }

            QRCodeScanResponse.DisplayInfoDTO displayInfo = scanResponse.getDisplayInfo();
            if (displayInfo != null) {
                String initiatorDisplayName = displayInfo.getInitiatorDisplayName();
                String targetDisplayName = displayInfo.getTargetDisplayName();

                tvConfirmName.setText(initiatorDisplayName);
                // An empty target name hides the subtitle, and nothing here shows it again.
                if (!TextUtils.isEmpty(targetDisplayName)) {
                    tvConfirmLoginSubtype.setText(targetDisplayName);
                } else {
                    tvConfirmLoginSubtype.setVisibility(View.GONE);
                }

                List<QRCodeScanResponse.DisplayInfoDTO.DetailsDTO> details = displayInfo.getDetails();
                if (details != null) {
                    // Only the keys os, initiator_ip, biz_info_created_at and browser fill a row,
                    // and only from the first entry of values, so each such values list must be
                    // non-empty; other keys are skipped and a repeated key overwrites the earlier
                    // text.
                    for (int i = 0; i < details.size(); i++) {
                        QRCodeScanResponse.DisplayInfoDTO.DetailsDTO detailItem = details.get(i);
                        if (detailItem != null) {
                            String detailType = detailItem.getKey();
                            if ("os".equals(detailType)) {
                                tvLoginOs.setText(detailItem.getValues().get(0));
                                llLoginOs.setVisibility(View.VISIBLE);
                            } else if ("initiator_ip".equals(detailType)) {
                                tvLoginIp.setText(detailItem.getValues().get(0));
                                llLoginIp.setVisibility(View.VISIBLE);
                            } else if ("biz_info_created_at".equals(detailType)) {
                                tvLoginTime.setText(detailItem.getValues().get(0));
                                llLoginTime.setVisibility(View.VISIBLE);
                            } else if ("browser".equals(detailType)) {
                                tvLoginChrome.setText(detailItem.getValues().get(0));
                                llLoginChrome.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 二维码扫码对应的业务信息
     */
    @Override
    public void showBizInfo(BizInfoResponse bizInfoResponse) {
        hideLoading();
        if (bizInfoResponse != null) {
            // Biz info is fetched only for "windows_otp_login", so the device icon and label are
            // set without checking a type.
            ivConfirmImage.setImageResource(R.drawable.iv_login_windows);
            tvConfirmLoginType.setText("登录设备");

            BizInfoResponse.DisplayInfoDTO displayInfo = bizInfoResponse.getDisplayInfo();
            if (displayInfo != null) {
                String initiatorDisplayName = displayInfo.getInitiatorDisplayName();
                String targetDisplayName = displayInfo.getTargetDisplayName();

                tvConfirmName.setText(initiatorDisplayName);
                if (!TextUtils.isEmpty(targetDisplayName)) {
                    tvConfirmLoginSubtype.setText(targetDisplayName);
                } else {
                    tvConfirmLoginSubtype.setVisibility(View.GONE);
                }

                // Details fill the rows the same way as in showQrCodeScanResult: the first value
                // of os, initiator_ip, biz_info_created_at or browser, with other keys ignored.
                List<BizInfoResponse.DisplayInfoDTO.DetailsDTO> details = displayInfo.getDetails();
                if (details != null) {
                    for (int i = 0; i < details.size(); i++) {
                        BizInfoResponse.DisplayInfoDTO.DetailsDTO detailItem = details.get(i);
                        if (detailItem != null) {
                            String detailType = detailItem.getKey();
                            if ("os".equals(detailType)) {
                                tvLoginOs.setText(detailItem.getValues().get(0));
                                llLoginOs.setVisibility(View.VISIBLE);
                            } else if ("initiator_ip".equals(detailType)) {
                                tvLoginIp.setText(detailItem.getValues().get(0));
                                llLoginIp.setVisibility(View.VISIBLE);
                            } else if ("biz_info_created_at".equals(detailType)) {
                                tvLoginTime.setText(detailItem.getValues().get(0));
                                llLoginTime.setVisibility(View.VISIBLE);
                            } else if ("browser".equals(detailType)) {
                                tvLoginChrome.setText(detailItem.getValues().get(0));
                                llLoginChrome.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }

        }
    }
}
