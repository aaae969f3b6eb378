/*
 * Draws one bar per index, up to the shorter of the label and value arrays. Each bar is centred in
 * an equal-width slot, with its label in a band below and its percentage in a band above. None of
 * the setters invalidates: start draws the stored values at once or grows them over 800 ms.
 * setCurrentItem or a tap redraws with the chosen bar in FOCUS_COLOR.
 */
package com.melneza.mobile.common.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical bar chart, one bar per channel, labelled with xDatas below and each bar's share of
 * totalVal above. A bar's height is its value / histogramMax of the drawing height. A tapped bar
 * is drawn in the focus colour and its index reported to the ItemClickListener.
 */
public class HistogramView extends View {

	/**
	 * Bars take these colours in turn by index, so bar 5 reuses the first colour.
	 */
	private static final int[] BAR_COLORS = { Color.parseColor("#8fd3a0"), Color.parseColor("#8cc6ec"),
			Color.parseColor("#f5c37a"), Color.parseColor("#f29b9b"), Color.parseColor("#b9a3e3") };
	private static final int FOCUS_COLOR = Color.parseColor("#3aae54");

	private String[] xDatas = new String[0];
	private int[] progressData = new int[0];
	private float histogramMax;
	private float totalVal;
	/**
	 * -1 highlights no bar.
	 */
	private int currentItem = -1;
	/** 0..1 while the bars grow, 1 once drawn in full. */
	private float animatedFraction = 1f;
	private ItemClickListener itemClickListener;

	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public HistogramView(Context context) {
		this(context, null);
	}

	public HistogramView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HistogramView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
				context.getResources().getDisplayMetrics()));
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setxDatas(String[] xDatas) {
		this.xDatas = xDatas;
	}

	public void setHistogramMax(float max) {
		this.histogramMax = max;
	}

	public void setTotalVal(float total) {
		this.totalVal = total;
	}

	public void setProgressData(int[] data) {
		this.progressData = data;
	}

	/**
	 * Draws the data; with animate the bars grow from the base line.
	 */
	public void start(boolean animate) {
		if (animate) {
			ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
			animator.setDuration(800);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					animatedFraction = (Float) animation.getAnimatedValue();
					invalidate();
				}
			});
			animator.start();
		} else {
			animatedFraction = 1f;
			invalidate();
		}
	}

	/** Highlights the bar at position without reporting it. */
	public void setCurrentItem(int position) {
		currentItem = position;
		invalidate();
	}

	public void setItemClickListener(ItemClickListener listener) {
		this.itemClickListener = listener;
	}

	private int count() {
		return Math.min(xDatas.length, progressData.length);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int n = count();
		if (n == 0 || getWidth() == 0) {
			return;
		}
		// Bands of 1.5 times the text size above and below hold the percentages and labels.
		// Example: width 600, no padding and 4 bars give slots of 150, bars 75 wide, and bar 1
		// centred at 225.
		float textHeight = textPaint.getTextSize() * 1.5f;
		float top = getPaddingTop() + textHeight;
		float bottom = getHeight() - getPaddingBottom() - textHeight;
		float chartHeight = bottom - top;
		float slot = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) n;
		float barWidth = slot / 2f;
		for (int i = 0; i < n; i++) {
			float ratio = histogramMax > 0 ? progressData[i] / histogramMax : 0;
			// Values over histogramMax are capped at full height and negative ones are drawn flat.
			// A non-positive histogramMax draws every bar flat. Example: 150 against a max of 100
			// draws a full bar.
			ratio = Math.min(1f, Math.max(0f, ratio)) * animatedFraction;
			float cx = getPaddingLeft() + slot * i + slot / 2f;
			rect.set(cx - barWidth / 2f, bottom - chartHeight * ratio, cx + barWidth / 2f, bottom);
			barPaint.setColor(i == currentItem ? FOCUS_COLOR : BAR_COLORS[i % BAR_COLORS.length]);
			canvas.drawRect(rect, barPaint);

			textPaint.setColor(i == currentItem ? FOCUS_COLOR : Color.parseColor("#666666"));
			canvas.drawText(xDatas[i] == null ? "" : xDatas[i], cx, bottom + textHeight * 0.8f, textPaint);
			if (totalVal > 0) {
				// Example: 37 of a total of 120 is 30.8, shown as 31%. Rounded shares need not add
				// up to 100.
				String share = Math.round(progressData[i] * 100f / totalVal) + "%";
				// Placed above the bar's current top, so the percentage rises with the bar during
				// the animation.
				canvas.drawText(share, cx, rect.top - textHeight * 0.3f, textPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int n = count();
		if (n == 0) {
			return super.onTouchEvent(event);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			float slot = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) n;
			// The tap's slot comes from its x position, and taps beyond either end pick the first
			// or last bar. Example: four slots of 150 and x = 640 give 4, clamped to 3.
			int position = slot > 0 ? (int) ((event.getX() - getPaddingLeft()) / slot) : 0;
			position = Math.max(0, Math.min(n - 1, position));
			currentItem = position;
			invalidate();
			if (itemClickListener != null) {
				itemClickListener.onItemClick(position);
			}
		}
		// Consuming the down event is what lets the up event arrive here.
		return true;
	}

	public interface ItemClickListener {
		void onItemClick(int position);
	}
}
