/*
 * Finger drawing pad. Every stroke is added to one Path that is never emptied except by clear, so
 * the whole drawing is redrawn on each frame. A preloaded bitmap is painted unscaled under the
 * path. Touch events extend the path with smoothed curves and store the last point for the next
 * segment.
 */
package com.zennoza.erp.comp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zennoza.erp.util.CLUIUtil;

/**
 * Drawing pad: the finger draws strokes over an optional preloaded drawing.
 */
public class CLSignatureView extends View {
	private Path	m_clPath	= new Path();
	private Paint	m_clPaint	= new Paint();
	// Earlier drawing, shown under the new strokes
	private Bitmap	m_clBitmap	= null;
	private float	m_fLastX	= 0;
	private float	m_fLastY	= 0;

	public CLSignatureView(Context clContext, AttributeSet clAttrs) {
		super(clContext, clAttrs);
		m_clPaint.setAntiAlias(true);
		m_clPaint.setColor(Color.BLACK);
		m_clPaint.setStyle(Paint.Style.STROKE);
		m_clPaint.setStrokeJoin(Paint.Join.ROUND);
		m_clPaint.setStrokeCap(Paint.Cap.ROUND);
		// The width is 3 passed through CLUIUtil.toDip, with round joins and caps so curve joints
		// and stroke ends look smooth.
		m_clPaint.setStrokeWidth(CLUIUtil.toDip(clContext, 3));
	}//CLSignatureView

	/**
	 * Preloads a drawing, drawn from the top left corner.
	 */
	public void setBitmap(Bitmap clBitmap) {
		m_clBitmap = clBitmap;
		invalidate();
	}//setBitmap

	/**
	 * Drops the preloaded drawing and every stroke.
	 */
	public void clear() {
		m_clBitmap = null;
		m_clPath.reset();
		invalidate();
	}//clear

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The bitmap is drawn at its own pixel size; a bitmap larger than the view is cropped at
		// the right and bottom.
		if (m_clBitmap != null)
			canvas.drawBitmap(m_clBitmap, 0, 0, null);
		canvas.drawPath(m_clPath, m_clPaint);
	}//onDraw

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Keeps a parent from taking the stroke as a scroll
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			// moveTo starts a new sub-path, so a new stroke is not joined to the previous one.
			m_clPath.moveTo(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			// Smooths the stroke through the midpoints of the touch samples
			m_clPath.quadTo(m_fLastX, m_fLastY, (x + m_fLastX) / 2, (y + m_fLastY) / 2);
			break;
		case MotionEvent.ACTION_UP:
			// The final straight segment closes the gap from the last midpoint to where the finger
			// lifted.
			m_clPath.lineTo(x, y);
			break;
		default:
			// Cancel and extra-pointer events are not consumed; they leave the path and the last
			// point unchanged.
			return false;
		}
		// The stored point becomes the control point of the next move segment.
		m_fLastX = x;
		m_fLastY = y;
		invalidate();
		return true;
	}//onTouchEvent
}//CLSignatureView
