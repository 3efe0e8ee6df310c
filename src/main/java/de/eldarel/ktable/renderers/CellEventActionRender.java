/*
 * Callback that takes row before column, for an action on a cell.
 */
package de.eldarel.ktable.renderers;

/**
 * 单元格动作回调.
 *
 */
public interface CellEventActionRender {

	public void receiveAction(int row,int col);
}
