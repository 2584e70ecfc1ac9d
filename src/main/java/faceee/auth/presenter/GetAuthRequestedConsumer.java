package faceee.auth.presenter;

import com.megvii.faceee.net.response.GetAuthRequestedResponse;

import app.auth.api.AuthListener;

/**
 * Success consumer for the get-auth-requested call. It reports to the listener with tag 16.
 */
public class GetAuthRequestedConsumer implements h.a.l.b {
    public final AuthListener callback;

    /**
     * The manager argument is accepted but not kept.
     */
    public GetAuthRequestedConsumer(AuthManager authManager, final AuthListener callback) {
        this.callback = callback;
    }

    @Override
    public void a(Object o) throws Exception {
        GetAuthRequestedResponse s = (GetAuthRequestedResponse) o;
        if(callback != null) {
            callback.onResponse(16, s);
        }
    }
}
