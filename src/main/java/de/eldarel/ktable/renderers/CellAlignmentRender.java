/*
 * Callback that gives the content alignment for the cell at row and col.
 */
package de.eldarel.ktable.renderers;

public interface CellAlignmentRender {
	
	/**
	 * 单元格内容对齐方式
	 * @param row 单元格行数
	 * @param col 单元格列数
	 * @return int
	 */
	public int receiveCellAlignment(int row,int col);
}
