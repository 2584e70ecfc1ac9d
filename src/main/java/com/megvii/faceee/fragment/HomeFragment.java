/*
 * Home screen fragment that acts as the view for a LoginPresenter. It shows the user's name, an
 * enterprise line and the latest auth log. When notification details arrive, it fills a bottom
 * popup with the login details and shows it; approving checks the camera permission and then
 * starts verification through handleNotification, while refusing cancels the request. A scan entry
 * opens a QR capture screen with request code 256, and onActivityResult turns the scanned query
 * into a verify type, code id and domain for QRCodeActivity. Lifecycle callbacks close the popup
 * and dispose the presenter's model on pause or hide, and reload server info on resume or show.
 */
package com.megvii.faceee.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.hjq.toast.ToastUtils;
import com.megvii.faceee.R;
import com.megvii.faceee.ResultSuccessActivity;
import com.megvii.faceee.SplashActivity;
import com.megvii.faceee.module.guide.GuideActivity;
import com.megvii.faceee.module.qrcode.QRCodeActivity;
import com.megvii.faceee.module.result.ResultFailedActivity;
import com.megvii.faceee.net.response.BizInfoResponse;
import com.megvii.faceee.net.response.HistoryResponse;
import com.megvii.faceee.net.response.NotificationDetailResponse;
import com.megvii.faceee.net.response.QRCodeScanResponse;
import com.megvii.faceee.view.MyPopupWindow;
import com.megvii.faceee.zxinglibrary.android.CaptureActivity;

import app.common2.AppUtils;
import app.login.HomeView;
import app.login2.LoginPresenter;
import app.common.EmptyModel;
import app.common.ToggleState;
import faceee.auth.presenter.AuthManager;
import faceee.auth.presenter.BasePresenter;
import faceee.auth.presenter.HomeFragmentBase;
import app.core.frame.scan.config.ZxingConfig;
import app.common2.LoadingDialog;


import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;


import androidx.fragment.app.Fragment;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;
import pub.devrel.easypermissions.helper.PermissionHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class HomeFragment extends HomeFragmentBase<LoginPresenter> implements View.OnClickListener, EasyPermissions.PermissionCallbacks, HomeView {
  /**
   * Single-entry array used for every camera permission check and request in both permission
   * methods.
   */
  public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};
  /**
   * Bottom popup holding notification details; the code here always enables dismissing right
   * before calling dismiss, and disables it after showing.
   */
  public MyPopupWindow popupWindow;
  public TextView tvUserName;
  public LinearLayout llLoading;
  public TextView tvDescription;
  public GifImageView ivCenterGif;
  public GifDrawable gifDrawable;
  /**
   * Set by onVerifyFailed and reset by the next onResume, which then opens the failure screen
   * instead of reloading server info.
   */
  public boolean isVerifyFailed;
  /**
   * Overwritten from each scanned QR result and cleared in onActivityResult when the scanned
   * domain differs from the local one.
   */
  public String qrCodeId = "";
  public String verifyType = "qr_code";
  public String domain = "";
  /**
   * Milliseconds of the last accepted click; its initial 0 means the first click is always
   * accepted.
   */
  public long lastClickTime = 0;
  /**
   * Id of the notification last put into the popup; approve and refuse act on it, and a repeat of
   * it is ignored while the popup is open.
   */
  public String notificationId = "";

  public Button btStartRequest;

  public ImageView ivFaceeRefuse;
  @BindView(R.id.tv_main_page_name_initial)
  public TextView tvMainPageNameInitial;
  @BindView(R.id.tv_guide)
  public TextView tvGuide;
  public LoadingDialog dialog;
  @BindView(R.id.ll_start_scan)
  public LinearLayout llStartScan;
  @BindView(R.id.ll_faceee_login_record)
  public LinearLayout llFaceeeLoginRecord;
  @BindView(R.id.tv_history_type)
  public TextView tvHistoryType;
  @BindView(R.id.tv_history_time)
  public TextView tvHistoryTime;

  /**
   * Popup views filled by showNotificationDetail.
   */
  public ImageView ivLoginIcon;
  public TextView tvInitiatorName;
  public TextView tvLoginType;
  public TextView tvTargetName;
  public TextView tvInitiatorIp;
  public LinearLayout llInitiatorIp;
  public TextView tvCreatedAt;
  public LinearLayout llCreatedAt;
  public TextView tvOs;
  public LinearLayout llOs;
  public TextView tvBrowser;
  public LinearLayout llBrowser;
  public ImageView ivFaceeAgree;
  public TextView tvCode;

  /**
   * Request code 100 matches the annotation, so EasyPermissions calls this method again once the
   * camera permission is granted. At that point the popup closes and verification starts for the
   * current notification, with cancel false and no auth request.
   */
  @AfterPermissionGranted(100)
  private void methodRequiresPermission() {
    if (EasyPermissions.hasPermissions(getContext(), CAMERA_PERMISSIONS)) {
      // The argument is not read; dismissPopup always acts on the field.
      dismissPopup(null);
      handleNotification(notificationId, false, false);
    } else {
      PermissionHelper<Fragment> permissionHelper = PermissionHelper.newInstance(this);
      // Asks the system for the camera permission directly, with the rationale and OK/Cancel texts
      // attached, under the same code 100.
      new PermissionRequest.Builder(this, 100, CAMERA_PERMISSIONS).setRationale(permissionHelper.getContext().getString(R.string.rationale_ask)).setPositiveButtonText(permissionHelper.getContext().getString(android.R.string.ok))
          .setNegativeButtonText(permissionHelper.getContext().getString(android.R.string.cancel)).setTheme(-1).build().getHelper().directRequestPermissions(100, CAMERA_PERMISSIONS);
    }
  }

  /**
   * Same permission pattern under code 101. Once permission is held, it opens the capture screen
   * configured for QR only: no beep, vibration on, no barcode decoding, framed rather than
   * full-screen scan, no album. Code 256 is matched in onActivityResult.
   */
  @AfterPermissionGranted(101)
  private void methodRequiresPermissionForQrCode() {
    if (EasyPermissions.hasPermissions(getContext(), CAMERA_PERMISSIONS)) {
      Intent intent = new Intent(getActivity(), CaptureActivity.class);
      ZxingConfig config = new ZxingConfig();
      config.setPlayBeep(false);
      config.setShake(true);
      config.setDecodeBarCode(false);
      config.setFrameLineColor(R.color.qr_code);
      config.setScanLineColor(R.color.qr_code);
      config.setFullScreenScan(false);
      config.setShowAlbum(false);
      intent.putExtra("zxingConfig", config);
      startActivityForResult(intent, 256);
    } else {
      PermissionHelper<Fragment> permissionHelper = PermissionHelper.newInstance(this);
      new PermissionRequest.Builder(this, 101, CAMERA_PERMISSIONS).setRationale(permissionHelper.getContext().getString(R.string.rationale_ask)).setPositiveButtonText(permissionHelper.getContext().getString(android.R.string.ok))
          .setNegativeButtonText(permissionHelper.getContext().getString(android.R.string.cancel)).setTheme(-1).build().getHelper().directRequestPermissions(101, CAMERA_PERMISSIONS);
    }
  }

  @Override
  public void showTitle(String displayName) {
    tvUserName.setText(displayName);
    if(!TextUtils.isEmpty(displayName)){
      // Initial is the first character upper-cased; skipped for an empty name so substring cannot
      // fail.
      tvMainPageNameInitial.setText(displayName.substring(0, 1).toUpperCase());
    }

    // The flag defaults to true and is set to false before the guide opens, so the guide appears
    // only on the first call ever.
    if ((Boolean) AppUtils.getPreference(getContext(), "megvii_faceee_first_enter_mainpage", true)) {
      AppUtils.putPreference(getContext(), "megvii_faceee_first_enter_mainpage", false);
      startActivity(new Intent(getActivity(), GuideActivity.class));
    }
  }

  /**
   * The token is not used; success only opens the success screen.
   */
  @Override public void onVerifySuccess(String appVerifyToken) {
    Intent intent = new Intent(getActivity(), ResultSuccessActivity.class);
    startActivity(intent);
  }

  @Override public void showEmptyView() {

  }

  @Override public void hideLoading() {
    llLoading.setVisibility(View.GONE);
  }

  @Override public void showLoading() {
    llLoading.setVisibility(View.VISIBLE);
  }

  @Override public void onRetry() {

  }

  @Override public void onQrCodeError() {
    // Routes an invalid QR code into the same failure screen as showDialog, without a button.
    showDialog("二维码无效", false);
  }

  @Override
  public void showDialog(String msg, boolean showButton) {
    // Failure messages open ResultFailedActivity with failed_type 1 rather than an in-place
    // dialog.
    Intent intent = new Intent(getContext(), ResultFailedActivity.class);
    intent.putExtra("failed_type", 1);
    intent.putExtra("is_show_btn", showButton);
    intent.putExtra("message", msg);
    startActivity(intent);
  }

  @Override
  public void showEnterpriseName(String enterpriseName) {
    if (!TextUtils.isEmpty(enterpriseName)) {
      StringBuilder msgBuild = new StringBuilder(enterpriseName);
      // Names longer than 24 characters get a line break at index 24; a 30-character name becomes
      // 24 characters, a newline, then 6.
      if (enterpriseName.length() > 24) {
        msgBuild.insert(24, "\n");
      }
      tvDescription.setText(msgBuild.toString());
      tvDescription.setVisibility(View.VISIBLE);
    } else {
      // With no enterprise line, the user name moves from top alignment to vertical centring.
      tvDescription.setVisibility(View.GONE);
      RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tvUserName.getLayoutParams();
      lp.removeRule(RelativeLayout.ALIGN_TOP);
      lp.addRule(RelativeLayout.CENTER_VERTICAL);
    }
  }

  @Override
  public void showNotificationDetail(NotificationDetailResponse response) {
    // Ignored while the loading view is visible, which handleNotification sets when a verification
    // starts.
    if(llLoading.getVisibility()==View.VISIBLE){
      return;
    }
    NotificationDetailResponse.NotificationDTO notification = response.getNotification();
    if(notification==null){
      return;
    }
    // The same id with the popup already open is a repeat, so the popup is left untouched.
    if (notificationId.equals(response.getNotification().getNotificationId())) {
      if(popupWindow.isShowing()){
        return;
      }
    }
    notificationId = notification.getNotificationId();
    // Any type other than windows_login is shown as an application page login.
    if("windows_login".equals(notification.getType())){
      ivLoginIcon.setImageResource(R.drawable.iv_login_windows);
      tvLoginType.setText("登录设备");
    }else {
      ivLoginIcon.setImageResource(R.drawable.iv_login_application);
      tvLoginType.setText("登录页面");
    }
    tvCode.setText(notification.getCode());

    NotificationDetailResponse.DisplayInfoDTO displayInfo = response.getDisplayInfo();
    if(displayInfo!=null) {
      String initiatorDisplayName = displayInfo.getInitiatorDisplayName();
      String targetDisplayName = displayInfo.getTargetDisplayName();
      tvInitiatorName.setText(initiatorDisplayName);
      if(!TextUtils.isEmpty(targetDisplayName)){
        tvTargetName.setText(targetDisplayName);
        tvTargetName.setVisibility(View.VISIBLE);
      }else{
        tvTargetName.setVisibility(View.GONE);
      }
      List<NotificationDetailResponse.DisplayInfoDTO.DetailsDTO> details = displayInfo.getDetails();
      if(details!=null) {
        // Each known key fills one row from the first entry of its values; unknown keys and null
        // entries are skipped.
        for (int i = 0; i < details.size(); i++) {
          NotificationDetailResponse.DisplayInfoDTO.DetailsDTO detail = details.get(i);
          if(detail!=null){
            String key = detail.getKey();
            if ("os".equals(key)) {
              tvOs.setText(detail.getValues().get(0));
              llOs.setVisibility(View.VISIBLE);
            } else if ("initiator_ip".equals(key)) {
              tvInitiatorIp.setText(detail.getValues().get(0));
              llInitiatorIp.setVisibility(View.VISIBLE);
            } else if ("biz_info_created_at".equals(key)) {
              tvCreatedAt.setText(detail.getValues().get(0));
              llCreatedAt.setVisibility(View.VISIBLE);
            } else if ("browser".equals(key)) {
              tvBrowser.setText(detail.getValues().get(0));
              llBrowser.setVisibility(View.VISIBLE);
            }
          }
        }
      }
    }

    // An open popup is force-closed and reopened so the new content is shown, then left
    // undismissable until code here closes it.
    if (popupWindow != null) {
      if (popupWindow.isShowing()) {
        popupWindow.setDismissEnabled(true);
        popupWindow.dismiss();
      }
      popupWindow.setDismissEnabled(false);
      popupWindow.showAtLocation(getView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
      // The background is dimmed 300 ms after the popup opens; dismissPopup restores alpha to 1 when
      // it closes it.
      tvMainPageNameInitial.postDelayed(new Runnable() {
        @Override
        public void run() {
          // Skips dimming if the popup closed within the 300 ms; otherwise the window would stay
          // at half alpha, because dismissPopup only restores alpha for a popup that is showing.
          if (!popupWindow.isShowing()) {
            return;
          }
          WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
          lp.alpha = 0.5f;
          getActivity().getWindow().setAttributes(lp);
        }
      }, 300);

    }
  }

  @Override
  public void onAuthRequestCreated(String authRequestToken) {
  }

  @Override
  public void showAuthLog(HistoryResponse.AuthRequestLogsDTO response) {
    tvHistoryType.setText(response.getTitle());
    // Formats with the device's default time zone and locale.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    // createdAt is in seconds; 1,700,000,000 becomes 1,700,000,000,000 ms, and the long literal
    // keeps the product from overflowing int.
    long timeStamp = response.getCreatedAt() * 1000L;
    Date date = new Date(timeStamp);
    String formattedTime = sdf.format(date);
    tvHistoryTime.setText(formattedTime);
    llFaceeeLoginRecord.setVisibility(View.VISIBLE);
  }

  @Override
  public void showQrCodeScanResult(QRCodeScanResponse response) {
  }

  @Override
  public void showBizInfo(BizInfoResponse response) {
  }

  @Override
  public void showRestartDialog(String message) {
    // Builds the shared dialog with the given message; its button restarts from the splash screen
    // and finishes the host activity.
    AppUtils.setDialogFlag(getContext(), false);
    View view = View.inflate(getContext(), R.layout.megvii_faceee_dialog, null);
    TextView content = view.findViewById(R.id.tv_megvii_dialog_content);
    content.setText(message);
    view.findViewById(R.id.tv_megvii_dialog_btn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startActivity(new Intent(getActivity(), SplashActivity.class));
        getActivity().finish();
      }
    });
    dialog.createDialog(view,false,true);
  }

  @Override
  public void showSessionEndedDialog() {
    // Same layout with no text set; its button goes to onClick, which also clears the saved client
    // before restarting.
    AppUtils.setDialogFlag(getActivity(), false);
    View view = View.inflate(getActivity(), R.layout.megvii_faceee_dialog, null);
    view.findViewById(R.id.tv_megvii_dialog_btn).setOnClickListener(this);
    dialog.createDialog(view,false,true);
  }

  @Override
  public void onDestroyView() {
    // Unregisters from EventBus, disposes the model if present, and clears the presenter's view
    // and model references.
    super.onDestroyView();
    EventBus.getDefault().unregister(this);
    BasePresenter basePresenter = presenter;
    AuthManager model = basePresenter.model;
    if (model != null) {
      model.dispose();
    }
    basePresenter.view = null;
    basePresenter.model = null;
  }

  @Override public void onStop() {
    super.onStop();
    // Closes the popup, which also restores the window alpha.
    dismissPopup(popupWindow);
  }

  @Override public void onPause() {
    super.onPause();
    dismissPopup(popupWindow);

    // Besides closing the popup, disposes the presenter's model.
    presenter.getModel().dispose();
  }

  @Override public void onHiddenChanged(boolean hidden) {
    // Hiding mirrors onPause; showing again reloads server info, as onResume does.
    if (hidden) {
      dismissPopup(popupWindow);

      presenter.getModel().dispose();
    } else {
      presenter.loadServerInfo();
    }
  }

  /**
   * A failed verification flagged by onVerifyFailed is reported once here and the flag reset;
   * otherwise the server info is reloaded.
   */
  @Override public void onResume() {
    super.onResume();
    if (isVerifyFailed) {
      isVerifyFailed = false;
      Intent intent = new Intent(getContext(), ResultFailedActivity.class);
      intent.putExtra("failed_type", 1);
      intent.putExtra("is_show_btn", false);
      intent.putExtra("message", "验证失败\n请重新操作登录流程");
      startActivity(intent);
    } else {
      presenter.loadServerInfo();
    }
  }

  @Override public void onClick(View v) {
    // Clicks within 1000 ms of the last accepted one are dropped: one at 5000 is accepted, 5800 is
    // ignored, 6100 is accepted.
    long currentTime = System.currentTimeMillis();
    if (currentTime - lastClickTime > 1000) {
      lastClickTime = currentTime;
      switch (v.getId()) {
        case R.id.tv_megvii_dialog_btn:
          // Clears the saved client with nulls before restarting from the splash screen.
          AppUtils.saveClient(getActivity(), null, null);
          startActivity(new Intent(getActivity(), SplashActivity.class));
          getActivity().finish();
          break;
        case R.id.ll_start_scan:
          methodRequiresPermissionForQrCode();
          break;
        case R.id.iv_facee_agree:
          methodRequiresPermission();
          break;
        case R.id.iv_facee_refuse:
          // Refuse passes cancel true without an auth request, so no loading is shown and
          // requestAuth is called with the cancel flag.
          handleNotification(notificationId, true, false);
          dismissPopup(popupWindow);
          ToastUtils.setGravity(Gravity.CENTER);
          ToastUtils.show("您已拒绝登录请求");

          break;
        case R.id.tv_guide:
          startActivity(new Intent(getActivity(), GuideActivity.class));
        default:
      }
    }
  }

  /**
   * Does nothing while loading is visible, so a second tap cannot start a parallel flow. It stores
   * the auth-request flag and the notification flow type on the presenter. With an auth request,
   * it either cancels it or fetches the liveness config. Without one, it calls requestAuth for the
   * notification.
   */
  public void handleNotification(String noteId, boolean cancel, boolean hasAuthRequest) {
    if(llLoading.getVisibility()==View.VISIBLE){
      return;
    }
    // Only the full verification path shows loading; a cancelling call runs without it.
    if(!cancel){
      llLoading.setVisibility(View.VISIBLE);
    }
    presenter.setHasAuthRequest(hasAuthRequest);
    presenter.setFlowType("notification");
    if(presenter.getHasAuthRequest()){
      if(cancel){
        presenter.cancelAuthRequest();
      }else{
        // Takes the first 16 characters of the generated key, so generateAesKey must return at
        // least 16. The key is stored on the presenter and passed with the token and SDK
        // credentials; the presenter receives the callback.
        String encodeKey = presenter.generateAesKey().substring(0,16);
        presenter.setEncodeKey(encodeKey);
        presenter.getModel().fetchLivenessConfig(presenter.getAuthRequestToken(), presenter.getSDKKey(), presenter.getSDKSecret(), encodeKey, presenter);
      }
    }else{
      // An empty notification id sends no request.
      if(!TextUtils.isEmpty(noteId)) {
        presenter.requestAuth(null, null, noteId, cancel);
      }
    }
  }

  /**
   * EventBus
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(ToggleState event) {
    // The event's enabled flag is passed as cancel, and an auth request is always assumed.
    handleNotification(notificationId, event.enabled, true);
  }

  /**
   * Only sets the flag; the message and isAppRegister are not used, and the report is deferred to
   * onResume.
   */
  @Override public void onVerifyFailed(String message, boolean isAppRegister) {
    isVerifyFailed = true;
  }

  @Override
  public void dismissPopup(MyPopupWindow popupWindow) {
    // Dismissing is enabled first because the popup is shown undismissable. Window alpha is then
    // set back to 1, undoing the dim applied after showing.
    if (this.popupWindow != null && this.popupWindow.isShowing()) {
      this.popupWindow.setDismissEnabled(true);

      this.popupWindow.dismiss();

      WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();

      lp.alpha = 1f;

      getActivity().getWindow().setAttributes(lp);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onGuideClose(EmptyModel event) {
    // Restarts the centre GIF when the guide closes; it does nothing without a drawable.
    if (gifDrawable != null) gifDrawable.start();
  }

  /**
   * Left empty because the annotated permission methods re-run themselves on grant.
   */
  @Override public void onPermissionsGranted(int requestCode, List<String> list) {
  }

  @Override public void onPermissionsDenied(int requestCode, List<String> list) {
    // Denial under either request code shows the same centred toast.
    ToastUtils.setGravity(Gravity.CENTER);
    ToastUtils.delayedShow("您需要开启摄像头权限后使用刷脸功能", -200L);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    // EasyPermissions dispatches to the granted and denied callbacks and to the annotated method
    // for the matching code.
    EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
  }

  /**
   * 处理扫描结果
   */

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    //扫描二维码/条码回传
    if (requestCode == 256) {
      // Non-OK results, such as a cancelled scan, are ignored.
      if (resultCode == Activity.RESULT_OK) {
        String content = null;
        if (data != null) {
          content = data.getStringExtra("codedContent");
          // Slots hold type, id and domain, defaulting to qr_code and empties. For query
          // qr_code_id=abc&domain=d1 the result is qr_code, abc, d1.
          String[] results = new String[]{"qr_code", "",""};
          try {
            URL url = new URL(content);
            String query = url.getQuery();
            String[] qs = query.split("&");
            for (String q : qs) {
              String[] kv = q.split("=");
              if ("qr_code_id".equals(kv[0])) {
                results[0] = "qr_code";
                results[1] = kv[1];
              } else if("otp_data".equals(kv[0])){
                results[0] = "windows_otp_login";
                // otp_data switches the type and is URL-decoded as UTF-8, while qr_code_id is used
                // raw.
                results[1] = URLDecoder.decode(kv[1],"UTF-8");
              }else if("domain".equals(kv[0])){
                results[2] = kv[1];
              }
            }
          } catch (Throwable t) {
            // Any failure, such as null content, a malformed URL, a missing query or a pair
            // without '=', resets all slots to the defaults.
            t.printStackTrace();
            results = new String[]{"qr_code", "", ""};
          }
          if (results != null) {
            verifyType = results[0];
            qrCodeId = results[1];
            domain = results[2];
          }
        }
        //本地域名与扫描扫到的域名不匹配
        String localDomain = AppUtils.getDomain(getActivity());

        // A domain mismatch empties the id, so QRCodeActivity gets the type with an empty
        // qr_code_id.
        if (!domain.equals(localDomain)) {
          qrCodeId = "";
        }
        Intent intent = new Intent(getActivity(), QRCodeActivity.class);
        intent.putExtra("verify_type", verifyType);
        intent.putExtra("qr_code_id", qrCodeId);
        startActivity(intent);
      }
    }
  }
}
