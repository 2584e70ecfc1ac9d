/*
 * Forwards an enterprise-config failure to the listener as code 18, which LoginPresenter.onError
 * ignores once its shared status checks pass; a null listener drops it.
 */
package app.login2;

import io.reactivex.functions.Consumer;

import app.auth.api.AuthListener;

public class EnterpriseErrorCallback implements Consumer<Throwable> {
    public EnterpriseErrorCallback(AuthRequestService authRequestService, AuthListener authListener) {
        this.listener = authListener;
    }

    public final AuthListener listener;

    @Override
    public void accept(Throwable th) throws Exception {
        if (this.listener != null) {
            this.listener.onError(18, th);
        }
    }
}
