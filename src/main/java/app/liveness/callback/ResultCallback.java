/*
 * Receives the outcome of a Volley request. errorCode is either an HTTP status or a negative
 * listener code, and errorBody may be null when the response had no body.
 */
package app.liveness.callback;

public interface ResultCallback {
    void onSuccess(String response);

    void onFailure(int errorCode, byte[] errorBody);
}
