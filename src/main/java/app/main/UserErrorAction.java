/*
 * Drops errors from the user-status request in SettingsFragment.onResume; the fragment argument is
 * unused.
 */
package app.main;

import io.reactivex.functions.Consumer;


public class UserErrorAction implements Consumer {


        public UserErrorAction(SettingsFragment fragment) {

        }

        @Override
        public void accept(Object throwable) throws Exception {

        }
    }
