/*
 * Routes a QR-scan failure to the listener as code 1, where LoginPresenter hides loading and shows
 * an invalid-code dialog or QR error by status.
 */
package app.login2;

import io.reactivex.functions.Consumer;

import app.auth.api.AuthListener;

public class QrScanErrorCallback implements Consumer<Throwable> {
    public QrScanErrorCallback(AuthRequestService authRequestService, AuthListener authListener) {
        this.listener = authListener;
    }

    public final AuthListener listener;

    @Override
    public void accept(Throwable th) throws Exception {
        if (this.listener != null) {
            this.listener.onError(1, th);
        }
    }
}
