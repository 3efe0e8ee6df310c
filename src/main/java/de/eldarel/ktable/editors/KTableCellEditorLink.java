/*
 * Reacts to clicks on a link cell without showing any editor control. It works out a clickable
 * area of a given size and alignment inside the cell. A single click counts only inside that area,
 * while other activation events count whenever the cell's LinkCellRenderer is enabled. open hands
 * the row and column to the optional action render, closes at once and repaints the cell.
 */
package de.eldarel.ktable.editors;

import de.eldarel.ktable.KTable;
import de.eldarel.ktable.KTableCellEditor;
import de.eldarel.ktable.renderers.CellEventActionRender;
import de.eldarel.ktable.renderers.LinkCellRenderer;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;

public class KTableCellEditorLink extends KTableCellEditor {
	//m_Active ist größe des anklickbaren Icons, 
	//nicht die der gesamten Zelle.
	private Point m_Active;
	//Position des Icons in der Zelle
	private int m_hAlign;
	/**
	 * Only codes accepted by isValidHAlignment and isValidVAlignment are stored; isApplicable
	 * turns them into an edge or the centre.
	 */
	private int m_vAlign;

	/**
	 * Stays null when the first constructor is used, in which case open only closes and repaints.
	 */
	private CellEventActionRender activeRender;

	public KTableCellEditorLink(Point activeArea, int hAlign, int vAlign) {
		if (activeArea != null && isValidHAlignment(hAlign)
				&& isValidVAlignment(vAlign)) {
			m_Active = activeArea;
			m_hAlign = hAlign;
			m_vAlign = vAlign;
		} else {
			// A null area or an alignment outside the accepted codes ends construction with a
			// ClassCastException.
			throw new ClassCastException("Check the parameters given to KTableCellEditorCheckbox2!");
		}
	}
	/**
	 * 根据单元格的图片和文字计算可点击区域，并使用默认的对齐方式
	 * @param ktable
	 * @param activeRender
	 */
	public KTableCellEditorLink(KTable ktable, CellEventActionRender activeRender) {
		this.activeRender = activeRender;
		// Uses the renderer of the table's current cell, so that cell must have a LinkCellRenderer
		// when this runs, or the cast throws.
		Point cell = ktable.getCurCell();
		LinkCellRenderer linkCellRenderer = (LinkCellRenderer)ktable.getModel().getCellRenderer(cell.x, cell.y);
		Image iamge = linkCellRenderer.getImage();
		Point activeArea = new Point(0,0);
		if(iamge != null) {
			activeArea = new Point(iamge.getBounds().width,iamge.getBounds().height);
		}
		
		Object content = ktable.getModel().getContentAt(cell.x, cell.y);
		GC ktableGC = new GC(ktable);
		// The width adds the text's pixel extent to the image width, while the height comes only
		// from the image: a 16×16 image with text 40 pixels wide gives 56×16, and no image gives
		// 40×0.
		activeArea.x = ktableGC.stringExtent(content.toString()).x + activeArea.x; 
		ktableGC.dispose();
		// isApplicable treats 7 and 48 as neither edge, so the area is centred both ways.
		int hAlign = 7;
		int vAlign = 48;
		if (activeArea != null && isValidHAlignment(hAlign)
				&& isValidVAlignment(vAlign)) {
			m_Active = activeArea;
			m_hAlign = hAlign;
			m_vAlign = vAlign;
		} else {
			throw new ClassCastException("Check the parameters given to KTableCellEditorCheckbox2!");
		}
		
	}

	public void open(KTable table, int col, int row, Rectangle rect) {
		m_Table = table;
		m_Model = table.getModel();
		m_Rect = rect;
		m_Row = row;
		m_Col = col;
		if(activeRender != null) {
			// The action runs first, then the editor closes and the cell is redrawn, since no
			// control stays open.
			activeRender.receiveAction(row, col);
		}
		close(true);
		GC gc =new GC(m_Table);
		m_Table.updateCell(m_Col, m_Row);
		gc.dispose();
	}
	@Override
	public void close(boolean save) {
        super.close(save);
	}
	public int getActivationSignals() {
		// Either a single click or the return/space key signal can activate this editor.
		return SINGLECLICK | KEY_RETURN_AND_SPACE;
	}

	protected Control createControl() {
		return null;
	}

	private boolean isValidHAlignment(int align) {

        if (align == 7 || align == 1 || align == 4) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isValidVAlignment(int align) {
        if (align == 16 || align == 48 || align == 32) {
            return true;
        } else {
            return false;
        }
    }

	public boolean isApplicable(int eventType, KTable table, int col, int row,
			Point clickLocation, String keyInput, int stateMask) {

		if (eventType == SINGLECLICK) {
			// exact target rectangle
			Rectangle active = new Rectangle(0, 0, m_Active.x, m_Active.y);

			// calculate real cell size (it might be smaller than the target)
			Rectangle r = table.getCellRect(col, row);
			// The target is clipped to the cell, e.g. a 56×16 area in an 80×12 cell becomes 56×12.
			if (r.width < active.width) {
				active.width = r.width;
			}
			if (r.height < active.height) {
				active.height = r.height;
			}

			// align
			if (m_hAlign == 1) {
				active.x = r.x;
			} else if (m_hAlign == 4) {
				active.x = (r.x + r.width) - active.width;
			} else {
				// Centring, e.g. cell (100, 50, 80, 20) with area 56×16: x = 100 + (80 − 56) / 2 =
				// 112 and y = 50 + (20 − 16) / 2 = 52.
				active.x = r.x + (r.width - active.width) / 2;
			}
			if (m_vAlign == 16) {
				active.y = r.y;
			} else if (m_vAlign == 32) {
				active.y = (r.y + r.height) - active.height;
			} else {
				active.y = r.y + (r.height - active.height) / 2;
			}

			if (active.contains(clickLocation)) {
				LinkCellRenderer linkRenderer = (LinkCellRenderer)table.getModel().getCellRenderer(col, row);
				if(linkRenderer != null && linkRenderer.isEnable()) {
					return true;
				}
			}
			return false;
		} else {
			// Keyboard and other signals skip the area test and depend only on the renderer being
			// present and enabled.
			LinkCellRenderer linkRenderer = (LinkCellRenderer)table.getModel().getCellRenderer(col, row);
			if(linkRenderer != null && linkRenderer.isEnable()) {
				return true;
			}
			return false;
		}
	}
	@Override
	public void setContent(Object content) {
		//保持当前值状态，不需要设置
	};
}
