/*
 * Edits a table cell through a read-only drop-down built from name/value pairs. Pairs registered
 * with setItems or addItem are copied into the combo when createControl runs, and each entry's
 * value is stored on the combo under its index as a string key. open reads the cell's current
 * content from the model and preselects a matching entry. Picking an entry closes the editor with
 * save, which writes that entry's value back to the model and disposes the widgets and cursor.
 */
package de.eldarel.ktable.editors;

import de.eldarel.ktable.KTable;
import de.eldarel.ktable.KTableCellEditor;
import de.eldarel.ktable.KTableParma;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class KTableCellEditorGCombo extends KTableCellEditor {

	private Composite topComposite;
	private Composite composite;
	
	private Combo combo;
	
	/**
	 * Pairs in display order; only those present when createControl runs appear in the combo.
	 */
	private List<KTableParma> items = new ArrayList<KTableParma>();

	private Cursor m_ArrowCursor;

	private KeyAdapter keyListener = new KeyAdapter() {
		public void keyPressed(KeyEvent e) {
			try {
				KTableCellEditorGCombo.this.close(true);
			} catch (Exception e1) {
			}
			e.doit = true;
		}
	};

	private TraverseListener travListener = new TraverseListener() {
		public void keyTraversed(TraverseEvent e) {
			KTableCellEditorGCombo.this.onTraverse(e);
		}
	};

	public void open(KTable table, int col, int row, Rectangle rect) {
		// A new cursor is created on every open and disposed in close, so each open must be paired
		// with a close.
		m_ArrowCursor = new Cursor(Display.getDefault(), SWT.CURSOR_ARROW);
		super.open(table, col, row, rect);
		Object content = m_Model.getContentAt(m_Col, m_Row);
		setSelection(content == null ? null : content.toString());
	}

	@Override
	public void close(boolean save) {
		if (save) {
			// The entry's value is stored, not its displayed name; with no selection the lookup
			// key becomes "-1", under which no data was set.
			m_Model.setContentAt(m_Col, m_Row, getSelectionValue());
		}
		super.close(save);
		topComposite.dispose();
		m_ArrowCursor.dispose();
	}

	private Object getSelectionValue() {
		// The index is turned into the same string key createControl used, e.g. index 2 reads the
		// data stored under "2".
		Object value = combo.getData(combo.getSelectionIndex() + "");
		combo.removeKeyListener(keyListener);
		combo.removeTraverseListener(travListener);
		
		return value;
	}

	private void setSelection(String content) {
		content = (content == null) ? "" : content;
		
		int itemCount = 0;
		for (KTableParma param : items) {
			// An entry matches by its value's text or by its name, and the first match wins. E.g.
			// content "b" with entries (a, "b") and (b, "x") selects index 0.
			if (param.getValue() != null && content.equals(param.getValue().toString())) {
				combo.select(itemCount);
				break;
			}
			if(param.getName() != null && content.equals(param.getName())) {
				combo.select(itemCount);
				break;
			}
			itemCount++;
		}
	}

	@Override
	public void setContent(Object content) {
		// Wo kommen die Daten her? --> aus Model
	}

	protected Control createControl() {
		topComposite = new Composite(m_Table, SWT.NONE);
		GridLayout gl_composite = new GridLayout(1, false);
		gl_composite.verticalSpacing = 0;
		gl_composite.horizontalSpacing = 0;
		gl_composite.marginHeight = 0;
		gl_composite.marginWidth = 0;
		topComposite.setLayout(gl_composite);
		topComposite.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		topComposite.setBackgroundMode(SWT.INHERIT_FORCE);

		composite = new Composite(topComposite, SWT.NONE);

		composite.setLayout(new FillLayout());
		composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));
		combo = new Combo(composite, SWT.READ_ONLY);
		combo.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		
		int itemCount = 0;
		for (KTableParma param : items) {
			// itemCount always equals the current item count, so each insert appends, and the
			// string key ties that index to its value.
			combo.add(param.getName(), itemCount);
			combo.setData(itemCount + "", param.getValue());
			itemCount++;
		}
		
		combo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Selecting any entry ends the edit at once and saves it.
				close(true);
			}
		});
		return topComposite;
	}

	protected void onTraverse(TraverseEvent e) {
		// Up and down arrows are dropped here instead of being passed to the base traversal
		// handling; all other keys are passed on.
		switch (e.keyCode) {
		case SWT.ARROW_UP:
		case SWT.ARROW_DOWN:
			break;
		default:
			super.onTraverse(e);
			break;
		}
	}

	public void setBounds(Rectangle rect) {
		// Shrinks the area by one pixel at the top and bottom: a cell at (10, 20, 100, 24) gives
		// (10, 21, 100, 22).
		super.setBounds(new Rectangle(rect.x, rect.y + 1, rect.width, rect.height - 2));
	}
	
	public void setItems(String[] _items) {
		for (String item : _items) {
			// Null entries are skipped, and each name doubles as its value.
			if(item != null) items.add(new KTableParma(item, item));
		}
	}
	public void addItem(String text, Object value) {
		items.add(new KTableParma(text, value));
	}
	public void addItem(String text) {
		items.add(new KTableParma(text, text));
	}

}
