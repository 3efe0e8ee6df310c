/*
 * Everything KTable reads about a table: per-cell content, renderer, editor, tooltip and merge
 * owner; counts of rows, columns and fixed ones; and settable column widths and row heights.
 */
package de.eldarel.ktable;

import org.eclipse.swt.graphics.Point;

/**
 * 表格模型: KTable通过它取得单元格内容、渲染器、编辑器、行高列宽和合并信息.
 */
public interface KTableModel {

	public Object getContentAt(int col, int row);

	public void setContentAt(int col, int row, Object value);

	public KTableCellEditor getCellEditor(int col, int row);

	public KTableCellRenderer getCellRenderer(int col, int row);

	public String getTooltipAt(int col, int row);

	/**
	 * @return 覆盖该单元格的单元格, 未被合并时为null
	 */
	public Point belongsToCell(int col, int row);

	public int getRowCount();

	public int getColumnCount();

	public int getFixedHeaderRowCount();

	public int getFixedRowCount();

	public int getFixedColumnCount();

	public int getColumnWidth(int col);

	public void setColumnWidth(int col, int width);

	public int getRowHeight(int row);

	public void setRowHeight(int row, int value);

	public boolean getClickSelection();

	public KTable getKTable();
}
