/*
 * Draws a checkbox centred in the cell over the background and grid lines from
 * DefaultCellRenderer. The box is ticked only for Boolean.TRUE, and style bits add the focus frame
 * and comment sign.
 */
package de.eldarel.ktable.renderers;

import de.eldarel.ktable.KTableModel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

/**
 * 把Boolean内容画成居中的复选框, Boolean.TRUE时打勾.
 */
public class CheckableCellRenderer extends DefaultCellRenderer {

	public CheckableCellRenderer(int style) {
		super(style);
	}

	public void drawCell(GC gc, Rectangle rect, int col, int row, Object content, boolean focus, boolean fixed,
			boolean clicked, KTableModel model) {
		rect = drawCellBackground(gc, rect, row, focus, model);
		// The box side is at most 13 pixels and leaves 2 pixels on each side in small cells.
		// Example: a 20 by 10 cell gives size 6, and the size is never negative.
		int size = Math.max(0, Math.min(13, Math.min(rect.width, rect.height) - 4));
		int x = rect.x + (rect.width - size) / 2, y = rect.y + (rect.height - size) / 2;
		gc.setBackground(gc.getDevice().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		gc.fillRectangle(x, y, size, size);
		gc.setForeground(getForeground());
		gc.drawRectangle(x, y, size, size);
		if (Boolean.TRUE.equals(content)) {
			gc.setLineWidth(2);
			// The tick has three points scaled to the box: inset left at mid height, near bottom
			// centre, and inset top right.
			gc.drawPolyline(new int[] { x + 3, y + size / 2, x + size / 2 - 1, y + size - 3, x + size - 3, y + 3 });
			gc.setLineWidth(1);
		}
		// The frame uses the inner rectangle returned by drawCellBackground, inside the grid
		// lines.
		if (focus && (m_Style & 0x10) != 0) {
			gc.drawFocus(rect.x, rect.y, rect.width, rect.height);
		}
		if ((m_Style & 0x80) != 0) {
			drawCommentSign(gc, rect);
		}
	}
}
