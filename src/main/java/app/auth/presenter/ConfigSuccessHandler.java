package app.auth.presenter;

import g.c.b.q;

import app.auth.api.AuthListener;
import h.a.l.b;

public class ConfigSuccessHandler implements b {
    public final AuthListener listener;

    public ConfigSuccessHandler(AuthPresenterBase auth, AuthListener listener) {
        this.listener = listener;
    }

    @Override
    public void a(Object o) throws Exception {
        final q response = (q) o;
        if (listener != null) {
            listener.onConfig(AuthListener.CHECK_CONFIG, response);
        }
    }
}
