package app.main;

import common.util.AppUtils;

public class LogoutSuccessAction implements h.a.l.b {

public final SettingsFragment fragment;

public LogoutSuccessAction(SettingsFragment fragment) {
    this.fragment = fragment;
    }


/**
 * Hides the loading dialog first, then leaves for the splash screen.
 */
@Override public void a(Object noAuthResponse) throws Exception {
        AppUtils.hideLoading(fragment.D(), false);
        SettingsFragment.logout(fragment);
        }
}
