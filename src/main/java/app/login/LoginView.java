package app.login;

import com.google.gson.JsonObject;

import faceee.auth.presenter.ViewHost;

public interface LoginView extends ViewHost {

  /**
   * The result is passed on as the raw JsonObject object.
   */
  void showResult(JsonObject result);
}
