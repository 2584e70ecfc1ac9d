/*
 * Stand-in for the Android support library's NestedScrollingParent (com.android.support, not served on Maven
 * Central), which SmartRefreshLayout's published classes still name: it hands on to androidx.core.
 */
package android.support.v4.view;

public interface NestedScrollingParent extends androidx.core.view.NestedScrollingParent {
}
