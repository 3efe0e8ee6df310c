/*
 * Base for cell editors that KTable opens when an activation signal matches. open stores the
 * table, model, cell and rectangle, creates the subclass control, wires traversal keys and loads
 * the cell content. Subclasses override close to write their value into the model and then call
 * super.close. super.close detaches the editor from the table, hands focus back if the control
 * held it, redraws and disposes the control.
 */
package de.eldarel.ktable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;

/**
 * 单元格编辑器的基类. open在单元格上创建编辑控件并放入单元格内容, close关闭它;
 * 保存内容(setContentAt)由子类在close中完成.
 */
public abstract class KTableCellEditor {
	/** 双击激活 */
	public static final int DOUBLECLICK = 1;
	/** 单击激活, isApplicable的eventType为4时即为鼠标单击 */
	public static final int SINGLECLICK = 4;
	/** 回车键或空格键激活 */
	public static final int KEY_RETURN_AND_SPACE = 16;

	protected KTable m_Table;
	protected KTableModel m_Model;
	protected Rectangle m_Rect;
	protected int m_Row;
	protected int m_Col;
	private Control m_Control;
	private boolean m_SingleClickEdit = false;

	public void open(KTable table, int col, int row, Rectangle rect) {
		m_Table = table;
		m_Model = table.getModel();
		m_Rect = rect;
		m_Row = row;
		m_Col = col;
		// createControl runs after the fields are set, because subclasses build on m_Table.
		m_Control = createControl();
		if (m_Control != null) {
			m_Control.addTraverseListener(new TraverseListener() {
				public void keyTraversed(TraverseEvent e) {
					onTraverse(e);
				}
			});
			setBounds(rect);
			// setContent is called only when a control exists, after it has been sized, so
			// subclasses may rely on their control here.
			setContent(m_Model.getContentAt(col, row));
			m_Control.setFocus();
		}
	}

	/**
	 * 关闭编辑器, 可以没有编辑控件. 焦点在编辑控件上时交回表格.
	 */
	public void close(boolean save) {
		Control control = m_Control;
		// m_Control is cleared before disposal, so a nested or repeated close finds no control.
		m_Control = null;
		if (m_Table != null && !m_Table.isDisposed()) {
			// The table's reference is cleared only if it still points to this editor, so a newer
			// editor is not forgotten.
			if (m_Table.m_CellEditor == this) {
				m_Table.m_CellEditor = null;
			}
			Control focus = m_Table.getDisplay().getFocusControl();
			// Walks up from the focused control. Focus is returned to the table only if it is on
			// the editor control or inside it.
			while (focus != null && focus != control) {
				focus = focus.getParent();
			}
			if (control != null && focus == control) {
				m_Table.setFocus();
			}
			m_Table.redraw();
		}
		if (control != null && !control.isDisposed()) {
			control.dispose();
		}
	}

	/**
	 * 创建编辑控件, 父控件为m_Table; 不需要控件时返回null.
	 */
	protected abstract Control createControl();

	public abstract void setContent(Object content);

	public void setBounds(Rectangle rect) {
		if (m_Control != null) {
			m_Control.setBounds(rect);
		}
	}

	/**
	 * Esc放弃修改, 回车和Tab保存后关闭.
	 */
	protected void onTraverse(TraverseEvent e) {
		if (e.detail == SWT.TRAVERSE_ESCAPE) {
			e.doit = false;
			close(false);
		} else if (e.detail == SWT.TRAVERSE_RETURN || e.detail == SWT.TRAVERSE_TAB_NEXT
				|| e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
			e.doit = false;
			close(true);
		}
	}

	public boolean isApplicable(int eventType, KTable table, int col, int row, Point clickLocation,
			String keyInput, int stateMask) {
		// The default accepts every activation; subclasses may refuse by cell, click point, key or
		// modifiers.
		return true;
	}

	public int getActivationSignals() {
		// KTable ands this mask with the activation signal. SINGLECLICK is included only after
		// setSingleClickEdit(true).
		return DOUBLECLICK | KEY_RETURN_AND_SPACE | (m_SingleClickEdit ? SINGLECLICK : 0);
	}

	public void setSingleClickEdit(boolean singleClickEdit) {
		m_SingleClickEdit = singleClickEdit;
	}
}
