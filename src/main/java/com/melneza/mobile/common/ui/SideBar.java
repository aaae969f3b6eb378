/*
 * Draws the 27 index labels evenly down the view's height and turns touch positions into one of
 * them. dispatchTouchEvent maps the y of each event to a letter index, stores it in choose and
 * redraws; onDraw highlights the letter at choose. The listener fires only when the index changes.
 */
package com.melneza.mobile.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical letter index "A".."Z" and "#". Touching or dragging over it reports the letter under
 * the finger, once per change of letter.
 */
public class SideBar extends View {

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/** Index of the letter under the finger, -1 when not touched. */
	private int choose = -1;
	private Paint paint = new Paint();

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				context.getResources().getDisplayMetrics()));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		if (height == 0) {
			return;
		}
		// Each letter gets an equal slot. On a 540 px view every slot is 20 px high.
		float singleHeight = (float) height / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			// The touched letter is drawn in green, the others in grey.
			paint.setColor(i == choose ? Color.parseColor("#3aae54") : Color.parseColor("#666666"));
			float xPos = width / 2f - paint.measureText(LETTERS[i]) / 2f;
			// The text baseline is the bottom of the letter's slot: letter i sits on (i+1)×slot,
			// so "A" is drawn at 20 on a 540 px view.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(LETTERS[i], xPos, yPos, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = choose;
		// Fraction of the height times the letter count: y = 105 on a 540 px view gives 105/540×27
		// = 5.25, which is index 5, "F". Clamping below keeps drags above or below the view on "A"
		// or "#".
		int c = getHeight() == 0 ? 0 : (int) (y / getHeight() * LETTERS.length);
		if (c < 0) {
			c = 0;
		} else if (c >= LETTERS.length) {
			c = LETTERS.length - 1;
		}

		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Lifting or cancelling only clears the highlight; the listener is not told.
			choose = -1;
			invalidate();
			break;
		default:
			// Repeated move events over the same letter are ignored, so the listener sees each
			// letter once per change.
			if (oldChoose != c) {
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
				}
				choose = c;
				invalidate();
			}
			break;
		}
		// Consuming every event, including the down, keeps the rest of the gesture coming to this
		// view.
		return true;
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
