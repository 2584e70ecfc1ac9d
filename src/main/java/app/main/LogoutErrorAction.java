/*
 * When the unregister call fails, turns immersive mode off and logs out locally anyway, just as
 * LogoutSuccessAction does on success.
 */
package app.main;

import io.reactivex.functions.Consumer;

import app.common2.AppUtils;

public class LogoutErrorAction implements Consumer {

    public final SettingsFragment fragment;

    public LogoutErrorAction(SettingsFragment fragment) {
        this.fragment = fragment;
        }

    @Override public void accept(Object throwable) throws Exception {
        AppUtils.hideImmersive(fragment.requireActivity(), false);
        SettingsFragment.logout(fragment);
        }
    }
