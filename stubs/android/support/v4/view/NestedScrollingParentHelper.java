/*
 * Stand-in for the Android support library's NestedScrollingParentHelper (com.android.support, not served on Maven
 * Central), which SmartRefreshLayout's published classes still name: it hands on to androidx.core.
 */
package android.support.v4.view;

import android.view.ViewGroup;

public class NestedScrollingParentHelper extends androidx.core.view.NestedScrollingParentHelper {
    public NestedScrollingParentHelper(ViewGroup viewGroup) {
        super(viewGroup);
    }
}
