/*
 * After the unregister call succeeds, turns immersive mode off and runs SettingsFragment.logout,
 * which clears the stored client and returns to the splash screen.
 */
package app.main;

import io.reactivex.functions.Consumer;

import app.common2.AppUtils;

public class LogoutSuccessAction implements Consumer {

public final SettingsFragment fragment;

public LogoutSuccessAction(SettingsFragment fragment) {
    this.fragment = fragment;
    }


@Override public void accept(Object response) throws Exception {
        AppUtils.hideImmersive(fragment.requireActivity(), false);
        SettingsFragment.logout(fragment);
        }
}
