/*
 * Stand-in for the Android support library's ContextCompat (com.android.support, not served on Maven
 * Central), which SmartRefreshLayout's published classes still name: it hands on to androidx.core.
 */
package android.support.v4.content;

public class ContextCompat extends androidx.core.content.ContextCompat {
    protected ContextCompat() {
    }
}
