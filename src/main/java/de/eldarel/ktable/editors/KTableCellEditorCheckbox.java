/*
 * Edits a cell through an SWT check button. The content's string form sets the initial check
 * state, and close, when saving, writes the state back as a Boolean before the base class disposes
 * the button.
 */
package de.eldarel.ktable.editors;

import de.eldarel.ktable.KTableCellEditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;

/**
 * 复选框编辑器: 在单元格上显示一个复选框(内容为true或"true"时选中), 关闭时把它的选中状态(Boolean)写回.
 */
public class KTableCellEditorCheckbox extends KTableCellEditor {
	private Button m_Button;

	protected Control createControl() {
		m_Button = new Button(m_Table, SWT.CHECK);
		return m_Button;
	}

	public void setContent(Object content) {
		m_Button.setSelection(Boolean.parseBoolean(String.valueOf(content)));
	}

	public void close(boolean save) {
		Button button = m_Button;
		// The field is cleared before saving, so a repeated close writes nothing.
		m_Button = null;
		if (save && button != null && !button.isDisposed()) {
			m_Model.setContentAt(m_Col, m_Row, button.getSelection());
		}
		super.close(save);
	}
}
