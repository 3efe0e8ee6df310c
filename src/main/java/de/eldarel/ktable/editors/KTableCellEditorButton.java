/*
 * Table cell editor for button cells: it decides from the click position and the cell's
 * ButtonCellRenderer whether to activate, and on activation it only forwards the cell to an action
 * receiver, closes and repaints the cell. The active area is a rectangle of the button's size,
 * clipped to the cell and aligned inside it by the stored alignment codes; clicks outside it, or
 * on a disabled button, are ignored. It creates no control of its own.
 */
package de.eldarel.ktable.editors;

import de.eldarel.ktable.KTable;
import de.eldarel.ktable.KTableCellEditor;
import de.eldarel.ktable.renderers.ButtonCellRenderer;
import de.eldarel.ktable.renderers.CellEventActionRender;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;

/**
 * Editor for cells rendered as buttons; triggers an action when an enabled
 * button is clicked.
 * Horizontal alignment: 1 = left, 4 = right, 7 = center.
 * Vertical alignment: 16 = top, 32 = bottom, 48 = center.
 */
public class KTableCellEditorButton extends KTableCellEditor
{
    /**
     * Width (x) and height (y) of the clickable area, in pixels.
     */
    private Point m_Active;
    private int m_hAlign, m_vAlign;
    /**
     * Stays null with the first constructor, so open then notifies no one.
     */
    private CellEventActionRender activeRender;

    /**
     * Constructor with a given active area and alignment
     */
    public KTableCellEditorButton(Point activeArea, int hAlign, int vAlign)
    {
        super();
        
        if (   (activeArea == null || isValidHAlignment(hAlign) == false || isValidVAlignment(vAlign) == false))
        {
            throw new ClassCastException("Check the parameters given to KTableCellEditorCheckbox2!");
        }
        
        m_Active = activeArea;
        m_hAlign = hAlign;
        m_vAlign = vAlign;
    }
    
    public KTableCellEditorButton(KTable ktable,CellEventActionRender activeRender)
    {
        super();
        this.activeRender = activeRender;
        // The table's current cell must have a ButtonCellRenderer, else the cast throws; its
        // button size becomes the active area, centered both ways (7 and 48).
        Point curCell = ktable.getCurCell();
        ButtonCellRenderer buttonCellRenderer = (ButtonCellRenderer)ktable.getModel().getCellRenderer(curCell.x, curCell.y);
        Point activeArea = buttonCellRenderer.getButtonPoint();
        int            hAlign = 7;
        int            vAlign = 48;

        if (   (activeArea == null || isValidHAlignment(hAlign) == false || isValidVAlignment(vAlign) == false))
        {
            throw new ClassCastException("Check the parameters given to KTableCellEditorCheckbox2!");
        }
        
        m_Active = activeArea;
        m_hAlign = hAlign;
        m_vAlign = vAlign;
    }


    /**
     * Editor starts editing.
     */
    public void open(KTable table, int col, int row, Rectangle rect)
    {
        m_Table   = table;
        m_Model   = table.getModel();
        m_Rect    = rect;
        m_Row     = row;
        m_Col     = col;

        // Notify the action receiver
        if (activeRender != null)
        {
            // Note the argument order: row first, then column.
            activeRender.receiveAction(row, col);
        }
        // Closes at once with save; nothing is edited in place, the action happens in
        // receiveAction.
        close(true);


        // Redraw
        GC gc = new GC(m_Table);
        m_Table.updateCell(m_Col, m_Row);
        gc.dispose();
    }

    /**
     * Editor closes
     */
    public void close(boolean save)
    {
        super.close(save);
    }

    /**
     * Not needed
     */
    public void setContent(Object content) {}

    private boolean isValidHAlignment(int align) {
        if (    align == 4
                || align == 1
                || align == 7
        ) {
            return true;
        }
        return false;
    }

    private boolean isValidVAlignment(int align) {
        if (    align == 16
                || align == 48
                || align == 32
        ) {
            return true;
        }
        return false;
    }
    
    /**
     * Only activiate the editor when the user clicks !!at the correct position!!.
     */
    public boolean isApplicable(int eventType, KTable table, int col,
            int row, Point clickLocation, String keyInput, int stateMask) {


        // Check if the event is a mouse click
        if (eventType == SINGLECLICK) {

            // Determine rectangle for the "active area"
            Rectangle active = new Rectangle(0, 0, m_Active.x, m_Active.y);

            // Determine the rectangle for "the cell"
            Rectangle cellBoundary = table.getCellRect(col, row);
            // Clip the active area to the cell; e.g. a 120-pixel-wide button in a 100-pixel cell
            // gets width 100, and every horizontal alignment then puts it at cellBoundary.x.
            if(cellBoundary.width < active.width) {
                active.width = cellBoundary.width;
            }
            if(cellBoundary.height < active.height) {
                active.height = cellBoundary.height;
            }

            // Align active area horizontal
            if (m_hAlign == 1) {
                active.x = cellBoundary.x;
            } else if (m_hAlign == 4) {
                active.x = cellBoundary.x + cellBoundary.width - active.width;
            } else {
                // CENTER
                active.x = cellBoundary.x + (cellBoundary.width - active.width) / 2;
            } 

            // Align active area vertical
            if (m_vAlign == 16) {
                active.y = cellBoundary.y;
            } else if (m_vAlign == 32) {
                active.y = cellBoundary.y + cellBoundary.height - active.height;
            } else {
                // CENTER
                active.y = cellBoundary.y + (cellBoundary.height - active.height) / 2;
            }

            // Activate only if the click lies within the active area of an enabled button
            if (active.contains(clickLocation)) {
                // E.g. cell (10, 20, 100, 30) with a centered 16×16 area gives active (52, 27, 16,
                // 16), so a click at (60, 30) reaches here; the renderer must be a
                // ButtonCellRenderer or the cast throws.
                ButtonCellRenderer buttonCellRenderer = (ButtonCellRenderer) table.getModel().getCellRenderer(col,row);
                // A null renderer or a disabled button rejects the click even inside the area.
                if(buttonCellRenderer != null && buttonCellRenderer.isEnable()){
                    return true;
                }
            } 
            return false;
        }
        // 判断按钮状态没有点击左键也需要返回true
        ButtonCellRenderer buttonCellRenderer = (ButtonCellRenderer) table.getModel().getCellRenderer(col,row);
        // For events other than a single click, such as Return or Space, activation depends only
        // on whether the button is enabled, regardless of position.
        if(buttonCellRenderer != null && buttonCellRenderer.isEnable()){
            return true;
        }
        return false;
    }

    /**
     * Not needed
     */
    protected Control createControl() {
        return null;
    }
    /**
     * Bit mask of the events that may open this editor, each then filtered by isApplicable.
     */
    public int getActivationSignals() {
        return SINGLECLICK | KEY_RETURN_AND_SPACE;
    }
}
