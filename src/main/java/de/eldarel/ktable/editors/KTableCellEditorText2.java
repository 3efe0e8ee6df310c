package de.eldarel.ktable.editors;

/**
 * 文本编辑器, 与KTableCellEditorText相同.
 */
public class KTableCellEditorText2 extends KTableCellEditorText {
}
