/*
 * A GET StringRequest whose single map, although held as params, is returned from getHeaders and
 * so is sent as request headers.
 */
package app.liveness.callback;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

public class MapParamsRequest extends StringRequest {
    public final Map params;

    public MapParamsRequest(String url, Response.Listener listener, Response.ErrorListener errorListener, Map map) {
        super(url, listener, errorListener);
        this.params = map;
    }

    @Override
    public Map<String, String> getHeaders() {
        return this.params;
    }
}
