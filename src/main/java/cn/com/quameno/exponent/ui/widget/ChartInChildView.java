/*
 * Draws a line chart of ChartEntity index values, filling the area under the curve with a gradient
 * bitmap and adding three dashed grid lines with value labels. init must run before the first
 * draw. It stores the items and display metrics, scales the gradient drawable to the screen width
 * minus 90px at 75% of its height, then finds the min and max and computes one point per item.
 * onDraw clips the gradient to the curve, then draws the line segments, the grid and labels, and a
 * gray border. Index strings are parsed with Float.valueOf, so a non-numeric index throws
 * NumberFormatException.
 */
package cn.com.quameno.exponent.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import cn.com.quameno.exponent.R;
import cn.com.quameno.exponent.model.ChartEntity;

import java.util.ArrayList;

public class ChartInChildView extends View {

	/**
	 * Held by reference from init; onDraw calls size() on it, so drawing before init throws
	 * NullPointerException.
	 */
	private ArrayList<ChartEntity> energyItems;

	/**
	 * One canvas-space point per item, rebuilt by initPoints.
	 */
	private ArrayList<PointF> points;
	private Context mContext = null;
	/**
	 * Scaled gradient bitmap; its width and height set the chart's drawing area.
	 */
	private Bitmap mGradientLine;

	private float mGradientWidth;
	private float mGradientHeight;
	/**
	 * Entries with the largest and smallest parsed index; these set the vertical scale and the
	 * label range.
	 */
	private ChartEntity maxEnergy;
	private ChartEntity minEnergy;

	private DisplayMetrics dm;

	private float spacingOfX;
	private float spacingOfY;
	/**
	 * Number of dashed grid lines and labels, placed at 1/3, 2/3 and the full height.
	 */
	private static final int mYStrokeCount = 3;

	public ChartInChildView(Context context) {
		super(context);
		mContext = context;
	}

	public ChartInChildView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public ChartInChildView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();

		initDraw(canvas, paint);
	}

	private void initDraw(Canvas canvas, Paint paint) {
		if (energyItems.size() == 0) {// 没有数据时不绘制内容
			return;
		}

		paint.setColor(mContext.getResources().getColor(R.color.blue_line));
		paint.setAntiAlias(true);
		paint.setStrokeWidth(3);// 设置画笔粗细

		// 剪贴绘制内容
		Path path = new Path();
		// The path starts at the bottom-left and passes through every point. It then drops to the
		// bottom under the last point and closes, enclosing the area under the curve.
		PointF pf = null;
		path.moveTo(0, mGradientHeight);
		for (int i = 0; i < points.size(); i++) {
			pf = points.get(i);
			path.lineTo(pf.x, pf.y);
		}
		if (pf != null) {
			path.lineTo(pf.x, mGradientHeight);
		}
		path.lineTo(0, mGradientHeight);
		path.close();

		// A new bitmap the size of the gradient is allocated on every draw and receives only the
		// clipped part of the gradient.
		Bitmap btm = Bitmap.createBitmap((int) mGradientWidth,
				(int) mGradientHeight, Bitmap.Config.ARGB_8888);
		Bitmap creatBitmap = creatBitmap(paint, path, btm);

		canvas.drawBitmap(creatBitmap, 0, 0, paint);

		paint.setStrokeWidth(5);
		// Each segment joins a point to the next one; the break at the last index means a single
		// point draws nothing.
		for (int i = 0; i < points.size(); i++) {
			PointF pointf = points.get(i);
			if (i + 1 == points.size()) {
				break;
			}
			PointF next = points.get(i + 1);
			canvas.drawLine(pointf.x, pointf.y, next.x, next.y, paint);
			canvas.drawPoint(pointf.x, pointf.y, paint);
		}

		Paint paintDot = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Dashes and gaps are each 3px long.
		PathEffect effects = new DashPathEffect(new float[] { 3, 3, 3, 3 }, 3);
		paintDot.setStyle(Paint.Style.STROKE);
		paintDot.setAntiAlias(true);
		paintDot.setStrokeWidth(2);
		paintDot.setPathEffect(effects);
		// y方向上分隔线
		float dottedSpacing = mGradientHeight / mYStrokeCount;
		// y方向上各区域代表的值范围
		float d_value = Float.valueOf(maxEnergy.index)
				- Float.valueOf(minEnergy.index);
		// The axis spans size+1 steps of per: one step below min and one above max. This matches
		// spacingOfY = height/(size+1) in initPoints. For example, with min 10, max 40 and 4
		// items: per is 10, allIndex 50, zeroIndex 0, and the labels are 16, 33 and 50. A single
		// item has no step, so every label shows its value.
		float per = energyItems.size() > 1 ? d_value / (energyItems.size() - 1) : 0;
		float allIndex = per * (energyItems.size() + 1);
		// y方向上0.00所在的索引值
		float zeroIndex = Float.valueOf(minEnergy.index) - per;
		for (int i = 1; i <= mYStrokeCount; i++) {
			Path tempPath = new Path();
			paintDot.setColor(Color.GRAY);// 颜色
			paintDot.setAlpha(0x80);// 虚线透明度
			tempPath.moveTo(0, mGradientHeight - i * dottedSpacing);
			tempPath.lineTo(mGradientWidth, mGradientHeight - i * dottedSpacing);
			canvas.drawPath(tempPath, paintDot);

			paint.setStrokeWidth(1);
			int textSize = 18;
			paint.setTextSize(textSize);
			paint.setColor(Color.BLACK);

			String valueIndex = String.valueOf((int) (i * allIndex
					/ mYStrokeCount + zeroIndex));
			// Labels are roughly right-aligned by assuming each character is textSize wide, so
			// "50" starts 36px left of the right edge, on the grid line.
			canvas.drawText(valueIndex,
					mGradientWidth - valueIndex.length() * textSize,
					mGradientHeight - i * dottedSpacing, paint);
		}

		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(3);
		// STROKE applies only to this border; paint is created anew in each onDraw.
		paint.setStyle(Paint.Style.STROKE);
		Rect rect = new Rect(0, 0, (int) mGradientWidth, (int) mGradientHeight);
		canvas.drawRect(rect, paint);
	}

	/**
	 * Draws mGradientLine into the given bitmap, clipped to the curve path, with anti-aliasing and
	 * bitmap filtering set by the draw filter, and returns that same bitmap.
	 */
	private Bitmap creatBitmap(Paint paint, Path path, Bitmap bitmap) {
		Canvas newCanvas = new Canvas(bitmap);
		PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		newCanvas.setDrawFilter(pfd);
		newCanvas.clipPath(path, Region.Op.INTERSECT);
		newCanvas.drawBitmap(mGradientLine, 0, 0, paint);

		return bitmap;
	}

	// 设置窗口的宽度和高度
	private void setWindowsWH(DisplayMetrics dm) {
		this.dm = dm;
	}

	/**
	 * Reads dm, so setWindowsWH must run first. Example: a 1080px-wide screen gives 990; a
	 * 495px-wide drawable then scales by 2 across and 0.75 down.
	 */
	private void initImages() {
		mGradientLine = BitmapFactory.decodeResource(getResources(),
				R.drawable.energy_gradient_line);
		int windowW = (int) (dm.widthPixels - 90.0f);
		int bitMapW = mGradientLine.getWidth();
		float gradientLineScale = (float) windowW / bitMapW;
		mGradientLine = scaleBmp(mGradientLine, gradientLineScale, 0.75f);
		mGradientWidth = mGradientLine.getWidth();
		mGradientHeight = mGradientLine.getHeight();
	}

	/**
	 * The input bitmap is recycled after the scaled copy is made, so callers keep only the
	 * returned one.
	 */
	public Bitmap scaleBmp(Bitmap bitmap, float scaleX, float scaleY) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		Matrix matrix = new Matrix();
		matrix.postScale(scaleX, scaleY);
		Bitmap scaleBmp = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, false);
		bitmap.recycle();
		return scaleBmp;
	}

	/**
	 * The order matters: dm is read by initImages, and the gradient size it sets is read by
	 * initPoints.
	 */
	public void init(DisplayMetrics dm, ArrayList<ChartEntity> chartEntities) {
		energyItems = chartEntities;
		setWindowsWH(dm);
		initImages();
		initPoints(chartEntities);
	}

	/**
	 * Null or empty input returns a fresh ChartEntity. Otherwise the result starts as a new entity
	 * holding the first index and is replaced only by a strictly larger element, so ties keep the
	 * earliest.
	 */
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

	/**
	 * Mirrors findMaxPowers with a strict less-than, keeping the earliest of equal minimums.
	 */
	private static ChartEntity findMinPowers(ArrayList<ChartEntity> energys) {
		ChartEntity energy = new ChartEntity();
		if (energys == null || energys.size() <= 0) {
			return energy;
		}
		
		energy.index = energys.get(0).index;
		for (int i = 0; i < energys.size(); i++) {
			if (Float.valueOf(energys.get(i).index) < Float.valueOf(energy
					.index)) {
				energy = energys.get(i);
			}
		}
		return energy;
	}

	private void getSpacingOfXY(ArrayList<ChartEntity> energys) {
		maxEnergy = findMaxPowers(energys);
		minEnergy = findMinPowers(energys);
		// When the max has an empty index, the spacing fields keep their earlier values.
		if (maxEnergy == null || maxEnergy.index.equals("")) {
			return;
		}

		// First point at x 0, last at the right edge, and a single point at x 0. Y keeps one spacing
		// step of margin above the maximum and below the minimum.
		spacingOfX = energys.size() > 1 ? mGradientWidth / (energys.size() - 1) : 0;
		spacingOfY = mGradientHeight / (energys.size() + 1);
	}

	/**
	 * x steps by spacingOfX from 0; y is scaled between one spacing step from the bottom and one
	 * from the top.
	 */
	private void initPoints(ArrayList<ChartEntity> energys) {
		getSpacingOfXY(energys);
		points = new ArrayList<PointF>();
		for (int i = 0; i < energys.size(); i++) {

			// Example: height 300, 5 items, min 10, max 50 give spacingOfY 50 and perY 5. Value 30
			// then sits 150px up, and y is flipped because canvas y grows downward. When max equals
			// min there is no range to scale, so the curve lies flat at mid-height.
			float perY = (mGradientHeight - 2 * spacingOfY)
					/ (Float.valueOf(maxEnergy.index) - Float
							.valueOf(minEnergy.index));
			float y = spacingOfY
					+ (Float.valueOf(energys.get(i).index) - Float
							.valueOf(minEnergy.index)) * perY;
			// With a zero range the perY division above yields a non-finite y, which this
			// replaces.
			if (Float.valueOf(maxEnergy.index) - Float.valueOf(minEnergy.index) == 0) {
				y = mGradientHeight / 2;
			}
			float x = i * spacingOfX;

			PointF point = new PointF(x, mGradientHeight - y);
			points.add(point);
		}
	}
}
