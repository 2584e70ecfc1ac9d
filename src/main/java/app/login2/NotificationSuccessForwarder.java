package app.login2;

import app.auth.api.AuthListener;

import com.megvii.faceee.net.response.NotificationResponse;

/**
 * Passes the notification list to the callback with type 12.
 */
public class NotificationSuccessForwarder implements h.a.l.b {
    public final AuthListener callback;

    public NotificationSuccessForwarder(AuthRequestService authRequestService, AuthListener callback) {
        this.callback = callback;
    }

    @Override
    public void a(Object o) throws Exception {
        NotificationResponse notificationResponse = (NotificationResponse) o;
        if (callback != null) {
            callback.onResponse(12, notificationResponse);
        }
    }
}
