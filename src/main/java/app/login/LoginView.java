package app.login;

import com.google.gson.JsonObject;

import faceee.auth.presenter.ViewHost;

public interface LoginView extends ViewHost {

  /**
   * The result is passed on as the raw JsonObject object.
   */
  void showResult(JsonObject result);

  /**
   * The request failed: the loading stops and the message is shown.
   */
  void showError(String message);
}
