/*
 * Reports a history request failure to the listener as code 19; LoginPresenter.onError has no case
 * for 19, so it reaches the default dialog.
 */
package app.login2;

import io.reactivex.functions.Consumer;

import app.auth.api.AuthListener;

public class HistoryErrorCallback implements Consumer<Throwable> {
    public HistoryErrorCallback(AuthRequestService authRequestService, AuthListener authListener) {
        this.listener = authListener;
    }

    public final AuthListener listener;

    @Override
    public void accept(Throwable th) throws Exception {
        if (listener != null) {
            listener.onError(19, th);
        }
    }
}
