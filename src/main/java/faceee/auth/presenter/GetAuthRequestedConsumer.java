/*
 * RxJava success consumer that casts each item to GetAuthRequestedResponse and hands it to the
 * listener's onResponse under tag 16, doing nothing when the listener is null.
 */
package faceee.auth.presenter;

import io.reactivex.functions.Consumer;

import com.megvii.faceee.net.response.GetAuthRequestedResponse;

import app.auth.api.AuthListener;

public class GetAuthRequestedConsumer implements Consumer {
    public final AuthListener callback;

    public GetAuthRequestedConsumer(AuthManager authManager, final AuthListener callback) {
        this.callback = callback;
    }

    @Override
    public void accept(Object o) throws Exception {
        GetAuthRequestedResponse response = (GetAuthRequestedResponse) o;
        if(callback != null) {
            callback.onResponse(16, response);
        }
    }
}
