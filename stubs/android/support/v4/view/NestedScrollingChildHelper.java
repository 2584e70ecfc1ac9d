/*
 * Stand-in for the Android support library's NestedScrollingChildHelper (com.android.support, not served on Maven
 * Central), which SmartRefreshLayout's published classes still name: it hands on to androidx.core.
 */
package android.support.v4.view;

import android.view.View;

public class NestedScrollingChildHelper extends androidx.core.view.NestedScrollingChildHelper {
    public NestedScrollingChildHelper(View view) {
        super(view);
    }
}
