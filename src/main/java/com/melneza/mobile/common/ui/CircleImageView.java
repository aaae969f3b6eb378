/*
 * Draws the current drawable as a circle. Each image change turns the drawable into a bitmap and
 * makes it the shader of mBitmapPaint. onDraw then fits that shader to the circle, which is half
 * the smaller padded side, fills the circle and strokes the border ring inside it. With no bitmap,
 * nothing is drawn, not even the border.
 */
package com.melneza.mobile.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melneza.bondcommon.R;

/**
 * Round image (avatars): the picture is centre-cropped into a circle, with an optional border
 * ring (border_width, border_color).
 */
public class CircleImageView extends ImageView {

	/**
	 * A width of 0 means no ring is drawn.
	 */
	private static final int DEFAULT_BORDER_WIDTH = 0;
	private static final int DEFAULT_BORDER_COLOR = Color.WHITE;

	/**
	 * Reused on every draw and reset before each use.
	 */
	private final Matrix mShaderMatrix = new Matrix();
	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int mBorderColor = DEFAULT_BORDER_COLOR;
	private int mBorderWidth = DEFAULT_BORDER_WIDTH;

	/**
	 * Null means onDraw draws nothing.
	 */
	private Bitmap mBitmap;

	public CircleImageView(Context context) {
		// This constructor reads no border attributes, so the defaults stay.
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// defStyle is passed as the default style attribute for border_width and border_color.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, DEFAULT_BORDER_WIDTH);
		mBorderColor = a.getColor(R.styleable.CircleImageView_border_color, DEFAULT_BORDER_COLOR);
		a.recycle();
		// The drawable may have been set from XML before the fields above were ready.
		initBitmap();
	}

	/** ImageView's setImageBitmap comes through here too. */
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// A new drawable needs a new shader; without this the old picture would stay.
		initBitmap();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		initBitmap();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		initBitmap();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap == null) {
			return;
		}
		// The centre is the centre of the whole view, even when the paddings differ.
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Example: 100x100, no padding, border 4 gives outer 50 and inner 46.
		float outer = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float inner = outer - mBorderWidth;
		// Recomputed on each draw, since the view size or the bitmap may have changed.
		updateShaderMatrix(inner);
		canvas.drawCircle(cx, cy, inner, mBitmapPaint);
		if (mBorderWidth > 0) {
			mBorderPaint.setStyle(Paint.Style.STROKE);
			mBorderPaint.setColor(mBorderColor);
			mBorderPaint.setStrokeWidth(mBorderWidth);
			// The stroke is centred on the radius 48, so the 4 px ring covers 46 to 50.
			canvas.drawCircle(cx, cy, outer - mBorderWidth / 2f, mBorderPaint);
		}
	}

	private void initBitmap() {
		if (mBitmapPaint == null) {
			return; // called from ImageView's constructor (android:src), before the fields exist
		}
		// null when there is no drawable or the bitmap could not be made.
		mBitmap = getBitmapFromDrawable(getDrawable());
		if (mBitmap != null) {
			// CLAMP repeats the edge pixels outside the bitmap; with the centre crop they stay
			// outside the circle.
			mBitmapPaint.setShader(new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		} else {
			mBitmapPaint.setShader(null);
		}
		invalidate();
	}

	/** Scales the bitmap so that it covers the circle (centre crop) and centres it. */
	private void updateShaderMatrix(float radius) {
		float size = radius * 2;
		float bw = mBitmap.getWidth();
		float bh = mBitmap.getHeight();
		if (bw == 0 || bh == 0 || size <= 0) {
			return;
		}
		// Example: a 200x100 bitmap and size 92 give scale max(0.46, 0.92) = 0.92, so 184x92. In a
		// 100x100 view that means dx = -42 and dy = 4, so the circle is covered.
		float scale = Math.max(size / bw, size / bh);
		float dx = (getWidth() - bw * scale) / 2f;
		float dy = (getHeight() - bh * scale) / 2f;
		mShaderMatrix.reset();
		mShaderMatrix.setScale(scale, scale);
		mShaderMatrix.postTranslate(dx, dy);
		// The shader exists here because onDraw only calls this when mBitmap is set, and
		// initBitmap sets a shader together with it.
		mBitmapPaint.getShader().setLocalMatrix(mShaderMatrix);
	}

	private Bitmap getBitmapFromDrawable(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			// Uses the drawable's own bitmap without drawing it again.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		try {
			int w = drawable.getIntrinsicWidth();
			int h = drawable.getIntrinsicHeight();
			// Colours and shapes without a size are drawn onto a small square.
			if (drawable instanceof ColorDrawable || w <= 0 || h <= 0) {
				w = 2;
				h = 2;
			}
			// ARGB_8888 keeps transparency.
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, w, h);
			drawable.draw(canvas);
			return bitmap;
		} catch (OutOfMemoryError e) {
			// When memory runs out, the view shows nothing instead of crashing.
			return null;
		}
	}
}
