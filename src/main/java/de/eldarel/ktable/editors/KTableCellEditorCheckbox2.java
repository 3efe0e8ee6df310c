/*
 * Toggles a cell's Boolean without any control: open runs the base open, which creates nothing,
 * writes the negated value and closes at once.
 */
package de.eldarel.ktable.editors;

import de.eldarel.ktable.KTable;
import de.eldarel.ktable.KTableCellEditor;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;

/**
 * 复选框编辑器: 单击(或回车、空格)时把单元格的Boolean内容取反, 没有编辑控件.
 */
public class KTableCellEditorCheckbox2 extends KTableCellEditor {

	public void open(KTable table, int col, int row, Rectangle rect) {
		super.open(table, col, row, rect);
		// Anything other than Boolean.TRUE, including null or the string "true", counts as
		// unchecked and becomes TRUE.
		m_Model.setContentAt(col, row, !Boolean.TRUE.equals(m_Model.getContentAt(col, row)));
		close(true);
	}

	protected Control createControl() {
		return null;
	}

	public void setContent(Object content) {
	}

	public int getActivationSignals() {
		// Single click and the keys toggle; double click does not, whatever setSingleClickEdit was
		// given.
		return SINGLECLICK | KEY_RETURN_AND_SPACE;
	}
}
