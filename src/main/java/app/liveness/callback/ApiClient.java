/*
 * Posts a run's result form, made of the biz token, result code, data and check flag, to host plus
 * UPLOAD_PATH. It uses the shared RequestQueue and wraps the callback in success and error
 * listeners.
 */
package app.liveness.callback;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.network.RequestQueue;

/**
 * Sends a run's result to the liveness server at host.
 */
public class ApiClient {
    public static final String UPLOAD_PATH = "/faceid/v5/sdk/internal/upload";
    private static ApiClient instance;

    /**
     * Lazily creates the one instance; synchronized so that two first callers cannot both create
     * one.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public void upload(Context context, String host, String bizToken, int result, byte[] data, int checkFlag, ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("biz_token", bizToken);
        params.put("result", String.valueOf(result));
        // The bytes are decoded with the platform's default charset.
        params.put("delta", new String(data));
        params.put("check_flag", String.valueOf(checkFlag));
        // Locking on the RequestQueue class creates the shared queue at most once; the request is
        // added after the lock is released.
        synchronized (RequestQueue.class) {
            if (RequestQueue.instance == null) {
                RequestQueue.instance = new RequestQueue(context);
            }
        }
        RequestQueue.instance.add(new MapParamsRequest(host + UPLOAD_PATH, new StringSuccessListener(callback),
                new PlainErrorListener(callback), params));
    }
}
