/*
 * Callback that returns tooltip text for a cell, taking row before column.
 */
package de.eldarel.ktable.renderers;

/**
 * 单元格提示信息
 *
 */
public interface CellTooltipRender {

	public String receiveCellTooltip(int row,int col);
}
