package app.liveness.callback;

import c.a.a.a.n_2;
import c.a.a.a.v.g_2;

import java.util.Map;

/**
 * Request that exposes a fixed parameter map. The map is not copied.
 */
public class MapParamsRequest extends g_2 {
    public final Map params;

    public MapParamsRequest(String url, n_2.b listener, n_2.a errorListener, Map map) {
        super(url, listener, errorListener);
        this.params = map;
    }

    @Override
    public Map<String, String> g() {
        return this.params;
    }
}
