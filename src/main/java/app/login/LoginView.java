package app.login;

import faceee.auth.presenter.ViewHost;

public interface LoginView extends ViewHost {

  /**
   * The result is passed on as the raw g.c.b.q object.
   */
  void showResult(g.c.b.q result);
}
