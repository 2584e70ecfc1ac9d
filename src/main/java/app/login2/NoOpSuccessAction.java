package app.login2;

/**
 * A success handler that does nothing.
 */
public class NoOpSuccessAction implements h.a.l.b {
  public NoOpSuccessAction(AuthRequestService fragment) {
  }

  @Override public void a(Object noAuthResponse) throws Exception {

  }
}
