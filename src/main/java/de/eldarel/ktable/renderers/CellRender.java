/*
 * Callback that returns the renderer object for the cell at row and col.
 */
package de.eldarel.ktable.renderers;

public interface CellRender {
	
	/**
	 * 单元格显示器
	 * @param row 单元格行数
	 * @param col 单元格列数
	 * @return Object
	 */
	public Object receiveCellRender(int row,int col);
}
