package cn.com.quameno.exponent.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import cn.com.quameno.exponent.R;
import cn.com.quameno.exponent.model.ChartEntity;

import java.util.ArrayList;

/**
 * Draws a filled line chart of ChartEntity index values. init must run before the first draw,
 * since onDraw reads the list and points that init sets.
 */
public class ChartInLstView extends View{
	private final static float SPACING_SCALE = 40;
	private float spacingOfX;
	private float spacingOfY;
	private float mGradientHeight;
	private float mGradientWidth;
	private DisplayMetrics dm;
	private ArrayList<ChartEntity> energyItems;
	private Bitmap mGradientLine;
    private Context mContext;
    private ChartEntity maxEnergy;
    private ChartEntity minEnergy;
    private ArrayList<PointF> points;
	public ChartInLstView(Context context) {
		super(context);
		mContext=context;
	}
	public ChartInLstView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
	}
	public ChartInLstView(Context context, AttributeSet attrs, int defStyle) {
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
	 * Paints the gradient bitmap into the given bitmap, clipped to the path, so only the area
	 * under the line shows the gradient. Returns the same bitmap it was given.
	 */
	private Bitmap creatBitmap(Paint paint,Path path,Bitmap bitmap){
		Canvas newCanvas = new Canvas(bitmap);
		newCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
		newCanvas.clipPath(path, Region.Op.INTERSECT);
		newCanvas.drawBitmap(mGradientLine, 0, 0, paint);
		return bitmap;
	}

	/**
	 * 初始化画布
	 * 
	 * @param canvas
	 * @param paint
	 */
	private void initDraw(Canvas canvas, Paint paint) {
		if(energyItems.size()==0){
			return;
		}
		paint.setColor(mContext.getResources().getColor(R.color.blue_line));// 画笔颜色
		paint.setAntiAlias(true);
		paint.setStrokeWidth(3);
		Path path = new Path();
		PointF point=null;
		// The fill path starts at the bottom-left corner, follows every point, drops to the bottom
		// under the last point and closes at the corner, enclosing the area below the line.
		path.moveTo(0,mGradientHeight);
		int i;
		for(i=0;i<points.size();i++){
			point=points.get(i);
			path.lineTo(point.x,point.y);
		}
		// point stays null only when points is empty.
		if(point!=null){
			path.lineTo(point.x,mGradientHeight);
		}
		path.lineTo(0,mGradientHeight);
		path.close();
		Bitmap btm = Bitmap.createBitmap((int)mGradientWidth, (int)mGradientHeight, Bitmap.Config.ARGB_8888);
		btm = creatBitmap(paint, path, btm);
		canvas.drawBitmap(btm, 0, 0, paint);
		paint.setStrokeWidth(5);		
		// Each pass joins point i to point i+1 and stops at the last point, so n points give n-1
		// segments, with dots on all but the last point.
		for(i=0;i<points.size();i++){
			PointF startPoint=points.get(i);
			if((i+1)==points.size()){
				break;
			}
			PointF endPoint=points.get(i+1);
			canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, paint);
			canvas.drawPoint(startPoint.x, startPoint.y, paint);
		}
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(3);
		paint.setStyle(Paint.Style.STROKE);
		// The grey border is drawn last so it lies over the fill and the line.
		Rect rect=new Rect(0,0,(int)mGradientWidth,(int)mGradientHeight);
		canvas.drawRect(rect, paint);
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
	private void setWindowsWH(DisplayMetrics dm) {
		this.dm = dm;
	}
    private void initImages() {
    	mGradientLine = BitmapFactory.decodeResource(getResources(), R.drawable.energy_gradient_line);
		// Scales the gradient image to the screen width less SPACING_SCALE, and to 0.75 of its
		// height. E.g. a 1080 px screen and a 520 px wide image give (1080-40)/520 = 2.0.
		int windowW = (int) (dm.widthPixels - SPACING_SCALE);
		int bitMapW = mGradientLine.getWidth();
	    float gradientLineScale = (float) windowW / bitMapW;//背景宽度缩放比率
	    mGradientLine = scaleBmp(mGradientLine, gradientLineScale, 0.75f);
	    mGradientWidth =mContext.getResources().getDimension(R.dimen.default_expontent_chart_avatar_layout_width)-5;//图表宽度
	    mGradientHeight = mContext.getResources().getDimension(R.dimen.default_expontent_chart_avatar_layout_height)-5;//图表高度
	}
	/**
	 * 用Matrix缩放bitmap
	 * 
	 * @param bitmap
	 * @param xSize
	 * @param ySize
	 * @return
	 */
	private Bitmap scaleBmp(Bitmap bitmap, float xSize, float ySize) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(xSize, ySize);
		// The source bitmap is recycled after the copy, so only the returned bitmap may be used.
		Bitmap scaleBmp = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, false);
		bitmap.recycle();
		return scaleBmp;
	}
	/**
	 * 通过dataArray获得当前最大排名指数
	 * 
	 * @param energys
	 * @return
	 */
	private static ChartEntity findMaxPowers(ArrayList<ChartEntity> energys) {
		// Returns a new empty entity for null or empty input. Otherwise it returns the entity with
		// the largest index compared as floats, or a new entity holding the first index if nothing
		// beats it. Every index must parse as a float.
		ChartEntity energy = new ChartEntity();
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
			// n points spread over the full width leave n-1 gaps. The height is split into n+1
			// bands, with one band kept as margin at the top and one at the bottom. A single point
			// has no gap and sits at the left edge.
			spacingOfX = energys.size() > 1 ? mGradientWidth / (energys.size() - 1) : 0;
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
		// perY maps min..max onto the height less both margins, so min sits spacingOfY above the
		// bottom and max sits spacingOfY below the top. E.g. height 400 and 3 points give
		// spacingOfY 100. A range of 10..30 gives perY 200/20 = 10, so index 20 gives y = 100 +
		// 10*10 = 200. When max equals min there is no range to scale, so the line lies flat at
		// mid-height.
		for (int i = 0; i < energys.size(); i++) {
			// 排名折现y坐标
			perY = (mGradientHeight-2*spacingOfY)
						/ (Float.valueOf(maxEnergy.index) - Float.valueOf(minEnergy.index));  //上下间隔间隔一个单位距离 (准确的说是一格)
				y = spacingOfY + (Float.valueOf(energys.get(i).index) - Float.valueOf(minEnergy.index)) * perY;
			if (Float.valueOf(maxEnergy.index) - Float.valueOf(minEnergy.index) == 0) {
				y = mGradientHeight / 2;
			}
			x = i * spacingOfX;
			// Canvas y grows downward, so y is flipped to draw larger values higher.
			PointF point = new PointF(x, mGradientHeight - y);
			points.add(point);
		}
	}
}
