/*
 * Stand-in for the Android support library's RecyclerView (com.android.support, not served on Maven
 * Central), which SmartRefreshLayout's published classes still name: it hands on to androidx.recyclerview.
 */
package android.support.v7.widget;

import android.content.Context;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    /**
     * Only the Context constructor here; the support library's RecyclerView also takes an
     * AttributeSet, which layout inflation needs.
     */
    public RecyclerView(Context context) {
        super(context);
    }
}
