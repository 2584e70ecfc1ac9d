/*
 * A StringRequest with a caller-chosen HTTP method. Its header and parameter maps are fixed at
 * construction and handed to Volley when it builds the request.
 */
package app.liveness.callback;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

public class MapBodyRequest extends StringRequest {
    public final Map headers;
    public final Map params;


    public MapBodyRequest(int method, String url, Response.Listener listener, Response.ErrorListener errorListener, Map params, Map headers) {
        super(method, url, listener, errorListener);
        this.headers = headers;
        this.params = params;
    }

    /**
     * Both maps are returned as stored, so changes the caller makes to them before sending still
     * apply.
     */
    @Override
    public Map<String, String> getHeaders() {
        return this.headers;
    }

    @Override
    public Map<String, String> getParams() {
        return this.params;
    }
}
