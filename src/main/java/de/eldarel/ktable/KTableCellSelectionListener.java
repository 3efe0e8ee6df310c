/*
 * Callbacks from KTable's left-click handling: one for content cells and one for fixed cells, each
 * with the mouse state mask.
 */
package de.eldarel.ktable;

public interface KTableCellSelectionListener
{
    public void cellSelected(int col, int row, int statemask);

    public void fixedCellSelected(int col, int row, int statemask);
}
