/*
 * Turns a Volley request failure into a ResultCallback.onFailure call with a numeric code and a
 * byte body. A failure carrying an HTTP response passes on its own status and body. Failures
 * without a response get fixed negative codes and a short ASCII label. A null callback means
 * nothing is reported.
 */
package app.liveness.callback;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class CodedErrorListener implements Response.ErrorListener {
    public final ResultCallback callback;

    public CodedErrorListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        byte[] data = null;
        if (error == null) {
            if (this.callback != null) {
                this.callback.onFailure(-1000, "error is null".getBytes());
            }
        } else if (error.networkResponse != null) {
            // The response check runs before the type checks. A TimeoutError or ServerError that
            // carries a networkResponse is therefore reported with its HTTP status, for example
            // 503, rather than with -1001 or -1002.
            int statusCode = error.networkResponse.statusCode;
            // A null body is handed on as null, without being decoded.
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
            // LicenseResponseHandler.onFailure turns -1001 into the NETWORK_TIME_OUT status.
            if (this.callback != null) {
                this.callback.onFailure(-1001, "TimeoutError".getBytes());
            }
        } else if (error instanceof ServerError) {
            if (this.callback != null) {
                this.callback.onFailure(-1002, "ServerError".getBytes());
            }
        } else if (error instanceof NetworkError) {
            if (this.callback != null) {
                this.callback.onFailure(-1003, "NetworkError".getBytes());
            }
        } else if (this.callback != null) {
            // Any other VolleyError kind without a response, such as a parse or auth failure,
            // lands here as -1005.
            this.callback.onFailure(-1005, "otherError".getBytes());
        }
    }
}
