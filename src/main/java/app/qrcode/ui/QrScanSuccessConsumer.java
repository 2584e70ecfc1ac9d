/*
 * Casts each emitted item to QRCodeScanResponse and passes it to the listener's onResponse as
 * request type 1, where QrPresenter stores its qrCodeId and shows the result; a null callback
 * ignores it.
 */
package app.qrcode.ui;

import io.reactivex.functions.Consumer;

import com.megvii.faceee.net.response.QRCodeScanResponse;

import app.auth.api.AuthListener;

public class QrScanSuccessConsumer implements Consumer {

    public final AuthListener callback;

    public QrScanSuccessConsumer(QrModel qrView, AuthListener callback) {

        this.callback = callback;
    }

    @Override
    public void accept(Object o) throws Exception {
        QRCodeScanResponse qrCodeScanResponse = (QRCodeScanResponse) o;
        if (callback != null) {
            callback.onResponse(1, qrCodeScanResponse);
        }
    }
}
