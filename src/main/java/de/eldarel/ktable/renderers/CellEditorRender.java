/*
 * Callback that returns the editor object for the cell at row and col.
 */
package de.eldarel.ktable.renderers;

public interface CellEditorRender {
	/**
	 * 单元格编辑器
	 * @param row 单元格行数
	 * @param col 单元格列数
	 * @return Object
	 */
	public Object receiveCellEditor(int row,int col);

}
