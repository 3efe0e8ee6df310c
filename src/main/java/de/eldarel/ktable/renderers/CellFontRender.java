/*
 * Callback that supplies the Font for the cell at a given row and column.
 */
package de.eldarel.ktable.renderers;

import org.eclipse.swt.graphics.Font;

public interface CellFontRender {
	
	/**
	 * 单元格字体
	 * @param row 单元格行数
	 * @param col 单元格列数
	 * @return Font
	 */
	public Font receiveCellFont(int row,int col);
}
