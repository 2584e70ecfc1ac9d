/*
 * Passes a NotificationResponse from each polling request to the listener's onResponse with type
 * 12; a null listener gets nothing, and the service argument is not kept.
 */
package app.login2;

import io.reactivex.functions.Consumer;

import app.auth.api.AuthListener;

import com.megvii.faceee.net.response.NotificationResponse;

public class NotificationSuccessForwarder implements Consumer {
    public final AuthListener callback;

    public NotificationSuccessForwarder(AuthRequestService authRequestService, AuthListener callback) {
        this.callback = callback;
    }

    @Override
    public void accept(Object o) throws Exception {
        NotificationResponse notificationResponse = (NotificationResponse) o;
        if (callback != null) {
            callback.onResponse(12, notificationResponse);
        }
    }
}
