/*
 * Text editor that loads the cell content's string form and selects all of it. Losing focus,
 * Return or Tab saves the text back; Escape discards it.
 */
package de.eldarel.ktable.editors;

import de.eldarel.ktable.KTableCellEditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * 文本编辑器: 回车、Tab或失去焦点时写回输入的文字, Esc放弃.
 */
public class KTableCellEditorText extends KTableCellEditor {
	private Text m_Text;
	private final int m_TextStyle;

	public KTableCellEditorText() {
		this(SWT.SINGLE);
	}

	protected KTableCellEditorText(int textStyle) {
		m_TextStyle = textStyle;
	}

	protected Control createControl() {
		m_Text = new Text(m_Table, m_TextStyle);
		// Focus loss saves, so clicking elsewhere commits the edit. close clears m_Text before
		// saving, so a repeated close writes nothing.
		m_Text.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				close(true);
			}
		});
		return m_Text;
	}

	public void setContent(Object content) {
		m_Text.setText(content == null ? "" : content.toString());
		// Everything is selected so that typing replaces the old value.
		m_Text.selectAll();
	}

	public void close(boolean save) {
		Text text = m_Text;
		m_Text = null;
		if (save && text != null && !text.isDisposed()) {
			m_Model.setContentAt(m_Col, m_Row, text.getText());
		}
		super.close(save);
	}
}
