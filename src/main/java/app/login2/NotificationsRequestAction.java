/*
 * Runs on each polling tick started by AuthRequestService.pollingNotifications and fires one
 * notifications request built from the stored endpoint, message and client credentials. The
 * request runs on the io scheduler and reports on the main thread, and the forwarders hand its
 * response or error to the listener as type 12. Its disposable joins the service's
 * compositeDisposable, so clearing that container stops outstanding requests along with the
 * polling itself.
 */
package app.login2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import com.megvii.faceee.FaceEEApplication;

import app.auth.api.AuthApi;
import app.auth.api.AuthListener;
import app.common2.AppUtils;

public class NotificationsRequestAction implements Consumer {

    public final String clientId;
    public final String clientSecret;
    public final AuthRequestService service;
    public final String message;
    public final AuthListener callback;

    public NotificationsRequestAction(AuthRequestService service, String message, String clientId, String clientSecret, AuthListener callback) {
        this.service = service;
        this.message = message;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.callback = callback;
    }

    /**
     * The argument is ignored; each call issues the request again with the same message and client.
     */
    @Override
    public void accept(Object tick) throws Exception {
        // Adds to the service's container rather than its own, so clearing the service stops
        // requests already in flight.
        service
            .compositeDisposable

            .add(AuthApi.netApi.notifications(AppUtils.getEndpoint(FaceEEApplication.instance) + "/faceee/v1/notifications", message, clientId, clientSecret)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NotificationSuccessForwarder(service, callback),
                    new NotificationErrorForwarder(service, callback), Functions.EMPTY_ACTION, Functions.emptyConsumer()));
    }
}
