/*
 * Callback that returns the object shown in the cell at row and col.
 */
package de.eldarel.ktable.renderers;

public interface CellContentRender{
	
	/**
	 * 单元格内容显示
	 * @param row 单元格行数
	 * @param col 单元格列数
	 * @return Object
	 */
	public Object receiveContent(int row,int col);
}
