/*
 * Adds a floating heart on each addHeart call: a new ImageView with one of the preloaded heart
 * drawables is placed at the bottom centre, grows in, then follows a random curved path to the top
 * edge while fading, and is removed when its animation ends. The path points are computed from
 * mWidth/mHeight, which onMeasure stores. Hearts added before the first measure therefore start
 * and end near the left edge. Each call builds its own path, so several hearts can fly at once.
 */
package com.melneza.mobile.bondapp.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melneza.mobile.bondapp.R;

import java.util.Random;

/**
 * Floating hearts for live-stream likes. Each addHeart() puts a heart of a random colour at the
 * bottom centre, pops it in, lets it float up along a random cubic Bezier path (BezierEvaluator)
 * while it fades, then removes it.
 */
public class PeriscopeLayout extends RelativeLayout {

    /**
     * Four colours; addHeart picks one index at random for each heart.
     */
    private static final int[] HEARTS = { R.drawable.pic_heartblue, R.drawable.pic_heartpurple,
            R.drawable.pic_heartred, R.drawable.pic_heartyellow };

    /**
     * One generator serves the colour, the end point and both control points.
     */
    private final Random random = new Random();
    /**
     * Loaded once; the same Drawable objects are shared by every heart on screen.
     */
    private Drawable[] drawables;
    /**
     * Taken from drawables[0]; sets each heart's view size and keeps path x values inside the
     * layout width.
     */
    private int dWidth;
    private int dHeight;
    /**
     * Zero until the first measure pass.
     */
    private int mWidth;
    private int mHeight;

    public PeriscopeLayout(Context context) {
        this(context, null);
    }

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PeriscopeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        drawables = new Drawable[HEARTS.length];
        for (int i = 0; i < HEARTS.length; i++) {
            drawables[i] = getResources().getDrawable(HEARTS[i]);
        }
        // All hearts have the same size.
        dWidth = drawables[0].getIntrinsicWidth();
        dHeight = drawables[0].getIntrinsicHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
    }

    public void addHeart() {
        final ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(drawables[random.nextInt(drawables.length)]);
        // The view size matches the drawable, so the path maths can subtract dWidth and dHeight.
        LayoutParams lp = new LayoutParams(dWidth, dHeight);
        lp.addRule(CENTER_HORIZONTAL, TRUE);
        lp.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        addView(imageView, lp);

        Animator set = getAnimator(imageView);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Without this, every heart would stay as an invisible child after fading out.
                removeView(imageView);
            }
        });
        set.start();
    }

    private Animator getAnimator(View target) {
        AnimatorSet enter = new AnimatorSet();
        // Pop-in: 300 ms from 20% alpha and scale up to full size.
        enter.setDuration(300);
        enter.setInterpolator(new LinearInterpolator());
        enter.playTogether(ObjectAnimator.ofFloat(target, View.ALPHA, 0.2f, 1f),
                ObjectAnimator.ofFloat(target, View.SCALE_X, 0.2f, 1f),
                ObjectAnimator.ofFloat(target, View.SCALE_Y, 0.2f, 1f));

        AnimatorSet finalSet = new AnimatorSet();
        // The path animation starts only after the pop-in, so a heart lives about 3.3 s in all.
        finalSet.playSequentially(enter, getBezierValueAnimator(target));
        finalSet.setTarget(target);
        return finalSet;
    }

    private ValueAnimator getBezierValueAnimator(final View target) {
        // The first control point lies in the lower half and the second in the upper half, so the
        // curve rises as it goes.
        BezierEvaluator evaluator = new BezierEvaluator(getPointF(true), getPointF(false));
        // From the bottom centre to a random point along the top edge.
        PointF start = new PointF((mWidth - dWidth) / 2f, mHeight - dHeight);
        // For that layout the end x is in [0, 980); Math.max keeps nextInt's bound positive when
        // the layout is narrower than a heart.
        PointF end = new PointF(mWidth > 0 ? random.nextInt(Math.max(1, mWidth - dWidth)) : 0, 0);
        ValueAnimator animator = ValueAnimator.ofObject(evaluator, start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF pointF = (PointF) animation.getAnimatedValue();
                // Positions are absolute, so the layout position is cancelled out.
                target.setTranslationX(pointF.x - target.getLeft());
                // At the start point both translations are about 0, because the view is laid out
                // at the bottom centre.
                target.setTranslationY(pointF.y - target.getTop());
                // The fade follows the same eased fraction as the position, going from 1 to 0.
                target.setAlpha(1 - animation.getAnimatedFraction());
            }
        });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(3000);
        return animator;
    }

    /**
     * A random control point in the lower (first control point) or upper half of the layout.
     */
    private PointF getPointF(boolean lowerHalf) {
        PointF pointF = new PointF();
        // Stays at least 1 so that nextInt never gets 0 before the layout is measured.
        int half = Math.max(1, mHeight / 2);
        pointF.x = random.nextInt(Math.max(1, mWidth - dWidth));
        // y grows downward. With mHeight 1920, half is 960: lower-half points are in [960, 1920)
        // and upper-half points in [0, 960).
        pointF.y = random.nextInt(half) + (lowerHalf ? half : 0);
        return pointF;
    }
}
