/*
 * Narrower screen contract for QR scanning: scan results, business info, verification success,
 * scan failure text, dialogs, loading and empty states, and retry.
 */
package app.login;

import com.megvii.faceee.net.response.BizInfoResponse;
import com.megvii.faceee.net.response.QRCodeScanResponse;

import faceee.auth.presenter.ViewHost;

public interface QrScanView extends ViewHost {

  void onRetry();

  void showQrCodeScanResult(QRCodeScanResponse response);

  void showBizInfo(BizInfoResponse response);

  void onVerifySuccess(String appVerifyToken);

  void showEmptyView();

  void showDialog(String title, boolean dismiss);

  void showScanFailure(String text);

  void showLoading();

  void hideLoading();

}
