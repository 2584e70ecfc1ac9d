/*
 * Stand-in for the Android support library's ViewPager (com.android.support, not served on Maven
 * Central), which SmartRefreshLayout's published classes still name: it hands on to androidx.viewpager.
 */
package android.support.v4.view;

import android.content.Context;

public class ViewPager extends androidx.viewpager.widget.ViewPager {
    /**
     * Only the Context constructor here; the support library's ViewPager also takes an
     * AttributeSet, which layout inflation needs.
     */
    public ViewPager(Context context) {
        super(context);
    }
}
