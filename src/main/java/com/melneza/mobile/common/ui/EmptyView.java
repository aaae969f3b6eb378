package com.melneza.mobile.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melneza.bondcommon.R;
import com.melneza.mobile.common.utils.LogUtil;

import java.lang.reflect.Method;

/**
 * Placeholder over a content view: loading (progress and loadingText), empty (type 0, emptyImg)
 * or error (type 1, errImg). In the empty and error states a tap anywhere calls the retry method
 * given to retryClick. SetSuccess hides the placeholder and shows the bound content again.
 */
public class EmptyView extends LinearLayout {

	private static final int STATE_LOADING = 0;
	private static final int STATE_EMPTY = 1;
	private static final int STATE_SUCCESS = 2;

	private ImageView mImageView;
	private ProgressBar mProgressBar;
	private TextView mTextView;

	private String mEmptyText;
	private String mLoadingText;
	private int mEmptyImg;
	private int mErrImg;

	/** The content the placeholder stands over; may stay null. */
	private View mBindView;
	private Object mTarget;
	private String mMethodName;
	private int mState = STATE_SUCCESS;

	public EmptyView(Context context) {
		this(context, null);
	}

	public EmptyView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EmptyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EmptyView, defStyle, 0);
		mEmptyText = a.getString(R.styleable.EmptyView_android_text);
		mLoadingText = a.getString(R.styleable.EmptyView_loadingText);
		// Without images in the layout, the platform's info and alert icons are used.
		mEmptyImg = a.getResourceId(R.styleable.EmptyView_emptyImg, android.R.drawable.ic_menu_info_details);
		mErrImg = a.getResourceId(R.styleable.EmptyView_errImg, android.R.drawable.ic_dialog_alert);
		a.recycle();
		if (TextUtils.isEmpty(mEmptyText)) {
			mEmptyText = "暂无数据";
		}
		if (TextUtils.isEmpty(mLoadingText)) {
			mLoadingText = "数据加载中...";
		}
		initViews(context);
	}

	private void initViews(Context context) {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setClickable(true);

		mImageView = new ImageView(context);
		mImageView.setId(R.id.id_empty_imageview);
		addView(mImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		mProgressBar = new ProgressBar(context);
		mProgressBar.setId(R.id.id_empty_progress);
		addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		mTextView = new TextView(context);
		mTextView.setId(R.id.id_empty_text);
		mTextView.setGravity(Gravity.CENTER);
		mTextView.setTextColor(0xff999999);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textParams.topMargin = (int) (10 * context.getResources().getDisplayMetrics().density);
		addView(mTextView, textParams);

		mImageView.setVisibility(GONE);
		mProgressBar.setVisibility(GONE);

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps while loading or hidden do nothing.
				if (mState == STATE_EMPTY) {
					retry();
				}
			}
		});
	}

	/**
	 * The view hidden while this placeholder shows and shown again by SetSuccess.
	 */
	public void bindView(View content) {
		mBindView = content;
	}

	/**
	 * A tap in the empty or error state calls target's no-argument method of this name. The
	 * method may be private and declared in any superclass of the target.
	 */
	public void retryClick(Object target, String methodName) {
		mTarget = target;
		mMethodName = methodName;
	}

	public void setLoadingStat() {
		mState = STATE_LOADING;
		setVisibility(VISIBLE);
		hideBindView();
		mImageView.setVisibility(GONE);
		mProgressBar.setVisibility(VISIBLE);
		mTextView.setText(mLoadingText);
	}

	public void SetSuccess() {
		mState = STATE_SUCCESS;
		setVisibility(GONE);
		if (mBindView != null) {
			mBindView.setVisibility(VISIBLE);
		}
	}

	/**
	 * type 0: empty, with emptyImg; type 1: error, with errImg. An empty msg shows the layout's
	 * android:text.
	 */
	public void setEmptyStat(String msg, int type) {
		mState = STATE_EMPTY;
		setVisibility(VISIBLE);
		hideBindView();
		mProgressBar.setVisibility(GONE);
		mImageView.setVisibility(VISIBLE);
		mImageView.setImageResource(type == 1 ? mErrImg : mEmptyImg);
		mTextView.setText(TextUtils.isEmpty(msg) ? mEmptyText : msg);
	}

	private void hideBindView() {
		if (mBindView != null) {
			mBindView.setVisibility(GONE);
		}
	}

	private void retry() {
		if (mTarget == null || TextUtils.isEmpty(mMethodName)) {
			return;
		}
		Method method = findMethod(mTarget.getClass(), mMethodName);
		if (method == null) {
			LogUtil.getLogger().e("EmptyView: no method " + mMethodName + " in " + mTarget.getClass().getName());
			return;
		}
		try {
			method.setAccessible(true);
			method.invoke(mTarget);
		} catch (Exception e) {
			// A failing retry leaves the placeholder as it is; the user can tap again.
			LogUtil.getLogger().e("EmptyView: retry " + mMethodName + " failed: " + e.getCause());
		}
	}

	private static Method findMethod(Class<?> cls, String name) {
		for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
			try {
				return c.getDeclaredMethod(name);
			} catch (NoSuchMethodException e) {
				// try the superclass
			}
		}
		return null;
	}
}
