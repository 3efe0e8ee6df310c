/*
 * Editable drop-down: with DROP_DOWN and no READ_ONLY, close saves any typed text.
 */
package de.eldarel.ktable.editors;

import org.eclipse.swt.SWT;

/**
 * 可输入的下拉框编辑器: 可以选择一项, 也可以输入新的内容.
 */
public class KTableCellEditorComboText extends KTableCellEditorCombo {

	public KTableCellEditorComboText() {
		super(SWT.DROP_DOWN);
	}
}
