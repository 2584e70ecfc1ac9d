/*
 * Dispatches a Volley failure in the same order as CodedErrorListener, but every case without an
 * HTTP response reports the code -1. Callers can tell those cases apart only by the ASCII label in
 * the body.
 */
package app.liveness.callback;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class PlainErrorListener implements Response.ErrorListener {
    public final ResultCallback callback;

    public PlainErrorListener(ResultCallback callback) {
        this.callback = callback;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        byte[] data = null;
        if (error == null) {
            if (this.callback != null) {
                this.callback.onFailure(-1, "error is null".getBytes());
            }
        } else if (error.networkResponse != null) {
            // An HTTP response still passes its own status, for example 404, and its raw body
            // through unchanged. Only the negative codes lose their distinction.
            int statusCode = error.networkResponse.statusCode;
            // As in CodedErrorListener, a null body is handed on as null.
            if (error.networkResponse.data != null) {
                new String(error.networkResponse.data);
            }
            if (this.callback != null) {
                if (error.networkResponse.data != null) {
                    data = error.networkResponse.data;
                }
                this.callback.onFailure(statusCode, data);
            }
        } else if (error instanceof TimeoutError) {
            if (this.callback != null) {
                // The code here is -1 rather than -1001, so a handler that checks for -1001, such
                // as LicenseResponseHandler.onFailure, does not see a timeout from this listener.
                this.callback.onFailure(-1, "TimeoutError".getBytes());
            }
        } else if (error instanceof ServerError) {
            if (this.callback != null) {
                this.callback.onFailure(-1, "ServerError".getBytes());
            }
        } else if (error instanceof NetworkError) {
            if (this.callback != null) {
                this.callback.onFailure(-1, "NetworkError".getBytes());
            }
        } else if (this.callback != null) {
            this.callback.onFailure(-1, "otherError".getBytes());
        }
    }
}
