/*
 * Error counterpart of GetAuthRequestedConsumer: forwards each Throwable to the listener's onError
 * under the same tag 16, ignoring it when the listener is null.
 */
package faceee.auth.presenter;

import io.reactivex.functions.Consumer;

import app.auth.api.AuthListener;

public class GetAuthRequestedErrorConsumer implements Consumer {
    public final AuthListener callback;

    public GetAuthRequestedErrorConsumer(AuthManager authManager, final AuthListener callback) {
        this.callback = callback;
    }

    @Override
    public void accept(Object o) throws Exception {
        Throwable e = (Throwable) o;
        if(callback != null) {
            callback.onError(16, e);
        }
    }
}
