/*
 * Forwards a failed QR scan request's Throwable to the listener's onError as request type 1, where
 * QrPresenter checks its scan codes; a null callback drops it.
 */
package app.qrcode.ui;

import io.reactivex.functions.Consumer;

import app.auth.api.AuthListener;

public class QrScanErrorConsumer implements Consumer {

    public final AuthListener callback;

    public QrScanErrorConsumer(QrModel qrView, AuthListener callback) {

        this.callback = callback;
    }

    @Override
    public void accept(Object o) throws Exception {
        Throwable throwable = (Throwable) o;
        if (callback != null) {
            callback.onError(1, throwable);
        }
    }
}
