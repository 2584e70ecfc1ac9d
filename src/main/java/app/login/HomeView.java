/*
 * Declares what the home screen must show or react to: creation of an auth request, history log
 * entries, the enterprise name and title, notification details, business info, QR scan results,
 * and face verification success or failure. It also covers plain, restart and session-ended
 * dialogs, the loading indicator, the empty view, retry, QR code errors and popup dismissal, on
 * top of what ViewHost already requires.
 */
package app.login;

import com.megvii.faceee.net.response.BizInfoResponse;
import com.megvii.faceee.net.response.HistoryResponse;
import com.megvii.faceee.net.response.NotificationDetailResponse;
import com.megvii.faceee.net.response.QRCodeScanResponse;
import com.megvii.faceee.view.MyPopupWindow;

import faceee.auth.presenter.ViewHost;

public interface HomeView extends ViewHost {

  /**
   * Receives the token of the auth request just created.
   */
  void onAuthRequestCreated(String authRequestToken);

  void showAuthLog(HistoryResponse.AuthRequestLogsDTO log);

  void showEnterpriseName(String enterpriseName);

  void showNotificationDetail(NotificationDetailResponse response);

  void showBizInfo(BizInfoResponse response);

  void onVerifySuccess(String appVerifyToken);

  void showQrCodeScanResult(QRCodeScanResponse response);

  void showDialog(String message, boolean showButton);

  /**
   * Shows the message in a dialog whose button starts the app again.
   */
  void showRestartDialog(String message);

  void onRetry();

  void dismissPopup(MyPopupWindow popup);

  void showEmptyView();

  void showSessionEndedDialog();

  void showTitle(String displayName);

  void showLoading();

  void onVerifyFailed(String message, boolean isAppRegister);

  void hideLoading();

  void onQrCodeError();
}
