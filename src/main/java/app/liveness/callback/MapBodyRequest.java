package app.liveness.callback;

import c.a.a.a.n_2;
import c.a.a.a.v.i_2;

import java.util.Map;

/**
 * Request that supplies caller-provided headers and parameters. Both maps are returned as given.
 */
public class MapBodyRequest extends i_2 {
    public final Map headers;
    public final Map params;


    public MapBodyRequest(int method, String url, n_2.b listener, n_2.a errorListener, Map headers, Map params) {
        super(method, url, listener, errorListener);
        this.headers = headers;
        this.params = params;
    }

    @Override
    public Map<String, String> i() {
        return this.headers;
    }

    @Override
    public Map<String, String> g() {
        return this.params;
    }
}
