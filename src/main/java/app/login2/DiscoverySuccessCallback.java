/*
 * Passes a discovery response to the listener's onResponse under code 17, where LoginPresenter
 * checks the supported API and app versions; with a null listener the response is dropped.
 */
package app.login2;

import io.reactivex.functions.Consumer;

import app.auth.api.AuthListener;

import com.megvii.faceee.net.response.DisCoveryResponse;

public class DiscoverySuccessCallback implements Consumer<DisCoveryResponse> {
    public DiscoverySuccessCallback(AuthRequestService authRequestService, AuthListener authListener) {
        this.listener = authListener;
    }

    public final AuthListener listener;

    @Override
    public void accept(DisCoveryResponse disCoveryResponse) throws Exception {
        if (this.listener != null) {
            this.listener.onResponse(17, disCoveryResponse);
        }
    }
}
