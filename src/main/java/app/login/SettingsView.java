package app.login;

import faceee.auth.presenter.ViewHost;

/**
 * Callbacks that a presenter uses to drive the settings screen.
 */
public interface SettingsView extends ViewHost {


  void onFinish();

  void showEmptyView();

  void showProgress();

  void onRetry();

  void hideProgress();

  /**
   * The longDuration flag picks a long or a short display time.
   */
  void showToast(String text, boolean longDuration);

  void setButtonEnabled(boolean enabled);
}
