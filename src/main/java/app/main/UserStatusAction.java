package app.main;

import android.view.View;

import com.megvii.faceee.R;
import com.megvii.faceee.net.response.UserResponse;

import common.util.AppUtils;

public class UserStatusAction implements h.a.l.b {

        public final SettingsFragment fragment;

        public UserStatusAction(SettingsFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Shows a blocking dialog when the user is missing, disabled, or has no image.
         */
        @Override
        public void a(Object o) throws Exception {
            UserResponse userResponse = (UserResponse) o;
            // The null check comes first, so the later getUser() calls never see null.
            if (userResponse.getUser() == null || userResponse.getUser().isIsDisabled() || !userResponse.getUser().isHasImage()) {
                AppUtils.hideLoading(fragment.D(), false);
                View parent = View.inflate(fragment.D(), R.layout.megvii_faceee_dialog, null);
                View btn = parent.findViewById(R.id.tv_megvii_dialog_btn);
                // The button click reaches SettingsFragment.onClick, which restarts at the splash
                // screen.
                btn.setOnClickListener(fragment);
                fragment.dialogHelper.show(parent, false, true);
            }
        }
    }
