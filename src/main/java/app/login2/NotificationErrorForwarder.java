/*
 * Passes a failed polling request's error to onError with type 12, matching
 * NotificationSuccessForwarder; a null listener is skipped and the service is unused.
 */
package app.login2;

import io.reactivex.functions.Consumer;

import app.auth.api.AuthListener;

public class NotificationErrorForwarder implements Consumer {

    public final AuthListener callback;

    public NotificationErrorForwarder(AuthRequestService authRequestService, AuthListener callback) {
        this.callback = callback;
    }

    @Override
    public void accept(Object o) throws Exception {
        Throwable throwable = (Throwable) o;
        if (callback != null) {
            callback.onError(12, throwable);
        }
    }
}
