/*
 * Lets a renderer supply a height for a given row index.
 */
package de.eldarel.ktable.renderers;

public interface RowHeightRender {
	public int receiveRowHeight(int row);
}
