// Stand-in for com.handmark.pulltorefresh.library.PullToRefreshBase of the unserved pull-to-refresh library:
// a vertical layout with a status line above the wrapped view; pulling down at the top and letting go refreshes.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView header;
    private final int touchSlop;
    private final int pullDistance;
    private OnRefreshListener<T> onRefreshListener;
    private boolean refreshing;
    private boolean pulling;
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    /**
     * Unlike the library, which reads its own attributes from attrs to choose the pull mode and
     * header look, this stub builds a plain text header in code and only passes attrs on to the
     * superclass and createRefreshableView.
     */
    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = (int) (60 * density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setTextColor(0xff666666);
        header.setTextSize(14);
        int pad = (int) (12 * density);
        header.setPadding(pad, pad, pad, pad);
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the wrapped view shows its top, so a pull down means "refresh". */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    /** Shows the refreshing state without calling the listener. */
    public void setRefreshing() {
        refreshing = true;
        header.setText("正在刷新...");
        header.setVisibility(VISIBLE);
    }

    /** Ends the refreshing state. */
    public void onRefreshComplete() {
        refreshing = false;
        pulling = false;
        header.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop && isReadyForPull()) {
                    pulling = true;
                }
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return isReadyForPull();
            case MotionEvent.ACTION_MOVE:
                pulling = ev.getY() - downY > touchSlop;
                header.setText(ev.getY() - downY >= pullDistance ? "松开刷新" : "下拉刷新");
                header.setVisibility(pulling ? VISIBLE : GONE);
                return true;
            case MotionEvent.ACTION_UP:
                if (pulling && ev.getY() - downY >= pullDistance) {
                    setRefreshing();
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh(this);
                    }
                } else {
                    onRefreshComplete();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                onRefreshComplete();
                return true;
            default:
                return pulling;
        }
    }
}
