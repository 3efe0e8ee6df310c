/*
 * Callback that returns the width to use for the given column.
 */
package de.eldarel.ktable.renderers;

/**
 * 列宽
 * 
 */
public interface ColWidthRender {

	int receiveColWidth(int col);
}
