/*
 * Stand-in for the Android support library's NestedScrollingChild (com.android.support, not served on Maven
 * Central), which SmartRefreshLayout's published classes still name: it hands on to androidx.core.
 */
package android.support.v4.view;

public interface NestedScrollingChild extends androidx.core.view.NestedScrollingChild {
}
