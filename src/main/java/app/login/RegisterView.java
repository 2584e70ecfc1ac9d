package app.login;

import faceee.auth.presenter.ViewHost;

/**
 * Callbacks that a presenter uses to drive the registration screen.
 */
public interface RegisterView extends ViewHost {


  void onFinish();

  void showRegisterSuccess();

  void showProgress();

  void onRetry();

  void hideProgress();

  /**
   * The showButton flag puts a retry button on the failure page and keeps this screen beneath it.
   */
  void showFailure(String text, boolean showButton);

  void setButtonEnabled(boolean enabled);
}
