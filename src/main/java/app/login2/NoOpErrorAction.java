package app.login2;

/**
 * Swallows errors without doing anything.
 */
public class NoOpErrorAction implements h.a.l.b {
  public NoOpErrorAction(AuthRequestService fragment) {
  }

  @Override public void a(Object throwable) throws Exception {

  }
}
