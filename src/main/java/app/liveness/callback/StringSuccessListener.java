/*
 * Casts Volley's success payload to String and passes it to ResultCallback.onSuccess, null
 * included, unlike StringResponseListener. A null callback drops the result.
 */
package app.liveness.callback;

import com.android.volley.Response;

public class StringSuccessListener implements Response.Listener {
    public final ResultCallback callback;


    public StringSuccessListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Object obj) {
        String result = (String) obj;
        if (this.callback != null) {
            this.callback.onSuccess(result);
        }
    }
}
