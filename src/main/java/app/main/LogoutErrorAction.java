package app.main;

import common.util.AppUtils;

public class LogoutErrorAction implements h.a.l.b {

    public final SettingsFragment fragment;

    public LogoutErrorAction(SettingsFragment fragment) {
        this.fragment = fragment;
        }

    /**
     * A failed unregister call ends the same way as a successful one: hide loading, then log out.
     */
    @Override public void a(Object throwable) throws Exception {
        AppUtils.hideLoading(fragment.D(), false);
        SettingsFragment.logout(fragment);
        }
    }
