/*
 * Sends a failed getUser request to onError with type 11, paired with UserSuccessForwarder; the
 * service argument is ignored and a null listener skipped.
 */
package app.login2;

import io.reactivex.functions.Consumer;

import app.auth.api.AuthListener;

public class UserErrorForwarder implements Consumer {

    public final AuthListener callback;

    public UserErrorForwarder(AuthRequestService authRequestService, AuthListener callback) {
        this.callback = callback;
    }

    @Override
    public void accept(Object o) throws Exception {
        Throwable throwable = (Throwable) o;
        if (callback != null) {
            callback.onError(11, throwable);
        }
    }
}
