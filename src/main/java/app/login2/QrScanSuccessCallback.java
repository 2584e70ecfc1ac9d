package app.login2;

import app.auth.api.AuthListener;

import com.megvii.faceee.net.response.QRCodeScanResponse;

/**
 * Forwards the QR scan result under code 1. This code must match the case in
 * LoginPresenter.onResponse that stores qrCodeScan.
 */
public class QrScanSuccessCallback implements h.a.l.b<QRCodeScanResponse> {
    public QrScanSuccessCallback(AuthRequestService authRequestService, AuthListener authListener) {
        this.listener = authListener;
    }

    public final AuthListener listener;

    @Override
    public void a(QRCodeScanResponse qRCodeScanResponse) throws Exception {
        if (this.listener != null) {
            this.listener.onResponse(1, qRCodeScanResponse);
        }
    }
}
