/*
 * Forwards a failed discovery request's error to the listener under request code 17, so
 * LoginPresenter.onError can route it; a null listener drops it.
 */
package app.login2;

import io.reactivex.functions.Consumer;

import app.auth.api.AuthListener;

public class DiscoveryErrorCallback implements Consumer<Throwable> {
    public DiscoveryErrorCallback(AuthRequestService authRequestService, AuthListener authListener) {
        this.listener = authListener;
    }

    public final AuthListener listener;

    @Override
    public void accept(Throwable th) throws Exception {
        if (this.listener != null) {
            this.listener.onError(17, th);
        }
    }
}
