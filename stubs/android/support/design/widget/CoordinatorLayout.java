/*
 * Stand-in for the support design library's CoordinatorLayout (not served on Maven Central), which
 * SmartRefreshLayout's published classes only test views against; nothing here creates one.
 */
package android.support.design.widget;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Abstract here and with only the Context constructor, while the support library's
 * CoordinatorLayout can be created and inflated from XML.
 */
public abstract class CoordinatorLayout extends ViewGroup {
    public CoordinatorLayout(Context context) {
        super(context);
    }
}
