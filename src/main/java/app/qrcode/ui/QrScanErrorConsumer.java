package app.qrcode.ui;

import app.auth.api.AuthListener;

public class QrScanErrorConsumer implements h.a.l.b {

    public final AuthListener callback;

    public QrScanErrorConsumer(QrView qrView, AuthListener callback) {

        this.callback = callback;
    }

    @Override
    public void a(Object o) throws Exception {
        Throwable throwable = (Throwable) o;
        if (callback != null) {
            callback.onError(1, throwable);
        }
    }
}
