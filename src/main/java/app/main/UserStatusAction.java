/*
 * Checks the user returned by the status request that SettingsFragment.onResume makes. When the
 * user is missing, disabled or has no image, it turns immersive mode off and shows a dialog whose
 * button is handled by the fragment's onClick, which clears the stored client and restarts at the
 * splash screen.
 */
package app.main;

import io.reactivex.functions.Consumer;

import android.view.View;

import com.megvii.faceee.R;
import com.megvii.faceee.net.response.UserResponse;

import app.common2.AppUtils;

public class UserStatusAction implements Consumer {

        public final SettingsFragment fragment;

        public UserStatusAction(SettingsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void accept(Object o) throws Exception {
            UserResponse userResponse = (UserResponse) o;
            // A user who is not disabled but has isHasImage false still gets the dialog; only an
            // enabled user with an image passes silently.
            if (userResponse.getUser() == null || userResponse.getUser().isIsDisabled() || !userResponse.getUser().isHasImage()) {
                AppUtils.hideImmersive(fragment.requireActivity(), false);
                View parent = View.inflate(fragment.requireActivity(), R.layout.megvii_faceee_dialog, null);
                View btn = parent.findViewById(R.id.tv_megvii_dialog_btn);
                btn.setOnClickListener(fragment);
                fragment.dialogHelper.createDialog(parent, false, true);
            }
        }
    }
