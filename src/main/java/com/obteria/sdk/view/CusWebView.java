/*
 * Clips a WebView's drawing to a rounded rectangle whose four corner radii come from setRadius.
 * Each draw rebuilds the clip path over the visible area, draws inside it and restores the canvas.
 */
package com.obteria.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 圆角 WebView：按 setRadius 的四个角半径裁剪绘制区域。
 */
public class CusWebView extends WebView {
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    /**
     * Eight radii, an x and a y value per corner, clockwise from top-left; the zeros draw square
     * corners until setRadius is called.
     */
    private float[] mRadii = new float[8];

    public CusWebView(Context context) {
        super(context);
    }

    public CusWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadius(int leftTop, int rightTop, int rightBottom, int leftBottom) {
        mRadii = new float[]{leftTop, leftTop, rightTop, rightTop, rightBottom, rightBottom, leftBottom, leftBottom};
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // The rectangle is offset by the scroll position because the canvas here is in content
        // coordinates, so the clip follows the visible area.
        mRect.set(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
        mPath.reset();
        mPath.addRoundRect(mRect, mRadii, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
