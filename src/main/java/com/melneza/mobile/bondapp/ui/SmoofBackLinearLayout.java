/*
 * A frame layout that lets the user swipe its content to the right, then either springs it back or
 * slides it off and finishes the hosting activity. dispatchTouchEvent tracks the drag as a
 * negative scrollX, and dispatchDraw shades the uncovered strip with an alpha that fades as the
 * drag grows. State is shared with the host, which must be a BaseScrollFinishActvity. isCanScroll
 * enables the shade, stopScrollForThisTouch suppresses dragging for one gesture, and
 * isJumpingAnotherActivity, set once closing starts, cancels all later touches.
 */
package com.melneza.mobile.bondapp.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.melneza.mobile.bondapp.activity.BaseScrollFinishActvity;
import com.melneza.mobile.common.utils.LogUtil;

public class SmoofBackLinearLayout extends FrameLayout{

	/**
	 * A value of -1 means no gesture is in progress; it is set on up or cancel and checked on
	 * move.
	 */
	private float mLastx = 0;
	private float firstX = 0;
	/**
	 * Horizontal distance a drag must cover to count as a swipe; onAttachedToWindow replaces this
	 * with a third of the display width.
	 */
	private int minScrollTouch = 15;
	private boolean isScroll;
	private int displayWidth;
	private Paint paint ;
	private BaseScrollFinishActvity myBaseActivity;
	public SmoofBackLinearLayout(Context context) {
		this(context,null);
	}
	public SmoofBackLinearLayout(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}
	
	public SmoofBackLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// The context is cast directly, so creating this view under any other context type throws
		// ClassCastException.
		myBaseActivity = (BaseScrollFinishActvity) context;
		paint = new Paint();
		paint.setColor(Color.parseColor("#aa000000"));
		paint.setAlpha(200);
		paint.setStyle(Paint.Style.FILL);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if(myBaseActivity.isCanScroll() ){
			// The ratio is the uncovered share of the width. For example, scrollX -270 on a width
			// of 1080 gives 255*(1-0.25)=191.
			int alpha = (int) (255 *( 1- (Math.abs((float)getScrollX() / (float)getWidth()))));
			if(alpha >= 0 && alpha<=255){
				paint.setAlpha(alpha);
				// In scrolled coordinates this runs from -|scrollX| to 0, the strip the content
				// has moved away from.
				canvas.drawRect(getScrollX(), 0, getScrollX()+ Math.abs(getScrollX()), getHeight(), paint);
			}
		}
		
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Once closing has begun, every event reaches children as a cancel and is reported
		// unhandled.
		if(myBaseActivity.isJumpingAnotherActivity){
			ev.setAction(MotionEvent.ACTION_CANCEL);
			 super.dispatchTouchEvent(ev);
			 return false;
		}
		switch(ev.getAction()){
		case MotionEvent.ACTION_DOWN:
			mLastx = ev.getX();
			firstX = ev.getX();
			isScroll = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if(!myBaseActivity.stopScrollForThisTouch){
				if(!isScroll){
					// Handles a move that arrives after an up/cancel reset without a new down,
					// restarting the reference point here.
					if(mLastx == -1 || firstX == -1){
						firstX = ev.getX();
						mLastx = ev.getX();
					}
					// Only rightward motion counts. On a 1080-px display the threshold is 360, so
					// the finger must travel more than 360 px right of the down point.
					if( ev.getX()-firstX > minScrollTouch ){
						isScroll = true;
						// The return below skips the update at the end of the case. The first
						// scroll step therefore covers the whole distance from the down point, and
						// the content catches up with the finger.
						mLastx = firstX;
						return true;
					}
				}else{
					// A rightward move gives a negative delta. scrollX is then clamped to the
					// range -displayWidth..0.
					scrollBy((int)(mLastx-ev.getX()), getScrollY());
					if(getScrollX() >0){
						scrollTo(0, getScrollY());
					}else if(getScrollX() <-displayWidth){
						scrollTo(-displayWidth, getScrollY());
					}
				}
			}
			mLastx = ev.getX();
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			firstX = -1;
			mLastx = -1;
			if(!myBaseActivity.stopScrollForThisTouch){
				if(isScroll){
					// Releasing past a third of the width (beyond -360 on 1080) slides out and
					// finishes the activity; anything less springs back.
					if(getScrollX() < -displayWidth / 3){
						scrollToClose();
					}else{
						scrollToOpen();
					}
				}
			}
			myBaseActivity.stopScrollForThisTouch = false;
			isScroll = false;
			break;
		
		}
		// Children get events only while no swipe is active.
		if(!myBaseActivity.isJumpingAnotherActivity && !isScroll){
			super.dispatchTouchEvent(ev);
		}
		return true;
	}
	
	public void scrollToOpen(){
		this.postDelayed(new Runnable() {
			@Override
			public void run() {
				 // Steps 50 px every 10 ms and snaps exactly to 0 on the last step.
				 if(getScrollX() + 50 <0){
					 scrollBy(50, getScrollY());
					 postDelayed(this, 10);
				 }else{
					 scrollTo(0, getScrollY());
				 }
				 SmoofBackLinearLayout.this.postInvalidate();
			}
		}, 10);
	}
	
	public void scrollToClose(){
		// Set before animating so that dispatchTouchEvent cancels touches during the slide-out.
		myBaseActivity.isJumpingAnotherActivity = true;
		this.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Steps 50 px left every 10 ms until reaching -displayWidth, then finishes the
				// activity owning the context.
				if(getScrollX() > - displayWidth){
					scrollBy(-50, getScrollY());
					postDelayed(this, 10);
				}else{
					if(SmoofBackLinearLayout.this.getContext() != null)
						 ((Activity)SmoofBackLinearLayout.this.getContext()).finish();
				}
				SmoofBackLinearLayout.this.postInvalidate();
			}
		}, 10);
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		displayWidth = getDisplayWidth();
		minScrollTouch = displayWidth /3;
		LogUtil.getLogger().i("minScrollTouch:" + minScrollTouch);
	}
	
	private int getDisplayWidth(){
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		return display.getWidth();
	}
}
