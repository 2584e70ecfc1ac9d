/*
 * Switches MainActivity between the home and settings fragments when the radio tab selection
 * changes.
 */
package app.faceee.listener;

import android.widget.RadioGroup;

import com.megvii.faceee.MainActivity;
import com.megvii.faceee.R;

// MainActivity
public class MainTabCheckListener implements RadioGroup.OnCheckedChangeListener {

    public final MainActivity activity;

    public MainTabCheckListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_faceee_home:
                // The fragment for the checked tab is passed second, and the other fragment first.
                activity.switchFragment(activity.settingsFragment, activity.homeFragment);
                break;
            case R.id.rb_faceee_setting:
                activity.switchFragment(activity.homeFragment, activity.settingsFragment);
                break;
            // Any other checked id, including -1 when the group is cleared, leaves the fragments
            // as they are.
            default:
                break;
        }
    }
}
