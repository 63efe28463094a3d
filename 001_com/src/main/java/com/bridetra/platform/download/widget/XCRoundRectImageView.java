/*
 * Clips the image to a rounded rectangle that covers the whole view, and only then lets ImageView
 * draw. The corner radius is fixed at 10 dp.
 */
package com.bridetra.platform.download.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is drawn with rounded corners (the game icons of the exit dialog).
 */
public class XCRoundRectImageView extends ImageView {

	private static final float RADIUS_DP = 10f;

	private final Path mClipPath = new Path();

	private final RectF mRect = new RectF();

	public XCRoundRectImageView(Context context) {
		super(context);
	}

	public XCRoundRectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XCRoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Dp to pixels: at density 3.0 the radius is 30 px.
		float radius = RADIUS_DP * getResources().getDisplayMetrics().density;
		mRect.set(0, 0, getWidth(), getHeight());
		// The path is rebuilt on every draw, so a size change gets a matching clip.
		mClipPath.reset();
		mClipPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
		// save and restore keep the clip limited to this view's picture.
		canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
