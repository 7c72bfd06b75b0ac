/*
 * Stand-in for the org.taptwo view library (AutoScrollViewFlow), which no registry serves.
 * Written for this app from its callers: the ad banner, a ViewFlow that moves on by itself.
 */
package org.taptwo.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;

import cn.com.quameno.exponent.R;

/**
 * A ViewFlow that, once startAutoFlowTimer is called, moves to the next page every mTimeSpan ms.
 * The timer stops while the view is detached from its window and resumes when it is attached
 * again. A tick that comes while the user is dragging leaves the page alone.
 */
public class AutoScrollViewFlow extends ViewFlow {

	private long mTimeSpan = 5000;
	private boolean mAutoFlowStarted = false;
	private final Handler mHandler = new Handler();

	private final Runnable mAutoFlowRunnable = new Runnable() {
		public void run() {
			if (getAdapter() != null && !isDragging()) {
				int next = getSelectedItemPosition() + 1;
				if (next < getAdapter().getCount()) {
					snapToPage(next);
				}
			}
			mHandler.postDelayed(this, mTimeSpan);
		}
	};

	public AutoScrollViewFlow(Context context) {
		super(context);
	}

	public AutoScrollViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoScrollViewFlow);
		if (a.hasValue(R.styleable.AutoScrollViewFlow_auto_sidebuffer)) {
			setmSideBuffer(a.getInt(R.styleable.AutoScrollViewFlow_auto_sidebuffer, 0));
		}
		a.recycle();
	}

	/**
	 * 切换时间 (ms) between two pages.
	 */
	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	/**
	 * 启动自动播放. Calling it again restarts the wait, it never runs two timers.
	 */
	public void startAutoFlowTimer() {
		mAutoFlowStarted = true;
		mHandler.removeCallbacks(mAutoFlowRunnable);
		mHandler.postDelayed(mAutoFlowRunnable, mTimeSpan);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoFlowStarted) {
			mHandler.removeCallbacks(mAutoFlowRunnable);
			mHandler.postDelayed(mAutoFlowRunnable, mTimeSpan);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mHandler.removeCallbacks(mAutoFlowRunnable);
	}
}
