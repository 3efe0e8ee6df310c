/*
 * Callback that receives a cell's content when editing finishes, so it can be saved.
 */
package de.eldarel.ktable.renderers;

public interface CellEditContentRender {
	
	/**编辑单元格完成后 保存该单元格内容
	 * @param row
	 * @param col
	 * @param content
	 */
	public void receiveContent(int row,int col,Object content);
	
}
