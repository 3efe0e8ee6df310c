/*
 * Callback that returns a cell's image; it takes row before column.
 */
package de.eldarel.ktable.renderers;

import org.eclipse.swt.graphics.Image;

public interface CellImageRender {
	
	/**
	 * 单元格内置图片
	 * @param row 单元格行数
	 * @param col 单元格列数
	 * @return Image
	 */
	public Image receiveCellImage(int row,int col);
}
