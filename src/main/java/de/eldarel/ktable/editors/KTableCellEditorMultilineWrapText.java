/*
 * Multi-line editor with SWT.WRAP added, so long lines wrap at the cell width.
 */
package de.eldarel.ktable.editors;

import org.eclipse.swt.SWT;

/**
 * 自动换行的多行文本编辑器.
 */
public class KTableCellEditorMultilineWrapText extends KTableCellEditorMultilineText {

	public KTableCellEditorMultilineWrapText() {
		super(SWT.MULTI | SWT.V_SCROLL | SWT.WRAP);
	}
}
