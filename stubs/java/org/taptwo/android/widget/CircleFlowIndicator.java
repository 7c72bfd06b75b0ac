/*
 * Stand-in for the org.taptwo view library (CircleFlowIndicator), which no registry serves.
 * Written for this app from its callers: one dot per page of a ViewFlow, the current one marked.
 */
package org.taptwo.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.com.quameno.exponent.R;

/**
 * Draws a row of dots, one for each page of the ViewFlow it is set on. The current page's dot uses
 * activeColor/activeType, the others inactiveColor/inactiveType. The flow calls setViewFlow when
 * it is attached or reloaded and onSwitched on every page change.
 */
public class CircleFlowIndicator extends View implements ViewFlow.ViewSwitchListener {

	// Values of the activeType / inactiveType attributes
	private static final int STYLE_STROKE = 0;
	private static final int STYLE_FILL = 1;

	private float mRadius;
	private boolean mCentered;
	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewFlow mViewFlow;
	private int mCurrentPosition;

	public CircleFlowIndicator(Context context) {
		super(context);
		mRadius = 4 * getResources().getDisplayMetrics().density;
		initPaint(mPaintActive, 0xFFFFFFFF, STYLE_FILL);
		initPaint(mPaintInactive, 0x44FFFFFF, STYLE_STROKE);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		int activeColor = a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xFFFFFFFF);
		int inactiveColor = a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0x44FFFFFF);
		int activeType = a.getInt(R.styleable.CircleFlowIndicator_activeType, STYLE_FILL);
		int inactiveType = a.getInt(R.styleable.CircleFlowIndicator_inactiveType, STYLE_STROKE);
		mRadius = a.getDimension(R.styleable.CircleFlowIndicator_radius,
				4 * getResources().getDisplayMetrics().density);
		mCentered = a.getBoolean(R.styleable.CircleFlowIndicator_centered, false);
		a.recycle();
		initPaint(mPaintActive, activeColor, activeType);
		initPaint(mPaintInactive, inactiveColor, inactiveType);
	}

	private void initPaint(Paint paint, int color, int type) {
		paint.setColor(color);
		if (type == STYLE_STROKE) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(1);
		} else {
			paint.setStyle(Paint.Style.FILL);
		}
	}

	public void setViewFlow(ViewFlow view) {
		mViewFlow = view;
		mCurrentPosition = view.getSelectedItemPosition();
		requestLayout();
		invalidate();
	}

	public void onSwitched(View view, int position) {
		mCurrentPosition = position;
		invalidate();
	}

	private int getCount() {
		if (mViewFlow == null || mViewFlow.getAdapter() == null) {
			return 0;
		}
		return mViewFlow.getAdapter().getCount();
	}

	// 圆心间距：一个直径加一个直径的空隙
	private float getSeparation() {
		return 4 * mRadius;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		float dots = count == 0 ? 0 : 2 * mRadius + (count - 1) * getSeparation();
		int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + dots + 2);
		int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * mRadius + 2);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		float separation = getSeparation();
		float left = getPaddingLeft() + mRadius + 1;
		if (mCentered) {
			float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
			left = getPaddingLeft() + (contentWidth - (count - 1) * separation) / 2;
		}
		float cy = getPaddingTop() + mRadius + 1;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * separation, cy, mRadius, mPaintInactive);
		}
		canvas.drawCircle(left + mCurrentPosition * separation, cy, mRadius, mPaintActive);
	}
}
