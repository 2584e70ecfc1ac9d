package app.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * The liveness part's one Volley queue (cache and HttpURLConnection network, as
 * Volley.newRequestQueue builds it); callers create it once and keep it in instance.
 */
public class RequestQueue {
    /**
     * Null until a caller assigns it; nothing here creates it.
     */
    public static RequestQueue instance;
    private final com.android.volley.RequestQueue queue;

    public RequestQueue(Context context) {
        queue = new com.android.volley.RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        // Starts Volley's dispatcher threads, so requests run from here on.
        queue.start();
    }

    public void add(Request<?> request) {
        queue.add(request);
    }
}
