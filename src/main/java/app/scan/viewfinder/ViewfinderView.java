/*
 * Draws a centred square scan frame, three fifths of the view's shorter side. A translucent black
 * shade covers the four bands around it, and the frame itself is a 4 px border in frameColor. The
 * decoder's candidate points are drawn as dots. Points arrive from the decoder's callback, so
 * adding and drawing lock the view, and adding redraws through postInvalidate.
 */
package app.scan.viewfinder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import app.common.BoundedQueue;

import java.util.List;

/**
 * Darkens the picture around the scan frame, draws the frame, and marks the points where the
 * decoder has seen a code.
 */
public final class ViewfinderView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<ResultPoint> points = new BoundedQueue<>(20);
    private int frameColor = Color.WHITE;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFrameColor(int frameColor) {
        this.frameColor = frameColor;
        invalidate();
    }

    public synchronized void addPossibleResultPoint(ResultPoint point) {
        points.add(point);
        postInvalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // For a 1080 by 1920 view: side is 648, left is (1080 - 648) / 2 = 216, and top is (1920 -
        // 648) / 2 = 636.
        int side = Math.min(width, height) * 3 / 5;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        paint.setStyle(Paint.Style.FILL);
        // Alpha 0x60 is about 38 percent black.
        paint.setColor(0x60000000);
        canvas.drawRect(0, 0, width, top, paint);
        canvas.drawRect(0, top, left, top + side, paint);
        canvas.drawRect(left + side, top, width, top + side, paint);
        canvas.drawRect(0, top + side, width, height, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(frameColor);
        canvas.drawRect(left, top, left + side, top + side, paint);
        paint.setStyle(Paint.Style.FILL);
        for (ResultPoint point : points) {
            // Dots have a 6 px radius in the frame colour, placed at each point's coordinates as
            // given.
            canvas.drawCircle(point.getX(), point.getY(), 6, paint);
        }
    }
}
