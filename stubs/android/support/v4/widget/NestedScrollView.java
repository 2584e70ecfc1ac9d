/*
 * Stand-in for the Android support library's NestedScrollView (com.android.support, not served on Maven
 * Central), which SmartRefreshLayout's published classes still name: it hands on to androidx.core.
 */
package android.support.v4.widget;

import android.content.Context;

public class NestedScrollView extends androidx.core.widget.NestedScrollView {
    /**
     * Only the Context constructor here; the support library's NestedScrollView also takes an
     * AttributeSet, which layout inflation needs.
     */
    public NestedScrollView(Context context) {
        super(context);
    }
}
