/*
 * Passes the scanned QR-code response to the listener's onResponse as code 1; LoginPresenter
 * stores it and shows the result in the view. A null listener makes this a no-op.
 */
package app.login2;

import io.reactivex.functions.Consumer;

import app.auth.api.AuthListener;

import com.megvii.faceee.net.response.QRCodeScanResponse;

public class QrScanSuccessCallback implements Consumer<QRCodeScanResponse> {
    public QrScanSuccessCallback(AuthRequestService authRequestService, AuthListener authListener) {
        this.listener = authListener;
    }

    public final AuthListener listener;

    @Override
    public void accept(QRCodeScanResponse qRCodeScanResponse) throws Exception {
        if (this.listener != null) {
            this.listener.onResponse(1, qRCodeScanResponse);
        }
    }
}
