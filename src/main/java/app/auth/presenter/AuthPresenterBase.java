/*
 * Adds nothing to AuthManager; all of its behavior is inherited.
 */
package app.auth.presenter;

import faceee.auth.presenter.AuthManager;

public class AuthPresenterBase extends AuthManager {

}
