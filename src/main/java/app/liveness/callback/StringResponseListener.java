/*
 * Casts Volley's success payload to String and passes it to ResultCallback.onSuccess. A null
 * payload throws at the toString call before the callback runs.
 */
package app.liveness.callback;

import com.android.volley.Response;

public class StringResponseListener implements Response.Listener {
    public final ResultCallback callback;

    public StringResponseListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Object obj) {
        String str = (String) obj;
        str.toString();
        if (this.callback != null) {
            this.callback.onSuccess(str);
        }
    }
}
