/*
 * A replacement span that scrolls its text inside a window the width of its TextView. getSize
 * measures the text and reports at most the visible width. draw clips to that width and shifts the
 * text left by mOffset. On the first draw, a linear animator starts running from 0 to the
 * overflow. Each frame stores the new offset and invalidates the view, which draws again. When the
 * animator ends, the listener is called.
 */
package com.bridetra.platform.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

/**
 * Scrolls the spanned text sideways inside its TextView over the given duration (text that fits
 * stands still), then calls EasySpanListener.over(). The scroll starts when the span is first
 * drawn.
 */
public class EasySpan extends ReplacementSpan {

	public interface EasySpanListener {
		void over();
	}

	private final TextView mTextView;
	/**
	 * Milliseconds. Changing it only has an effect before the first draw, because the animator is
	 * built just once.
	 */
	private int mDuration = 6000;
	private EasySpanListener mListener;
	private float mTextWidth;
	private float mOffset;
	private ValueAnimator mAnimator;

	public EasySpan(TextView textView) {
		mTextView = textView;
	}

	public void setDuration(int duration) {
		mDuration = duration;
	}

	public void setEasySpanListener(EasySpanListener listener) {
		mListener = listener;
	}

	private float getVisibleWidth() {
		int width = mTextView.getWidth() - mTextView.getCompoundPaddingLeft()
				- mTextView.getCompoundPaddingRight();
		// A width of 0 or less means the view has not been laid out yet, so the whole text counts
		// as visible. Example: a content width of 200 and text of 350 give a visible width of 200.
		return width > 0 ? Math.min(width, mTextWidth) : mTextWidth;
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		mTextWidth = paint.measureText(text, start, end);
		if (fm != null) {
			paint.getFontMetricsInt(fm);
		}
		// Reporting the visible width means the line reserves only the window, not the full text.
		return Math.round(getVisibleWidth());
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top,
			int y, int bottom, Paint paint) {
		float visible = getVisibleWidth();
		canvas.save();
		canvas.clipRect(x, top, x + visible, bottom);
		canvas.drawText(text, start, end, x - mOffset, y, paint);
		canvas.restore();
		// The animator is created once and never restarted; after it ends, the offset stays at the
		// full overflow.
		if (mAnimator == null) {
			// Overflow = text width minus visible width; for example, 350 - 200 scrolls 150 px.
			// Text that fits gives 0, and the animator still runs for the whole duration before
			// over() fires.
			start(Math.max(0f, mTextWidth - visible));
		}
	}

	private void start(float distance) {
		mAnimator = ValueAnimator.ofFloat(0f, distance);
		// Negative durations are clamped to 0, since ValueAnimator.setDuration rejects negative
		// values.
		mAnimator.setDuration(Math.max(0, mDuration));
		mAnimator.setInterpolator(new LinearInterpolator());
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mOffset = (Float) animation.getAnimatedValue();
				mTextView.invalidate();
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (mListener != null) {
					mListener.over();
				}
			}
		});
		mAnimator.start();
	}
}
