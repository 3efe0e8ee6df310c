/*
 * Empty implementation of KTableCellMouseRightListener; subclasses override only the right-click
 * callbacks they need, whether or not the click hit a cell.
 */
package de.eldarel.ktable;

import org.eclipse.swt.graphics.Rectangle;

/**
 * Abstract although both methods are implemented, so it must be subclassed to be used.
 */
public abstract class KTableCellMouseRightAdapter implements KTableCellMouseRightListener
{

    /*
     * @see de.eldarel.ktable.KTableCellMouseRightListener#cellMouseRightClick(int,
     *      int, org.eclipse.swt.graphics.Rectangle)
     */
    @Override
    public void cellMouseRightClick(int col, int row, Rectangle rectangle)
    {
    }

    /*
     * @see
     * de.eldarel.ktable.KTableCellMouseRightListener#mouseRightClick(org.eclipse
     * .swt.graphics.Rectangle)
     */
    @Override
    public void mouseRightClick(Rectangle rectangle)
    {
    }

}
