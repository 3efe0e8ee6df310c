/*
 * Callback that supplies the foreground Color for the cell at a given row and column.
 */
package de.eldarel.ktable.renderers;

import org.eclipse.swt.graphics.Color;

public interface CellForegroundRender {
	
	/**
	 * 单元格前景色
	 * @param row 单元格行数
	 * @param col 单元格列数
	 * @return Color
	 */
	public Color receiveCellForeground(int row,int col);
}
