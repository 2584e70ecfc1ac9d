package app.login;

import com.megvii.faceee.net.response.BizInfoResponse;
import com.megvii.faceee.net.response.HistoryResponse;
import com.megvii.faceee.net.response.NotificationDetailResponse;
import com.megvii.faceee.net.response.QRCodeScanResponse;
import com.megvii.faceee.view.MyPopupWindow;

import faceee.auth.presenter.ViewHost;

/**
 * Callbacks that a presenter uses to drive the home screen.
 */
public interface HomeView extends ViewHost {

  /**
   * Each error method takes text that the view shows as it is.
   */
  void showAuthRequestError(String text);

  void showAuthLog(HistoryResponse.AuthRequestLogsDTO action);

  void showNotificationError(String text);

  void showNotificationDetail(NotificationDetailResponse action);

  void showBizInfo(BizInfoResponse action);

  void showScanError(String text);

  void showQrCodeScanResult(QRCodeScanResponse action);

  void showDialog(String title, boolean dismiss);

  /**
   * Receives the id taken from a scan result.
   */
  void showScanResultId(String id);

  void onRetry();

  void showPopup(MyPopupWindow popup);

  void showEmptyView();

  void refreshList();

  void showTitle(String enterpriseName);

  void showLoading();

  void showConfirmDialog(String content, boolean isCancelable);

  void hideLoading();

  void onQrCodeError();
}
