/*
 * Text view that draws grid lines over its own edges. The width, colour and four edge flags each
 * trigger a redraw. onDraw paints the text first, then fills a rectangle of the border width
 * inside each chosen edge. Because borders are drawn inside the view, two neighbouring cells that
 * both draw their shared edge show a line twice as thick.
 */
package com.zennoza.erp.comp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.TextView;

/**
 * Table cell text that draws the chosen borders (grid lines) on its own edges.
 */
public class CellView extends TextView {
	private Paint	m_clPaint			= new Paint();
	private int		m_iBorderWidth		= 0;
	private boolean	m_isTopBorder		= false;
	private boolean	m_isBottomBorder	= false;
	private boolean	m_isLeftBorder		= false;
	private boolean	m_isRightBorder		= false;

	public CellView(Context clContext) {
		super(clContext);
		m_clPaint.setColor(Color.BLACK);
		// FILL suits borders drawn as solid rectangles rather than stroked lines.
		m_clPaint.setStyle(Paint.Style.FILL);
	}//CellView

	/**
	 * Border thickness in pixels; 0 draws none.
	 */
	public void setBorderWidth(int iBorderWidth) {
		m_iBorderWidth = iBorderWidth;
		invalidate();
	}//setBorderWidth

	public void setBorderColor(int iColor) {
		m_clPaint.setColor(iColor);
		invalidate();
	}//setBorderColor

	public void isDrawTopBorder(boolean isDraw) {
		m_isTopBorder = isDraw;
		invalidate();
	}//isDrawTopBorder

	public void isDrawBottomBorder(boolean isDraw) {
		m_isBottomBorder = isDraw;
		invalidate();
	}//isDrawBottomBorder

	public void isDrawLeftBorder(boolean isDraw) {
		m_isLeftBorder = isDraw;
		invalidate();
	}//isDrawLeftBorder

	public void isDrawRightBorder(boolean isDraw) {
		m_isRightBorder = isDraw;
		invalidate();
	}//isDrawRightBorder

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Zero or a negative width skips all borders, whatever the edge flags are.
		if (m_iBorderWidth <= 0)
			return;
		// The canvas is in scrolled coordinates, so the edges are offset by the scroll
		int iLeft = getScrollX();
		int iTop = getScrollY();
		int iRight = iLeft + getWidth();
		int iBottom = iTop + getHeight();
		if (m_isTopBorder)
			canvas.drawRect(iLeft, iTop, iRight, iTop + m_iBorderWidth, m_clPaint);
		if (m_isBottomBorder)
			canvas.drawRect(iLeft, iBottom - m_iBorderWidth, iRight, iBottom, m_clPaint);
		if (m_isLeftBorder)
			canvas.drawRect(iLeft, iTop, iLeft + m_iBorderWidth, iBottom, m_clPaint);
		if (m_isRightBorder)
			canvas.drawRect(iRight - m_iBorderWidth, iTop, iRight, iBottom, m_clPaint);
	}//onDraw
}//CellView
