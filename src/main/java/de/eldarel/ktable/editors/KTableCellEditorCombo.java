/*
 * Shows an SWT Combo filled with the configured items and the cell text; picking an item closes
 * the editor with saving. Read-only combos save only when an item is selected; other styles always
 * save the typed or picked text.
 */
package de.eldarel.ktable.editors;

import de.eldarel.ktable.KTableCellEditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;

/**
 * 只读下拉框编辑器: 选中一项后关闭并写回该项的文字; 没有选中任何一项时不写回.
 */
public class KTableCellEditorCombo extends KTableCellEditor {
	private Combo m_Combo;
	/**
	 * Items must be set before open, because createControl copies them into the new combo.
	 */
	private String[] m_Items = new String[0];
	private final int m_ComboStyle;

	public KTableCellEditorCombo() {
		this(SWT.READ_ONLY);
	}

	protected KTableCellEditorCombo(int comboStyle) {
		m_ComboStyle = comboStyle;
	}

	protected Control createControl() {
		m_Combo = new Combo(m_Table, m_ComboStyle);
		m_Combo.setItems(m_Items);
		m_Combo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Choosing an item counts as confirming the edit.
				close(true);
			}
		});
		return m_Combo;
	}

	public void setContent(Object content) {
		// On a read-only combo, text that matches no item selects nothing, so close will not save
		// unless an item is chosen afterwards.
		m_Combo.setText(content == null ? "" : content.toString());
	}

	public void close(boolean save) {
		Combo combo = m_Combo;
		m_Combo = null;
		if (save && combo != null && !combo.isDisposed()
				&& ((m_ComboStyle & SWT.READ_ONLY) == 0 || combo.getSelectionIndex() >= 0)) {
			m_Model.setContentAt(m_Col, m_Row, combo.getText());
		}
		super.close(save);
	}

	public void setItems(String[] items) {
		m_Items = items;
	}
}
