/*
 * Draws a chart backdrop of eight evenly spaced grey dashed horizontal lines, each labelled at its
 * right end with a number scaled from the spread of the entities' index values. init must run
 * before the first draw, because it stores the list, sizes the area from the display metrics and
 * finds the max and min entities that initDraw reads. Every index string is parsed as a float, so
 * each one must be numeric.
 */
package cn.com.quameno.exponent.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import cn.com.quameno.exponent.model.ChartEntity;

import java.util.ArrayList;

public class FloatingTextAndLineView extends View {
	private DisplayMetrics dm;
	private ArrayList<ChartEntity> energyItems;
	private float mGradientHeight;
	private float mGradientWidth;
	private Context mContext;
	private ChartEntity maxEnergy;
	private ChartEntity minEnergy;
	private float spacingOfX;
	private float spacingOfY;
	private ArrayList<PointF> points;
	/**
	 * Number of dashed lines and labels; the chart height is divided into this many equal bands.
	 */
	private static final int mYStrokeCount=8;

	public FloatingTextAndLineView(Context context) {
		super(context);
		mContext=context;
	}
	public FloatingTextAndLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
	}
	public FloatingTextAndLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext=context;
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final Paint paint = new Paint();
		initDraw(canvas, paint);
	}

	/**
	 * 初始化画布
	 * 
	 * @param canvas
	 * @param paint
	 */
	private void initDraw(Canvas canvas, Paint paint) {
		// An empty list draws nothing at all, not even the dashed lines.
		if(energyItems.size()==0){
			return;
		}
		// Paint对象
		Paint paintDot = new Paint(Paint.ANTI_ALIAS_FLAG);
		// 虚实线对象
		PathEffect effects = new DashPathEffect(new float[] { 3, 3, 3, 3 }, 3);

		paintDot.setStyle(Paint.Style.STROKE);
		paintDot.setAntiAlias(true);
		paintDot.setStrokeWidth(2);
		paintDot.setPathEffect(effects);

		//虚线Y坐方向标间隔
		float dottedSpacing=mGradientHeight/mYStrokeCount;
		//最大值减最小值的间隔
		float d_value=Float.valueOf(maxEnergy.index)-Float.valueOf(minEnergy.index);
		//每个点之间的间隔 (a single point has none, so every label shows its value)
		float per=energyItems.size()>1 ? d_value/(energyItems.size()-1) : 0;
		//右边Y坐表数值的大概范围区间
		float allIndex=per*(energyItems.size()+1);
		// Labels count up from one step below the minimum. E.g. min 10, max 30 and 3 entities give
		// per 10, allIndex 40 and zeroIndex 0, so the eight labels read 5, 10, 15 up to 40 from
		// bottom to top; the int cast drops any fraction.
		float zeroIndex=Float.valueOf(minEnergy.index)-per;
		for(int i=1;i<=mYStrokeCount;i++){
			Path dottedPath = new Path();
			paintDot.setColor(Color.GRAY);
			// setColor resets alpha to opaque, so the half transparency must be applied after it.
			paintDot.setAlpha(128);
			// Line i sits i bands above the bottom, so the eighth lies on the top edge at y = 0.
			dottedPath.moveTo(0, mGradientHeight-i*dottedSpacing);
			dottedPath.lineTo(mGradientWidth, mGradientHeight-i*dottedSpacing);
			canvas.drawPath(dottedPath, paintDot);
			// Labels use the plain paint, and the dashed lines use paintDot.
			paint.setStrokeWidth(1);
			int textSize=18;
			paint.setTextSize(textSize);
			paint.setColor(Color.BLACK);
			String valueIndex=String.valueOf((int)(i*allIndex/mYStrokeCount + zeroIndex));
	        // Reserves one full text size per character to roughly right-align the label, with its
	        // baseline on the dashed line.
	        canvas.drawText(valueIndex, mGradientWidth-valueIndex.length()*textSize, mGradientHeight-i*dottedSpacing, paint);
		}
	}
	/**
	 * 初始化
	 * 
	 * @param dm
	 * @param chartEntities
	 */
	public void init(DisplayMetrics dm, ArrayList<ChartEntity> chartEntities) {
		this.energyItems = chartEntities;
		setWindowsWH(dm);
		initImages();
		initPoints(chartEntities);
	}
    private void initImages() {
	    // The area spans the full display width and the display height less 300 pixels.
	    mGradientWidth =dm.widthPixels;
	    mGradientHeight = dm.heightPixels-300;
	}
	private void setWindowsWH(DisplayMetrics dm) {
		this.dm = dm;
	}
	/**
	 * 通过dataArray获得当前最大排名指数
	 * 
	 * @param energys
	 * @return
	 */
	private static ChartEntity findMaxPowers(ArrayList<ChartEntity> energys) {
		ChartEntity energy = new ChartEntity();
		// The strict greater-than keeps the earliest of equal maxima; if the first item is
		// largest, a new entity holding only its index is returned instead of the list item. Null
		// or empty input yields a fresh ChartEntity.
		if (energys != null && energys.size() > 0) {
			energy.index=energys.get(0).index;
			for (int i = 0; i < energys.size(); i++) {
				if (Float.valueOf(energys.get(i).index) > Float.valueOf(energy.index)) {
					energy = energys.get(i);
				}
			}
		} else {
			return energy;
		}
		return energy;
	}

	/**
	 * 通过dataArray获得当前最小排名指数
	 * 
	 * @param energys
	 * @return
	 */
	private static ChartEntity findMinPowers(ArrayList<ChartEntity> energys) {
		ChartEntity energy = new ChartEntity();
		// Same scan as findMaxPowers but with a strict less-than.
		if (energys != null && energys.size() > 0) {
			energy.index=energys.get(0).index;
			for (int i = 0; i < energys.size(); i++) {
				if (Float.valueOf(energys.get(i).index) < Float.valueOf(energy.index)) {
					energy = energys.get(i);
				}
			}
		} else {
			return energy;
		}
		return energy;
	}

	/**
	 * 获取X轴，Y轴间隔
	 * 
	 * @param energys
	 */
	private void getSpacingOfXY(ArrayList<ChartEntity> energys) {
		maxEnergy = findMaxPowers(energys);
		minEnergy = findMinPowers(energys);
		if (maxEnergy != null && !maxEnergy.index.equals("")) {// 指数为空时不计算间隔
			// n entities leave n-1 horizontal gaps, and n+1 vertical bands keep one band free
			// above and below the line.
			spacingOfX = mGradientWidth / (energys.size() - 1);
			spacingOfY=mGradientHeight/(energys.size()+1);
		}
	}
	
	/**
	 * 初始化折线
	 * @param energys
	 */
	private void initPoints(ArrayList<ChartEntity> energys){
		float x;
		float y;
		float perY;
		getSpacingOfXY(energys);
		points=new ArrayList<PointF>();
		// A single entity has no range to scale, so it sits at the left edge at mid-height.
		if(energys.size()==1){
			PointF point=new PointF(0,mGradientHeight/2);
			points.add(point);
			return;

		}
		for (int i = 0; i < energys.size(); i++) {
			// 排名折现y坐标
			perY = (mGradientHeight-2*spacingOfY)
						/ (Float.valueOf(maxEnergy.index) - Float.valueOf(minEnergy.index));  //上下间隔间隔一个单位距离 (准确的说是一格)
				// E.g. height 600 and 5 entities give spacingOfY 100; min 0 and max 40 give perY
				// 400/40 = 10, so value 30 gives y 400, stored as 600 - 400 = 200 because canvas y
				// grows downward.
				y = spacingOfY + (Float.valueOf(energys.get(i).index) - Float.valueOf(minEnergy.index)) * perY;
			// Equal values leave no range to scale, so they lie at mid-height like a single point.
			if (Float.valueOf(maxEnergy.index) - Float.valueOf(minEnergy.index) == 0) {
				y = mGradientHeight / 2;
			}
			x = i * spacingOfX;
			PointF point = new PointF(x, mGradientHeight - y);
			points.add(point);
		}
	}
}
