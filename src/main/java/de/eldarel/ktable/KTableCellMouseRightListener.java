/*
 * Callback for right mouse clicks on the table, with or without a hit cell.
 */
package de.eldarel.ktable;

import org.eclipse.swt.graphics.Rectangle;

public interface KTableCellMouseRightListener
{
    public void mouseRightClick(Rectangle rectangle);
    public void cellMouseRightClick(int col, int row, Rectangle rectangle);

}
