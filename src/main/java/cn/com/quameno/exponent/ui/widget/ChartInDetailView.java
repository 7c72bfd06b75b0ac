/*
 * Draws a detail line chart with a light-blue fill under the curve, a date under each point and a
 * touch-driven marker. init stores the items and metrics and sets the width from the item count:
 * 180px per gap for up to 10 items, otherwise 80px. The height is the screen height minus 300;
 * init then builds the points. Touches record the x position and which half of the screen was
 * touched, enable the marker and trigger a redraw. onDraw then circles the point nearest that x,
 * draws crosshair lines through it and writes its date and index beside it. A measure pass hides
 * the marker again until the next touch.
 */
package cn.com.quameno.exponent.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import cn.com.quameno.exponent.R;
import cn.com.quameno.exponent.model.ChartEntity;

import java.util.ArrayList;

public class ChartInDetailView extends View implements View.OnTouchListener {

	private ArrayList<ChartEntity> energyItems;
	private ArrayList<PointF> points;
	private Context mContext = null;

	private float mGradientWidth;
	private float mGradientHeight;
	private ChartEntity maxEnergy;
	private ChartEntity minEnergy;
	private DisplayMetrics dm;
	private float spacingOfX;
	private float spacingOfY;
	/**
	 * Last touch position in view coordinates; mStartX selects the highlighted point.
	 */
	private float mStartX;
	private float mStartY;
	/**
	 * While true, onDraw skips the marker; a touch clears it and onMeasure sets it again.
	 */
	private boolean mBFirstLoad = true;
	/**
	 * When true, the marker text goes to the right of the point, otherwise to its left.
	 */
	private boolean mBTouchScreenLeft = true;

	public ChartInDetailView(Context context) {
		super(context);
		mContext = context;
		setOnTouchListener(this);
	}

	public ChartInDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setOnTouchListener(this);
	}

	public ChartInDetailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		setOnTouchListener(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mBFirstLoad = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();

		initDraw(canvas, paint);
		// Drawn after the chart so the marker sits on top of it.
		if (!mBFirstLoad) {
			SinglePointTouch(canvas, paint);
		}
	}

	private void initDraw(Canvas canvas, Paint paint) {
		if (energyItems.size() == 0) {
			return;
		}

		paint.setAntiAlias(true);
		// The fill is drawn first so the line and labels are painted over it.
		drawClipRect(canvas, paint);

		paint.setColor(mContext.getResources().getColor(R.color.blue_line));
		paint.setStrokeWidth(5);// 设置画笔粗细
		for (int i = 0; i < points.size(); i++) {
			PointF pointf = points.get(i);
			if (i + 1 == points.size()) {
				break;
			}
			PointF next = points.get(i + 1);
			canvas.drawLine(pointf.x, pointf.y, next.x, next.y, paint);
			canvas.drawPoint(pointf.x, pointf.y, paint);
		}

		// Assumes points and energyItems have the same size; each date starts at its point's x,
		// 10px below the chart.
		for (int i = 0; i < energyItems.size(); i++) {
			ChartEntity energy = energyItems.get(i);
			PointF pointf = points.get(i);

			paint.setStrokeWidth(1);
			paint.setColor(Color.BLACK);
			paint.setTextSize(14);
			canvas.drawText(energy.date, pointf.x, mGradientHeight + 10, paint);
		}
	}

	private void drawClipRect(Canvas canvas, Paint paint) {
		paint.setStrokeWidth(1);
		Path path = new Path();
		PointF pf = null;
		path.moveTo(0, mGradientHeight);
		for (int i = 0; i < points.size(); i++) {
			pf = points.get(i);
			// The fill's top edge runs 3px above each point.
			path.lineTo(pf.x, pf.y - 3);
		}
		if (pf != null) {
			path.lineTo(pf.x, mGradientHeight);
		}
		path.lineTo(0, mGradientHeight);
		path.close();
		paint.setColor(mContext.getResources().getColor(R.color.light_blue));
		Rect rect = new Rect(0, 0, (int) mGradientWidth, (int) mGradientHeight);
		// save and restore keep the clip limited to the fill, so later drawing is not clipped.
		canvas.save();
		canvas.clipPath(path, Region.Op.INTERSECT);
		canvas.drawRect(rect, paint);
		canvas.restore();
	}

	public void init(DisplayMetrics dm, ArrayList<ChartEntity> chartEntities) {
		energyItems = chartEntities;
		setWindowsWH(dm);
		initImages();
		initPoints(chartEntities);
	}

	private void setWindowsWH(DisplayMetrics dm) {
		this.dm = dm;
	}

	/**
	 * The width equals the gaps times spacingOfX, so the last point lands on the right edge. For
	 * example, 5 items give 4*180=720, 20 items give 19*80=1520 and 1 item gives 0.
	 */
	private void initImages() {
		if (energyItems.size() <= 10) {
			mGradientWidth = (energyItems.size() - 1) * 180;
		} else {
			mGradientWidth = (energyItems.size() - 1) * 80;
		}
		mGradientHeight = dm.heightPixels - 300.0f;
	}

	private static ChartEntity findMaxPowers(ArrayList<ChartEntity> energys) {
		ChartEntity energy = new ChartEntity();
		if (energys == null || energys.size() <= 0) {
			return energy;
		}
		energy.index = energys.get(0).index;
		for (int i = 0; i < energys.size(); i++) {
			if (Float.valueOf(energys.get(i).index) > Float.valueOf(energy.index)) {
				energy = energys.get(i);
			}
		}
		return energy;
	}

	private static ChartEntity findMinPowers(ArrayList<ChartEntity> energys) {
		ChartEntity energy = new ChartEntity();
		if (energys == null || energys.size() <= 0) {
			return energy;
		}
		energy.index = energys.get(0).index;
		for (int i = 0; i < energys.size(); i++) {
			if (Float.valueOf(energys.get(i).index) < Float.valueOf(energy.index)) {
				energy = energys.get(i);
			}
		}
		return energy;
	}

	private void getSpacingOfXY(ArrayList<ChartEntity> energys) {
		maxEnergy = findMaxPowers(energys);
		minEnergy = findMinPowers(energys);
		if (maxEnergy == null || maxEnergy.index.equals("")) {
			return;
		}

		// This threshold must match initImages, or the points will not span the width.
		if (energyItems.size() <= 10) {
			spacingOfX = 180;
		} else {
			spacingOfX = 80;
		}
		spacingOfY = mGradientHeight / (energys.size() + 1);
	}

	private void initPoints(ArrayList<ChartEntity> energys) {
		getSpacingOfXY(energys);
		points = new ArrayList<PointF>();
		// With a single item max equals min, so the point is placed at the left, mid-height,
		// instead of being scaled. Several equal values likewise lie flat at mid-height.
		if (energys.size() == 1) {
			PointF point = new PointF(0, mGradientHeight / 2);
			points.add(point);
		} else {
			for (int i = 0; i < energys.size(); i++) {
				float perY = (mGradientHeight - 2 * spacingOfY)
						/ (Float.valueOf(maxEnergy.index) - Float
								.valueOf(minEnergy.index));
				float y = spacingOfY
						+ (Float.valueOf(energys.get(i).index) - Float
								.valueOf(minEnergy.index)) * perY;
				if (Float.valueOf(maxEnergy.index) - Float.valueOf(minEnergy.index) == 0) {
					y = mGradientHeight / 2;
				}
				float x = i * spacingOfX;

				PointF point = new PointF(x, mGradientHeight - y);
				points.add(point);
			}
		}
	}

	/**
	 * The text keeps the paint color left by initDraw, which is black when there are items. Text
	 * placed to the left is shifted by half the textSize per date character plus 15px; a
	 * 10-character date moves it 115px. Both lines use the date length, so they share a left edge.
	 */
	private void SinglePointTouch(Canvas canvas, Paint paint) {
		if (points == null || points.size() == 0)
			return;
		int soonIndex = getSoonIndex(mStartX);
		int textSize = 20;
		paint.setTextSize(textSize);
		if (mBTouchScreenLeft) {
			canvas.drawText(energyItems.get(soonIndex).date,
					points.get(soonIndex).x + 15,
					points.get(soonIndex).y - 10, paint);
			canvas.drawText(mContext.getResources().getString(
					R.string.index_header)
					+ energyItems.get(soonIndex).index,
					points.get(soonIndex).x + 15,
					points.get(soonIndex).y + 15, paint);
		} else {
			canvas.drawText(
					energyItems.get(soonIndex).date,
					points.get(soonIndex).x
							- energyItems.get(soonIndex).date.length()
							* textSize / 2 - 15,
					points.get(soonIndex).y - 10, paint);
			canvas.drawText(
					mContext.getResources().getString(R.string.index_header)
							+ energyItems.get(soonIndex).index,
					points.get(soonIndex).x
							- energyItems.get(soonIndex).date.length()
							* textSize / 2 - 15,
					points.get(soonIndex).y + 15, paint);
		}
		// The circle and the full-width and full-height crosshair lines are drawn in gray stroke.
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(2);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawCircle((int) points.get(soonIndex).x,
				(int) points.get(soonIndex).y, 10, paint);
		canvas.drawLine(0, points.get(soonIndex).y, mGradientWidth,
				points.get(soonIndex).y, paint);
		canvas.drawLine(points.get(soonIndex).x, mGradientHeight,
				points.get(soonIndex).x, 0, paint);
	}

	/**
	 * Finds the gap between neighbouring points that holds startX and picks the nearer end, with
	 * ties going left. With points at 0 and 180, x 100 gives index 1. An x outside every gap
	 * leaves 0.
	 */
	private int getSoonIndex(float startX) {
		int soonIndex = 0;
		for (int i = 1; i < points.size(); i++) {
			if (startX >= points.get(i - 1).x && startX <= points.get(i).x) {
				soonIndex = (startX - points.get(i - 1).x > points.get(i).x
						- startX) ? i : i - 1;
			}
		}

		return soonIndex;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The side is chosen from the raw screen x against half the display width, not the view
		// width.
		float screenX = event.getRawX();
		if (screenX < dm.widthPixels / 2.0f) {
			mBTouchScreenLeft = true;
		} else {
			mBTouchScreenLeft = false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:// 手指点击屏幕开始记录按下的点坐标
			mStartX = event.getX();
			mStartY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:// 手指在屏幕上滑动时不断记录移动点的坐标
			int tempX = (int) event.getX();
			int tempY = (int) event.getY();
			ViewConfiguration conf = ViewConfiguration.get(mContext);
			int touchSlop = conf.getScaledTouchSlop(); // 获得最小的滑动距离
			// Slop is measured against the previous event's position, since mStartX is updated on
			// every move.
			boolean dragX = (Math.abs(mStartX - tempX) > touchSlop);
			boolean dragY = (Math.abs(mStartY - tempY) > touchSlop);
			mStartX = tempX;
			mStartY = tempY;
			// A move larger than the slop returns false without a redraw, though the stored
			// position has already moved.
			if (dragX || dragY) {
				return false;
			}
			break;
		}

		// DOWN, small moves and all other actions enable the marker and redraw it.
		mBFirstLoad = false;
		invalidate();
		return true;
	}
}
