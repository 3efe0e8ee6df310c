/*
 * Multi-line text editor in which Return adds a newline instead of closing. Escape and Tab keep
 * the base behaviour, and losing focus still saves through the text editor.
 */
package de.eldarel.ktable.editors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;

/**
 * 多行文本编辑器: 回车换行, Tab或失去焦点时写回, Esc放弃.
 */
public class KTableCellEditorMultilineText extends KTableCellEditorText {

	public KTableCellEditorMultilineText() {
		this(SWT.MULTI | SWT.V_SCROLL);
	}

	protected KTableCellEditorMultilineText(int textStyle) {
		super(textStyle);
	}

	protected void onTraverse(TraverseEvent e) {
		// Skipping super leaves e.doit unchanged, so the Text control handles Return itself.
		if (e.detail != SWT.TRAVERSE_RETURN) {
			super.onTraverse(e);
		}
	}
}
