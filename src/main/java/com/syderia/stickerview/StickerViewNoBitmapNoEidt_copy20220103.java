/*
 * Draws an editing frame and corner icons for a bitmap placed by a Matrix, and lets the user drag,
 * pinch-zoom or corner-stretch that placement. setBitmap (or setImageResource) must run before the
 * bitmap-based paths. It derives scale limits from the bitmap's longer side, loads the icons and
 * centres the bitmap. onDraw maps the bitmap's corners through the matrix and lays the icon hit
 * rectangles on them. onTouchEvent reads those rectangles, the shared matrix and the mid pivot to
 * pick a gesture on a down event, then applies postScale or postTranslate on each move until the
 * pointer lifts.
 */
package com.syderia.stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.core.view.MotionEventCompat;

public class StickerViewNoBitmapNoEidt_copy20220103 extends ImageView {

	/**
	 * Set only through setBitmap; onDraw draws nothing while it is null, and its width and height
	 * drive corner mapping, scale limits and hit tests.
	 */
	private Bitmap bitmap;
	private Paint bitmappaint;
	/**
	 * After reset only postScale and postTranslate are applied, so the mapped corners always stay
	 * an axis-aligned rectangle, which the fill and the hit test rely on.
	 */
	private Matrix matrix;
	/**
	 * Rewritten on every draw, so touches are tested against where icons were last drawn; before
	 * the first draw all four are empty rectangles at the origin.
	 */
	private Rect confirmRect, cutRect,restoreRect,cancelRect;
	/**
	 * ACTION_POINTER_DOWN clears translating and isStretching; ACTION_UP or ACTION_CANCEL clears
	 * all three gesture flags.
	 */
	private boolean translating,isZooming,isStretching,inEdit=true;
	/**
	 * lastX/lastY hold the previous pointer position; startDistance is the finger spread when a
	 * pinch begins; lastDistance is the pointer-to-mid distance after the last accepted stretch
	 * step.
	 */
	private float lastX, lastY, startDistance,lastDistance;
	private int cutWidth,cutHeight;
	private int viewWidth,viewHeight;
	private Bitmap cutBitmap,confirmBitmap, restoreBitmap,cancelBitmap;
	private int confirmWidth,restoreWidth,cancelWidth,confirmHeight,restoreHeight,cancelHeight;
	private float startAngle;
	/**
	 * Pivot for zoom and stretch, set by computeMidPoint.
	 */
	private PointF mid;
	private Paint linePaint, fillPaint;
	private int initialWidth, initialHeight;
	/**
	 * Half the bitmap's diagonal in bitmap pixels; stretch limits divide the pointer-to-mid
	 * distance by it.
	 */
	private double halfDiagonal;
	/**
	 * Unscaled bitmap width; zoom divides the on-screen width by it to estimate the current scale.
	 */
	private float baseWidth;
	/**
	 * Defaults only; setupScaleAndIcons replaces both for each bitmap.
	 */
	private float maxScale=1.2f,minScale=0.5f;//控制放大缩小的变量
	private DisplayMetrics displayMetrics;


	public StickerViewNoBitmapNoEidt_copy20220103(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initialWidth=0;
		initialHeight=0;
		mid=new PointF();
		init();
	}

	public StickerViewNoBitmapNoEidt_copy20220103(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialWidth=0;
		initialHeight=0;
		mid=new PointF();
		init();
	}

	private final float threshold = 20f; // 缩放距离阈值
	private final float zoomFactor = 0.09f; // 缩放因子，调整以控制缩放灵敏度


	/**
	 * Right after computeMidPoint this equals half the distance from the mapped top-left corner to
	 * the touch.
	 */
	private float distanceToMid(MotionEvent event) {
		float x = event.getX(0) - mid.x, y = event.getY(0) - mid.y;
		return (float) Math.hypot(x, y);
	}

	private void init() {
		matrix = new Matrix();
		confirmRect = new Rect();
		cutRect=new Rect();
		restoreRect=new Rect();
		cancelRect=new Rect();
		linePaint = new Paint();
		linePaint.setColor(getResources().getColor(R.color.grey_8b8b8b));
		linePaint.setAntiAlias(true);
		linePaint.setDither(true);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(2);


		// Both constructors zero initialWidth before init, so the display-metrics branch sets the
		// size: full screen width and half the screen height.
		if(initialWidth!=0){
			viewWidth=initialWidth;
			viewHeight=initialHeight;
		}else{
			displayMetrics = getResources().getDisplayMetrics();
			viewWidth=displayMetrics.widthPixels;
			viewHeight=displayMetrics.heightPixels/2;
		}

		bitmappaint = new Paint();
		bitmappaint.setAntiAlias(true);

		fillPaint = new Paint();
		fillPaint.setColor(getResources().getColor(R.color.cutfillcolor));
		fillPaint.setAntiAlias(true);
		fillPaint.setDither(true);
		fillPaint.setStyle(Paint.Style.FILL);
	}

	private void setupScaleAndIcons() {
		// Uses the longer side L: minScale = (viewWidth/8)/L and maxScale = viewWidth/L, each
		// clamped to 1 at the extremes. For viewWidth 1080 and a 540x300 bitmap: 135/540 = 0.25
		// and 1080/540 = 2.
		if (bitmap.getWidth() >= bitmap.getHeight()) {
			if (bitmap.getWidth() < viewWidth / 8) {
				minScale = 1 * 1.0F;
			} else {
				minScale = (viewWidth / 8) * 1.0F / bitmap.getWidth();
			}
			if (bitmap.getWidth() > viewWidth) {
				maxScale = 1 * 1.0F;
			} else {
				maxScale = viewWidth * 1.0F / bitmap.getWidth();
			}
		} else {
			// Portrait bitmaps are measured against viewWidth as well, not viewHeight.
			if (bitmap.getHeight() < viewWidth / 8) {
				minScale = 1 * 1.0F;
			} else {
				minScale = (viewWidth / 8) * 1.0F / bitmap.getHeight();
			}
			if (bitmap.getHeight() > viewWidth) {
				maxScale = 1 * 1.0F;
			} else {
				maxScale = viewWidth * 1.0F / bitmap.getHeight();
			}
		}

		cancelBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.cancle);
		confirmBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.queren);
		restoreBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.huanyuan);
		cutBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.jianqie);
		// Icon sizes are kept at the decoded size; New centres each icon on a corner using half of
		// these.
		confirmWidth = (int) (confirmBitmap.getWidth() * 1.0F);
		confirmHeight = (int) (confirmBitmap.getHeight() * 1.0F);
		cutWidth = (int) (cutBitmap.getWidth() * 1.0F);
		cutHeight = (int) (cutBitmap.getHeight() * 1.0F);
		restoreWidth = (int) (restoreBitmap.getWidth() * 1.0F);
		restoreHeight = (int) (restoreBitmap.getHeight() * 1.0F);
		cancelWidth = (int) (cancelBitmap.getWidth() * 1.0F);
		cancelHeight = (int) (cancelBitmap.getHeight() * 1.0F);
	}

	private boolean ready=false;

	private boolean isTouchInBitmap(MotionEvent event) {
		float[] f = new float[9];
		// For matrix values f, a bitmap point (x, y) maps to (f0*x + f1*y + f2, f3*x + f4*y + f5);
		// perspective entries are ignored.
		matrix.getValues(f);
		// 图片4个顶点的坐标
		float x1 = f[0] * 0 + f[1] * 0 + f[2];
		float y1 = f[3] * 0 + f[4] * 0 + f[5];
		float x2 = f[0] * bitmap.getWidth() + f[1] * 0 + f[2];
		float y2 = f[3] * bitmap.getWidth() + f[4] * 0 + f[5];
		float x3 = f[0] * 0 + f[1] * bitmap.getHeight() + f[2];
		float y3 = f[3] * 0 + f[4] * bitmap.getHeight() + f[5];
		float x4 = f[0] * bitmap.getWidth() + f[1] * bitmap.getHeight() + f[2];
		float y4 = f[3] * bitmap.getWidth() + f[4] * bitmap.getHeight() + f[5];
		// Corners are ordered top-left, top-right, bottom-right, bottom-left so consecutive
		// entries form the edges isPointInQuad measures.
		float[] x = {x1, x2, x4, x3};
		float[] y = {y1, y2, y4, y3};
		return isPointInQuad(x, y, event.getX(0), event.getY(0));
	}

	private boolean isTouchInRect(MotionEvent event, Rect rect) {
		int left = rect.left;
        int right = rect.right;
        int top = rect.top;
        int bottom = rect.bottom;
		return event.getX(0) >= left && event.getX(0) <= right && event.getY(0) >= top && event.getY(0) <= bottom;
	}
	private boolean isTouchInCut(MotionEvent event) {
		// The stretch handle accepts touches up to 20 px outside the drawn icon.
		int  left = cutRect.left-20;
        int right = cutRect.right+20;
        int top = cutRect.top-20;
        int bottom = cutRect.bottom+20;
		return event.getX(0) >= left && event.getX(0) <= right && event.getY(0) >= top && event.getY(0) <= bottom;
	}

	/**
	 * Pivot is halfway between the mapped top-left corner and the first pointer. With the corner
	 * at (100,100) and a touch at (300,200), mid becomes (200,150).
	 */
	private void computeMidPoint(MotionEvent event) {
		Log.i("logg","midPointToStartPoint---------------");
		float[] f = new float[9];
		matrix.getValues(f);
		float x1 = f[0] * 0 + f[1] * 0 + f[2];
		float y1 = f[3] * 0 + f[4] * 0 + f[5];
		float x2 = x1 + event.getX(0);
		float y2 = y1 + event.getY(0);
		mid.set(x2 / 2, y2 / 2);
	}

	/**
	 * Adds the Heron areas of the four triangles formed by the point and each edge and compares
	 * the sum with side1*side2, which is the area of the rectangle. For a 100x50 rectangle, any
	 * inside point sums to 5000 and an outside point sums to more. A slightly negative Heron
	 * product yields NaN, and the comparison is then false.
	 */
	private boolean isPointInQuad(float[] x, float[] y, float px, float py) {
		// 计算四边形四条边的长度
		double side1 = Math.hypot(x[0] - x[1], y[0] - y[1]);
		double side2 = Math.hypot(x[1] - x[2], y[1] - y[2]);
		double side3 = Math.hypot(x[3] - x[2], y[3] - y[2]);
		double side4 = Math.hypot(x[0] - x[3], y[0] - y[3]);

		// 计算触点到四个顶点的距离
		double dist1 = Math.hypot(px - x[0], py - y[0]);
		double dist2 = Math.hypot(px - x[1], py - y[1]);
		double dist3 = Math.hypot(px - x[2], py - y[2]);
		double dist4 = Math.hypot(px - x[3], py - y[3]);

		// 触点与每条边组成的三角形的半周长（海伦公式）
		double s1 = (side1 + dist1 + dist2) / 2.0;
		double s2 = (side2 + dist2 + dist3) / 2.0;
		double s3 = (side3 + dist3 + dist4) / 2.0;
		double s4 = (side4 + dist4 + dist1) / 2.0;

		// 四个三角形面积之和等于四边形面积时，点在四边形内部
		return Math.abs(side1 * side2 - (Math.sqrt((s1 - side1) * s1 * (s1 - dist1) * (s1 - dist2))
				+ Math.sqrt((s2 - side2) * s2 * (s2 - dist2) * (s2 - dist3))
				+ Math.sqrt((s3 - side3) * s3 * (s3 - dist3) * (s3 - dist4))
				+ Math.sqrt((s4 - side4) * s4 * (s4 - dist4) * (s4 - dist1)))) < 0.5;
	}


	private float getPinchDistance(MotionEvent event) {
		// Returns 0 unless exactly two pointers are down, which also makes the zoom step below a
		// no-op.
		if (event.getPointerCount() == 2) {
			float dx = event.getX(0) - event.getX(1);
			float dy = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(dx * dx + dy * dy);
		}
		return 0;
	}

	/**
	 * Angle in degrees from the mapped top-left corner to the first pointer; stored in startAngle
	 * when a stretch begins.
	 */
	private float getAngle(MotionEvent event) {
		float[] f = new float[9];
		matrix.getValues(f);
		// 图片左上角坐标
		float x1 = f[0] * 0 + f[1] * 0 + f[2];
		float y1 = f[3] * 0 + f[4] * 0 + f[5];
		float x = event.getX(0);
		float y = event.getY(0);
		double a = Math.atan2(y - y1, x - x1);
		return (float) Math.toDegrees(a);
	}

	private void computeHalfDiagonal() {
		halfDiagonal = Math.hypot(bitmap.getWidth(), bitmap.getHeight()) / 2;
	}

	public Paint getBitmappaint() {
		return bitmappaint;
	}

	/**
	 * Returns the live transform rather than a copy, so changes made by a caller show at the next
	 * draw.
	 */
	@Override public Matrix getMatrix() {
		return matrix;
	}

	public PointF getMid() {
		return mid;
	}

	@Override protected void onDraw(Canvas canvas) {
		if (bitmap != null) {
			New(canvas);
		}
	}

	/**
	 * Recomputes the mapped corners each frame because both the icon rectangles and the frame
	 * depend on the current matrix.
	 */
	private void New(Canvas canvas){
		float[] f = new float[9];
		matrix.getValues(f);

		// 图片4个顶点的坐标
		float x1 = f[0] * 0 + f[1] * 0 + f[2];
		float y1 = f[3] * 0 + f[4] * 0 + f[5];
		float x2 = f[0] * bitmap.getWidth() + f[1] * 0 + f[2];
		float y2 = f[3] * bitmap.getWidth() + f[4] * 0 + f[5];
		float x3 = f[0] * 0 + f[1] * bitmap.getHeight() + f[2];
		float y3 = f[3] * 0 + f[4] * bitmap.getHeight() + f[5];
		float x4 = f[0] * bitmap.getWidth() + f[1] * bitmap.getHeight() + f[2];
		float y4 = f[3] * bitmap.getWidth() + f[4] * bitmap.getHeight() + f[5];

		// 画图
		canvas.save();
		// Confirm sits on the top-right corner, cut on bottom-right, cancel on top-left (a square
		// of cancelWidth) and restore on bottom-left (a square of restoreHeight); only the first
		// three are drawn.
		confirmRect.left = (int) (x2 - confirmWidth / 2);
		confirmRect.right = (int) (x2 + confirmWidth / 2);
		confirmRect.top = (int) (y2 - confirmHeight / 2);
		confirmRect.bottom = (int) (y2 + confirmHeight / 2);
		cutRect.left = (int) (x4 - cutWidth / 2);
		cutRect.right = (int) (x4 + cutWidth / 2);
		cutRect.top = (int) (y4 - cutHeight / 2);
		cutRect.bottom = (int) (y4 + cutHeight / 2);
		cancelRect.left = (int) (x1 - cancelWidth / 2);
		cancelRect.right = (int) (x1 + cancelWidth / 2);
		cancelRect.top = (int) (y1 - cancelWidth / 2);
		cancelRect.bottom = (int) (y1 + cancelWidth / 2);
		restoreRect.left = (int) (x3 - restoreHeight / 2);
		restoreRect.right = (int) (x3 + restoreHeight / 2);
		restoreRect.top = (int) (y3 - restoreHeight / 2);
		restoreRect.bottom = (int) (y3 + restoreHeight / 2);
		if (inEdit) {
			canvas.drawLine(x1, y1, x2, y2, linePaint);
			canvas.drawLine(x2, y2, x4, y4, linePaint);
			canvas.drawLine(x3, y3, x4, y4, linePaint);
			canvas.drawLine(x3, y3, x1, y1, linePaint);
			// The fill runs from top-left to bottom-right, which matches the frame because the
			// mapped shape stays axis-aligned.
			canvas.drawRect(x1, y1, x4, y4, fillPaint);
			canvas.drawBitmap(confirmBitmap, null, confirmRect, null);
			canvas.drawBitmap(cutBitmap, null, cutRect, null);
			canvas.drawBitmap(cancelBitmap, null, cancelRect, null);
		}
		canvas.restore();
	}

	public void setBitmap(Bitmap bitmap) {
		// 操作图片前先重置matrix
		matrix.reset();
		this.bitmap = bitmap;
		computeHalfDiagonal();
		// Must run before scaleFactor is computed, since scaleFactor reads the new limits.
		setupScaleAndIcons();
		int bitmapWidth = this.bitmap.getWidth();
		int bitmapHeight = this.bitmap.getHeight();
		baseWidth = bitmapWidth;
		// With limits 0.25 and 2 this gives 0.9. Scaling about the bitmap centre and then
		// translating by half the view minus half the bitmap centres it: 540 - 270 = 270 px across
		// for viewWidth 1080.
		float scaleFactor = (minScale + maxScale) / 2.5f;
		matrix.postScale(scaleFactor, scaleFactor, bitmapWidth / 2, bitmapHeight / 2);
		matrix.postTranslate(viewWidth / 2 - bitmapWidth / 2, viewHeight / 2 - bitmapHeight / 2);
		invalidate();
	}

	@Override public void setImageResource(int resId) {
		Bitmap bm = BitmapFactory.decodeResource(getResources(), resId);
		setBitmap(bm);
	}

	/**
	 * Toggles the frame and icons; the hit rectangles are still refreshed on each draw.
	 */
	public void setInEdit(boolean edit) {
		inEdit = edit;
		invalidate();
	}

	public void setLineColor(int color) {
		if (linePaint != null) {
			linePaint.setColor(color);
		}
	}

	@Override public boolean onTouchEvent(MotionEvent event) {
		int action = MotionEventCompat.getActionMasked(event);
		switch (action) {
			case MotionEvent.ACTION_DOWN: {
				// Hit order is confirm, enlarged cut, restore, cancel, then the bitmap body, so an
				// icon overlapping the bitmap wins. Confirm and restore only consume the touch.
				if(isTouchInRect(event,confirmRect)){

				}else if(isTouchInCut(event)){
					lastX = event.getX(0);
					lastY = event.getY(0);
					isStretching=true;
					startAngle=getAngle(event);
					computeMidPoint(event);
					lastDistance = distanceToMid(event);
				}else if(isTouchInRect(event,restoreRect)){
				}else if(isTouchInRect(event,cancelRect)){
					bringToFront();
				}else{
					// Returning false on the down event means this view gets no further events for
					// the gesture.
					if (bitmap == null || !isTouchInBitmap(event)) {
						return false;
					}
					translating = true;
					lastX = event.getX(0);
					lastY = event.getY(0);
					break;
				}
				break;
			}

			case MotionEvent.ACTION_POINTER_DOWN: {
				// Only a second finger more than threshold away starts a zoom; either way, drag
				// and stretch stop.
				if (getPinchDistance(event) > threshold) {
					startDistance = getPinchDistance(event);
					isZooming = true;
					computeMidPoint(event);
				} else {
					isZooming = false;
				}
				translating = false;
				isStretching=false;
				break;
			}

			case MotionEvent.ACTION_MOVE: {
				if(isZooming){
					float newDistance = getPinchDistance(event);
					float scale = 1.0f;
					// 阈值内不缩放
					if (newDistance != 0 && !(newDistance < threshold)) {
						// startDistance stays fixed, so the same spread reapplies the same factor
						// on every move. For a spread going from 200 to 300: 1 + 0.5*0.09 = 1.045
						// per event.
						scale = 1.0f + ((newDistance / startDistance) - 1.0f) * zoomFactor;
					}

					// The distance between the bottom-left and bottom-right icon lefts
					// approximates the on-screen width. Scaled by the pending factor and divided
					// by baseWidth, it estimates the resulting scale.
					float tmp = Math.abs(restoreRect.left - cutRect.left) * scale / baseWidth;
					// The step is blocked only when it would shrink at or below minScale or grow
					// at or above maxScale, so the user can still move back inside the range.
					if ((!(tmp <= minScale) || !(scale < 1)) && (!(tmp >= maxScale) || !(scale > 1))) {
						lastDistance = distanceToMid(event);
					} else {
						scale = 1;
					}

					matrix.postScale(scale, scale, mid.x, mid.y);

					invalidate();

					return true;
				}
				if (isStretching) {
					// scale only tells growth from shrinkage for the limit test; the matrix
					// receives separate x and y ratios of the pointer's offsets from mid. Moving
					// from (400,350) to (420,360) about (300,300) gives 120/100 and 60/50, both
					// 1.2.
					float scale = distanceToMid(event) / lastDistance, addScaleX, addScaleY;
					addScaleX = (event.getX(0) - mid.x) / (lastX - mid.x);
					addScaleY = (event.getY(0) - mid.y) / (lastY - mid.y);
					// Crossing mid (non-positive), 0/0 (NaN fails the > test) or a zero previous
					// offset (infinite) all fall back to no stretch.
					if (!(addScaleX > 0) || !(addScaleY > 0) || Float.isInfinite(addScaleX) || Float.isInfinite(addScaleY)) {
						addScaleX = 1;
						addScaleY = 1;
					}
					if ((!(distanceToMid(event) / halfDiagonal <= minScale) || !(scale < 1)) && (!(distanceToMid(event) / halfDiagonal >= maxScale) || !(scale > 1))) {
						lastDistance = distanceToMid(event);
					} else {
						addScaleX = 1;
						addScaleY = 1;
						// At a limit, stretching ends once the finger leaves the enlarged handle,
						// and later moves do nothing until a new down.
						if (!isTouchInCut(event)) {
							isStretching = false;
						}
					}
					matrix.postScale(addScaleX, addScaleY, mid.x, mid.y);
					invalidate();
					lastX = event.getX(0);
					lastY = event.getY(0);
					return true;
				}

				if (translating) {
					float x = event.getX(0);
					float y = event.getY(0);
					// Only the change since the last event is applied, so the sticker follows the
					// finger without drift.
					matrix.postTranslate(x - lastX, y - lastY);
					lastX = x;
					lastY = y;
					invalidate();
				}
				break;
			}
			case MotionEvent.ACTION_CANCEL: {
				isStretching=false;
				translating = false;
				isZooming = false;
				break;
			}

			case MotionEvent.ACTION_UP: {
				isStretching=false;
				translating = false;
				isZooming = false;
				break;
			}
		}
		// Claims every event that reaches here, including ignored moves.
		return true;
	}

	/**
	 * Keeps no reference to the listener, so this view raises no callbacks.
	 */
	public void setOperationListener(OperationListener operationListener) {
	}

	public interface OperationListener {
	}



}
