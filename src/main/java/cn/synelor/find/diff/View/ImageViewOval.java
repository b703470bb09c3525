/*
 * Draws a red, anti-aliased 2-pixel oval outline filling the view's bounds; the stroke color can
 * be changed later.
 */
package cn.synelor.find.diff.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewOval extends ImageView {

	private Paint mPaint = new Paint();

	public ImageViewOval(Context context) {
		this(context, null, 0);
	}

	public ImageViewOval(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImageViewOval(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint.setColor(Color.RED);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2f);
		mPaint.setAntiAlias(true);// 消除锯齿
	}

	/**
	 * 设置圆的颜色
	 */
	public void setStrokeColor(int color) {
		mPaint.setColor(color);
		// postInvalidate may be called off the UI thread and schedules a redraw with the new
		// color.
		postInvalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Insetting by 1 pixel keeps the 2-pixel stroke, centred on the oval's edge, inside the
		// view.
		RectF localRectF = new RectF(1f, 1f, getWidth() - 1, getHeight() - 1);
		canvas.drawOval(localRectF, mPaint);
	}
}
