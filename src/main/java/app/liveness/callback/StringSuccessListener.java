package app.liveness.callback;

import c.a.a.a.n_2;

/**
 * Same as StringResponseListener but without the dereference, so a null result is passed through.
 */
public class StringSuccessListener implements n_2.b {
    public final ResultCallback callback;


    public StringSuccessListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void a(Object obj) {
        String result = (String) obj;
        if (this.callback != null) {
            this.callback.onSuccess(result);
        }
    }
}
