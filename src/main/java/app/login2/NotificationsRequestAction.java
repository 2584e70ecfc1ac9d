package app.login2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import com.megvii.faceee.FaceEEApplication;

import app.auth.api.AuthApi;
import app.auth.api.AuthListener;
import app.common2.AppUtils;

/**
 * Each call starts a new notifications request with fixed filters.
 */
public class NotificationsRequestAction implements Consumer {

    public final String startDate;
    public final String endDate;
    public final AuthRequestService service;
    public final String keyword;
    public final AuthListener callback;

    public NotificationsRequestAction(AuthRequestService service, String keyword, String startDate, String endDate, AuthListener callback) {
        this.service = service;
        this.keyword = keyword;
        this.startDate = startDate;
        this.endDate = endDate;
        this.callback = callback;
    }

    /**
     * The argument is ignored; each call issues the request again with the same keyword and dates.
     */
    @Override
    public void accept(Object tick) throws Exception {
        // The new subscription is added to the service's disposables, so clearing them cancels it.
        service
            .compositeDisposable

            .add(AuthApi.netApi.notifications(AppUtils.getEndpoint(FaceEEApplication.instance) + "/faceee/v1/notifications", keyword, startDate, endDate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NotificationSuccessForwarder(service, callback),
                    new NotificationErrorForwarder(service, callback), Functions.EMPTY_ACTION, Functions.emptyConsumer()));
    }
}
