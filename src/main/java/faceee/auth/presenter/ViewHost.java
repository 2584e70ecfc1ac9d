/*
 * Gives presenters the Android Context they need for client info, files and assets.
 */
package faceee.auth.presenter;

import android.content.Context;

public interface ViewHost {
    Context getContext();
}
