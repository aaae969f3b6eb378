/*
 * Shows a picture under a fixed square frame and returns the framed part as a new bitmap. The zoom
 * view keeps a matrix from picture pixels to view pixels. Drags and pinches change that matrix,
 * and after each change keepFrameCovered shifts it back so the frame stays covered. Both children
 * fill this layout and call frameRect with their own size, so they agree on the frame, and clip
 * inverts the same matrix.
 */
package com.melneza.mobile.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Avatar cropper: the picture lies under a fixed square frame (the area outside it dimmed); the
 * user drags and pinch-zooms the picture, which always covers the frame. clip() returns a new
 * bitmap of the framed part of the picture.
 */
public class ClipImageLayout extends RelativeLayout {

	/** Space between the frame and the left and right edges, in dp. */
	private static final int HORIZONTAL_PADDING_DP = 20;

	private ClipZoomImageView mZoomImageView;
	private ClipBorderView mBorderView;
	private int mHorizontalPadding;

	public ClipImageLayout(Context context) {
		this(context, null);
	}

	public ClipImageLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ClipImageLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mHorizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				HORIZONTAL_PADDING_DP, getResources().getDisplayMetrics());
		mZoomImageView = new ClipZoomImageView(context);
		mBorderView = new ClipBorderView(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(mZoomImageView, lp);
		// Added last so it is drawn above the picture. It is not clickable, so touches fall
		// through to the zoom view.
		addView(mBorderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setBitmap(Bitmap bitmap) {
		mZoomImageView.setPicture(bitmap);
	}

	/**
	 * The part of the picture inside the frame, as a new bitmap.
	 */
	public Bitmap clip() {
		return mZoomImageView.clip();
	}

	/** The frame in view coordinates: a centred square. */
	private RectF frameRect(int width, int height) {
		// The side is the smaller of the padded width and the full height. Example: width 1080, 60
		// px padding and height 1500 give side 960, left 60, top 270.
		float side = Math.min(width - 2 * mHorizontalPadding, height);
		float left = (width - side) / 2f;
		float top = (height - side) / 2f;
		return new RectF(left, top, left + side, top + side);
	}

	private class ClipZoomImageView extends ImageView {

		private final Matrix mMatrix = new Matrix();
		private final float[] mValues = new float[9];
		private Bitmap mBitmap;
		private boolean mInitialised;
		private float mMinScale = 1f;
		private float mLastX;
		private float mLastY;
		private int mLastPointerCount;
		private final ScaleGestureDetector mScaleDetector;

		ClipZoomImageView(Context context) {
			super(context);
			setScaleType(ScaleType.MATRIX);
			mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				@Override
				public boolean onScale(ScaleGestureDetector detector) {
					if (mBitmap == null) {
						return true;
					}
					float factor = detector.getScaleFactor();
					float scale = currentScale();
					// Never smaller than needed to cover the frame, never more than 4 times that.
					float target = Math.max(mMinScale, Math.min(mMinScale * 4, scale * factor));
					// Recomputed so that postScale lands exactly on the clamped target. Example:
					// mMinScale 0.96, scale 3.5 and factor 1.2 would give 4.2, which is capped at
					// 3.84, so about 1.097 is used.
					factor = target / scale;
					mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
					// Zooming out about a focus point near an edge can uncover the frame, so the
					// picture is shifted back before the matrix is applied.
					keepFrameCovered();
					setImageMatrix(mMatrix);
					return true;
				}
			});
		}

		void setPicture(Bitmap bitmap) {
			mBitmap = bitmap;
			mInitialised = false;
			setImageBitmap(bitmap);
			requestLayout();
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			super.onLayout(changed, left, top, right, bottom);
			// A new picture or a size change refits, which resets any zoom and drag. Without a
			// width the frame cannot be computed yet.
			if (mBitmap != null && (!mInitialised || changed) && getWidth() > 0) {
				fitToFrame();
			}
		}

		/** Scales the picture to just cover the frame and centres it. */
		private void fitToFrame() {
			RectF frame = frameRect(getWidth(), getHeight());
			float bw = mBitmap.getWidth();
			float bh = mBitmap.getHeight();
			// The larger ratio makes the shorter side match the frame. Example: 2000 by 1000 into
			// a 960 frame gives max(0.48, 0.96) = 0.96, so 1920 by 960.
			mMinScale = Math.max(frame.width() / bw, frame.height() / bh);
			mMatrix.reset();
			mMatrix.postScale(mMinScale, mMinScale);
			mMatrix.postTranslate((getWidth() - bw * mMinScale) / 2f, (getHeight() - bh * mMinScale) / 2f);
			setImageMatrix(mMatrix);
			mInitialised = true;
		}

		private float currentScale() {
			mMatrix.getValues(mValues);
			// The matrix only ever gets uniform scales and translations, so the X scale entry is
			// the zoom.
			return mValues[Matrix.MSCALE_X];
		}

		/** Moves the picture back so that no part of the frame is left uncovered. */
		private void keepFrameCovered() {
			RectF frame = frameRect(getWidth(), getHeight());
			RectF pic = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
			mMatrix.mapRect(pic);
			float dx = 0;
			float dy = 0;
			// Since the scale never drops below mMinScale, the picture is at least frame-sized, so
			// only one side per axis can fall short. Example: picture left 80, frame left 60 gives
			// dx = -20.
			if (pic.left > frame.left) {
				dx = frame.left - pic.left;
			} else if (pic.right < frame.right) {
				dx = frame.right - pic.right;
			}
			if (pic.top > frame.top) {
				dy = frame.top - pic.top;
			} else if (pic.bottom < frame.bottom) {
				dy = frame.bottom - pic.bottom;
			}
			mMatrix.postTranslate(dx, dy);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (mBitmap == null) {
				return false;
			}
			mScaleDetector.onTouchEvent(event);
			// Dragging follows the centre of all fingers.
			float x = 0;
			float y = 0;
			int pointerCount = event.getPointerCount();
			for (int i = 0; i < pointerCount; i++) {
				x += event.getX(i);
				y += event.getY(i);
			}
			x /= pointerCount;
			y /= pointerCount;
			// A finger added or lifted moves the centre point. Re-anchoring here keeps that jump
			// from dragging the picture.
			if (pointerCount != mLastPointerCount) {
				mLastX = x;
				mLastY = y;
			}
			mLastPointerCount = pointerCount;
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				mMatrix.postTranslate(x - mLastX, y - mLastY);
				keepFrameCovered();
				setImageMatrix(mMatrix);
				mLastX = x;
				mLastY = y;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mLastPointerCount = 0;
				break;
			default:
				break;
			}
			// Consuming every event keeps the rest of the gesture coming to this view.
			return true;
		}

		Bitmap clip() {
			if (mBitmap == null) {
				return null;
			}
			int bw = mBitmap.getWidth();
			int bh = mBitmap.getHeight();
			if (!mInitialised || getWidth() == 0) {
				// Not laid out yet: the centred square of the picture.
				int side = Math.min(bw, bh);
				return Bitmap.createBitmap(mBitmap, (bw - side) / 2, (bh - side) / 2, side, side);
			}
			// The frame mapped back into picture pixels.
			RectF frame = frameRect(getWidth(), getHeight());
			Matrix inverse = new Matrix();
			mMatrix.invert(inverse);
			// Example: scale 2 and translation (-100, -200) map the frame (60, 270, 1020, 1230) to
			// picture pixels (80, 235, 560, 715), a 480 square.
			inverse.mapRect(frame);
			int left = Math.max(0, Math.round(frame.left));
			int top = Math.max(0, Math.round(frame.top));
			// Rounding can push the rectangle past the picture's edge, so it is cut to the
			// picture. It is kept at least one pixel because createBitmap needs a positive size.
			int width = Math.max(1, Math.min(bw - left, Math.round(frame.width())));
			int height = Math.max(1, Math.min(bh - top, Math.round(frame.height())));
			return Bitmap.createBitmap(mBitmap, left, top, width, height);
		}
	}

	private class ClipBorderView extends View {

		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final int mBorderWidth;

		ClipBorderView(Context context) {
			super(context);
			mBorderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
					getResources().getDisplayMetrics());
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			RectF frame = frameRect(getWidth(), getHeight());
			mPaint.setStyle(Paint.Style.FILL);
			// The four bands tile the outside of the frame without overlapping, so the translucent
			// fill is applied once everywhere. Top and bottom span the width; left and right span
			// only the frame's height.
			mPaint.setColor(Color.parseColor("#aa000000"));
			canvas.drawRect(0, 0, getWidth(), frame.top, mPaint);
			canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), mPaint);
			canvas.drawRect(0, frame.top, frame.left, frame.bottom, mPaint);
			canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, mPaint);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(Color.WHITE);
			mPaint.setStrokeWidth(mBorderWidth);
			canvas.drawRect(frame, mPaint);
		}
	}
}
