/*
 * Draws a decoded Movie each frame. The constructor reads the gif resource and paused flag,
 * onMeasure picks a scale that fits the view size, and onLayout centres the scaled movie. onDraw
 * maps elapsed uptime to a movie time, draws, and posts the next frame. Measuring and layout must
 * come before drawing, since mScale, mLeft and mTop are set there.
 */
package com.melneza.mobile.bondapp.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.melneza.mobile.bondapp.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays an animated GIF resource in a loop, decoded as a Movie and drawn on a software layer.
 * It redraws itself while visible and not paused.
 */
public class GifView extends View {

    /** Frame time used when the GIF gives no duration. */
    private static final int DEFAULT_MOVIE_DURATION = 1000;

    private Movie mMovie;
    /**
     * Uptime when playback started; 0 means not yet started, and the next drawn frame sets it.
     */
    private long mMovieStart;
    /**
     * Stays 0 when the view is paused from the start, so a paused view shows the first frame.
     */
    private int mCurrentAnimationTime;
    private boolean mPaused;

    private float mLeft;
    private float mTop;
    private float mScale = 1f;
    private int mMeasuredMovieWidth;
    private int mMeasuredMovieHeight;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.gifViewStyle);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Movie cannot draw on a hardware-accelerated canvas.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GifView, defStyle, 0);
        // -1 marks an absent gif attribute; then no movie is loaded and nothing is drawn.
        int movieResourceId = array.getResourceId(R.styleable.GifView_gif, -1);
        mPaused = array.getBoolean(R.styleable.GifView_paused, false);
        array.recycle();
        if (movieResourceId != -1) {
            setMovieResource(movieResourceId);
        }
    }

    public void setMovieResource(int resId) {
        InputStream is = getResources().openRawResource(resId);
        try {
            mMovie = Movie.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
        // Reset so a new resource plays from its start; requestLayout follows because the measured
        // size depends on the movie.
        mMovieStart = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMovie == null || mMovie.width() <= 0 || mMovie.height() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int movieWidth = mMovie.width();
        int movieHeight = mMovie.height();
        // Scaled down to fit the given size, never up.
        float scaleW = 1f;
        float scaleH = 1f;
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // A 400x200 movie in a 200x200 bound gives scaleW 2 and scaleH 1, so mScale is 0.5 and the
        // movie measures 200x100.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && movieWidth > widthSize) {
            scaleW = (float) movieWidth / widthSize;
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && movieHeight > heightSize) {
            scaleH = (float) movieHeight / heightSize;
        }
        mScale = 1f / Math.max(scaleW, scaleH);
        mMeasuredMovieWidth = (int) (movieWidth * mScale);
        mMeasuredMovieHeight = (int) (movieHeight * mScale);
        // resolveSize keeps an EXACTLY size as given and caps the movie size at an AT_MOST bound.
        setMeasuredDimension(resolveSize(mMeasuredMovieWidth, widthMeasureSpec),
                resolveSize(mMeasuredMovieHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Centred in the view.
        mLeft = (getWidth() - mMeasuredMovieWidth) / 2f;
        mTop = (getHeight() - mMeasuredMovieHeight) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie == null) {
            return;
        }
        if (!mPaused) {
            updateAnimationTime();
        }
        mMovie.setTime(mCurrentAnimationTime);
        canvas.save();
        canvas.scale(mScale, mScale);
        // Offsets are divided by mScale because the canvas is scaled: mLeft 50 at scale 0.5
        // becomes 100, which lands 50 px in.
        mMovie.draw(canvas, mLeft / mScale, mTop / mScale);
        canvas.restore();
        if (!mPaused && getVisibility() == VISIBLE) {
            // Each draw schedules the next one, which keeps the loop going; it stops when paused
            // or not visible.
            postInvalidateOnAnimation();
        }
    }

    private void updateAnimationTime() {
        long now = SystemClock.uptimeMillis();
        if (mMovieStart == 0) {
            mMovieStart = now;
        }
        int duration = mMovie.duration();
        if (duration == 0) {
            duration = DEFAULT_MOVIE_DURATION;
        }
        // Elapsed time wraps at the duration: 2500 ms into a 1000 ms movie gives time 500.
        mCurrentAnimationTime = (int) ((now - mMovieStart) % duration);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            // Restarts the draw loop that onDraw stopped while the view was hidden. mMovieStart is
            // kept, so playback resumes at the elapsed position, not the start.
            invalidate();
        }
    }
}
