/*
 * Callback that returns a cell's image; note it takes column before row.
 */
package de.eldarel.ktable.renderers;

import org.eclipse.swt.graphics.Image;

public interface CellImageRender {
	
	/**
	 * 单元格内置图片
	 * @param col 单元格列数
	 * @param row 单元格行数
	 * @return Image
	 */
	public Image receiveCellImage(int col,int row);
}
