package app.main;

public class UserErrorAction implements h.a.l.b {


        /**
         * The fragment argument is ignored.
         */
        public UserErrorAction(SettingsFragment fragment) {

        }

        /**
         * Errors from the user-status request are swallowed without any feedback.
         */
        @Override
        public void a(Object throwable) throws Exception {

        }
    }
