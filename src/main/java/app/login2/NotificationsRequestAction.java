package app.login2;

import com.megvii.faceee.FaceEEApplication;

import app.auth.api.AuthApi;
import app.auth.api.AuthListener;
import common.util.AppUtils;

/**
 * Each call starts a new notifications request with fixed filters.
 */
public class NotificationsRequestAction implements h.a.l.b {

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
    public void a(Object tick) throws Exception {
        // The new subscription is added to the service's disposables, so clearing them cancels it.
        service
            .compositeDisposable

            .d(AuthApi.netApi.notifications(AppUtils.getEndpoint(FaceEEApplication.instance) + "/faceee/v1/notifications", keyword, startDate, endDate)
                .g(h.a.o.a.b)
                .c(h.a.i.a.a.a())
                .d(new NotificationSuccessForwarder(service, callback),
                    new NotificationErrorForwarder(service, callback), h.a.m.b.a.b, h.a.m.b.a.c));
    }
}
