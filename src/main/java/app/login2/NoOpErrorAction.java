/*
 * Consumer that ignores every error it receives; the service argument is unused.
 */
package app.login2;

import io.reactivex.functions.Consumer;


public class NoOpErrorAction implements Consumer {
  public NoOpErrorAction(AuthRequestService service) {
  }

  @Override public void accept(Object throwable) throws Exception {

  }
}
