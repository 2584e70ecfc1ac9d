/*
 * Consumer that ignores every value it receives; the service argument is unused.
 */
package app.login2;

import io.reactivex.functions.Consumer;


public class NoOpSuccessAction implements Consumer {
  public NoOpSuccessAction(AuthRequestService service) {
  }

  @Override public void accept(Object response) throws Exception {

  }
}
