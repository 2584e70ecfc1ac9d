package app.liveness.callback;

import c.a.a.a.n_2;

/**
 * Passes a string response on to the callback. A non-String response would throw
 * ClassCastException at the cast.
 */
public class StringResponseListener implements n_2.b {
    public final ResultCallback callback;

    public StringResponseListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void a(Object obj) {
        String str = (String) obj;
        // Dereferences str, so a null response throws before the callback runs.
        str.toString();
        if (this.callback != null) {
            this.callback.onSuccess(str);
        }
    }
}
