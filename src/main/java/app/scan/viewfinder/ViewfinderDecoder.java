package app.scan.viewfinder;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * Hands the points the decoder finds on its way to a code to the viewfinder, which marks them.
 */
public final class ViewfinderDecoder implements ResultPointCallback {
    private final ViewfinderView viewfinderView;

    public ViewfinderDecoder(ViewfinderView viewfinderView) {
        this.viewfinderView = viewfinderView;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        // Runs on the decode thread. The view's method is synchronized and redraws through
        // postInvalidate.
        viewfinderView.addPossibleResultPoint(point);
    }
}
