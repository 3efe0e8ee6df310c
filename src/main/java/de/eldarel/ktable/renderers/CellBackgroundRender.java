/*
 * Callback that supplies the background Color for the cell at a given row and column.
 */
package de.eldarel.ktable.renderers;

import org.eclipse.swt.graphics.Color;

public interface CellBackgroundRender {
	
	/**
	 * 单元格背景色
	 * @param row 单元格行数
	 * @param col 单元格列数
	 * @return Color
	 */
	public Color receiveCellBackground(int row,int col);
}
