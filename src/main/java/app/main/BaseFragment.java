/*
 * Fragment subclass with nothing added; SettingsFragment builds on it.
 */
package app.main;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
