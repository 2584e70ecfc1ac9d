/*
 * Delivers the history response to the listener's onResponse under code 19, where LoginPresenter
 * shows the first log entry whose status is success; a null listener drops it.
 */
package app.login2;

import io.reactivex.functions.Consumer;

import app.auth.api.AuthListener;

import com.megvii.faceee.net.response.HistoryResponse;

public class HistorySuccessCallback implements Consumer<HistoryResponse> {
    public HistorySuccessCallback(AuthRequestService authRequestService, AuthListener authListener) {
        this.listener = authListener;
    }

    public final AuthListener listener;

    @Override
    public void accept(HistoryResponse historyResponse) throws Exception {
        if (listener != null) {
            listener.onResponse(19, historyResponse);
        }
    }
}
