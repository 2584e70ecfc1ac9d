package app.login2;

import app.auth.api.AuthListener;

/**
 * Passes the enterprise config result to onConfig with code 18, where display_name is read out and
 * stored.
 */
public class EnterpriseSuccessCallback implements h.a.l.b<g.c.b.q> {
    public EnterpriseSuccessCallback(AuthRequestService authRequestService, AuthListener authListener) {
        this.listener = authListener;
    }

    public final AuthListener listener;

    @Override
    public void a(g.c.b.q authResult) throws Exception {
        if (this.listener != null) {
            this.listener.onConfig(18, authResult);
        }
    }
}
