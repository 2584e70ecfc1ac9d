/*
 * Hands a failed notification-detail request to onError with type 13, the type its success
 * counterpart also uses; a null listener is skipped.
 */
package app.login2;

import io.reactivex.functions.Consumer;

import app.auth.api.AuthListener;

public class NotificationDetailErrorForwarder implements Consumer {

  public final AuthListener callback;

  public NotificationDetailErrorForwarder(AuthRequestService authRequestService,
    AuthListener callback) {
    this.callback = callback;
  }

  @Override
  public void accept(Object o) throws Exception {
    Throwable throwable = (Throwable) o;
    if (callback != null) {
      callback.onError(13, throwable);
    }
  }
}
