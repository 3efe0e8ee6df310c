/*
 * Paints a header cell as a raised button and shows it pressed while clicked. The cell is filled
 * with the widget background, then its top and left edges are drawn light and its right and bottom
 * edges dark; clicked swaps the two colours and shifts the text and image one pixel right and
 * down. The font set by applyFont is put back by resetFont at the end.
 */
package de.eldarel.ktable.renderers;

import de.eldarel.ktable.KTableModel;
import de.eldarel.ktable.SWTX;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

/**
 * 固定单元格(表头)渲染器: 凸起的按钮样式, 按下(clicked)时凹下.
 */
public class FixedCellRenderer extends DefaultCellRenderer {

	public FixedCellRenderer() {
		super(32);
	}

	public FixedCellRenderer(int style) {
		super(style);
	}

	public void drawCell(GC gc, Rectangle rect, int col, int row, Object content, boolean focus, boolean fixed,
			boolean clicked, KTableModel model) {
		applyFont(gc);
		Color light = gc.getDevice().getSystemColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW);
		Color dark = gc.getDevice().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
		// These are the last pixels inside the cell: x 0 with width 10 gives right 9, so the edge
		// lines stay within rect.
		int right = rect.x + rect.width - 1, bottom = rect.y + rect.height - 1;
		gc.setBackground(gc.getDevice().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		gc.fillRectangle(rect);
		gc.setForeground(clicked ? dark : light);
		gc.drawLine(rect.x, rect.y, right, rect.y);
		gc.drawLine(rect.x, rect.y, rect.x, bottom);
		gc.setForeground(clicked ? light : dark);
		gc.drawLine(right, rect.y, right, bottom);
		gc.drawLine(rect.x, bottom, right, bottom);
		gc.setForeground(getForeground());
		int shift = clicked ? 1 : 0;
		// The text box starts 3 pixels in and is 6 narrower, leaving 3 free on each side. Null
		// content is drawn as an empty string.
		SWTX.drawTextImage(gc, content == null ? "" : content.toString(), getAlignment(), image, 49,
				rect.x + 3 + shift, rect.y + shift, rect.width - 6, rect.height);
		// The comment sign is drawn after the text so it lies on top of it.
		if ((m_Style & 0x80) != 0) {
			drawCommentSign(gc, rect);
		}
		resetFont(gc);
	}
}
