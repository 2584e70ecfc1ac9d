package app.login2;

import app.auth.api.AuthListener;

import com.megvii.faceee.net.response.HistoryResponse;

/**
 * Forwards the history list under code 19. The presenter shows only the first log entry whose
 * status is success.
 */
public class HistorySuccessCallback implements h.a.l.b<HistoryResponse> {
    public HistorySuccessCallback(AuthRequestService authRequestService, AuthListener authListener) {
        this.listener = authListener;
    }

    public final AuthListener listener;

    @Override
    public void a(HistoryResponse historyResponse) throws Exception {
        if (listener != null) {
            listener.onResponse(19, historyResponse);
        }
    }
}
