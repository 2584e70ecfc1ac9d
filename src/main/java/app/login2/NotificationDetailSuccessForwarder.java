/*
 * Casts the fetchNotificationDetail result to NotificationDetailResponse and forwards it to
 * onResponse with type 13; NotificationDetailErrorForwarder uses the same type for failures. A
 * null listener receives nothing, and the service argument is not kept.
 */
package app.login2;

import io.reactivex.functions.Consumer;

import app.auth.api.AuthListener;

import com.megvii.faceee.net.response.NotificationDetailResponse;

public class NotificationDetailSuccessForwarder implements Consumer {
    public final AuthListener callback;

    public NotificationDetailSuccessForwarder(AuthRequestService authRequestService, AuthListener callback) {
        this.callback = callback;
    }


    @Override
    public void accept(Object o) throws Exception {
        NotificationDetailResponse notificationDetailResponse = (NotificationDetailResponse) o;
        if (callback != null) {
            callback.onResponse(13, notificationDetailResponse);
        }
    }
}
