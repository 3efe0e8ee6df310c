/*
 * Drawing contract KTable uses: drawCell paints one owner cell into its merged, clipped rectangle,
 * and getOptimalWidth measures content for column sizing.
 */
package de.eldarel.ktable;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

/**
 * 单元格渲染器.
 */
public interface KTableCellRenderer {

	public void drawCell(GC gc, Rectangle rect, int col, int row, Object content,
			boolean focus, boolean fixed, boolean clicked, KTableModel model);

	public int getOptimalWidth(GC gc, int col, int row, Object content, boolean fixed, KTableModel model);
}
