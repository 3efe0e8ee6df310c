/*
 * Edits a table cell through a row of radio buttons, one for each name/value pair registered
 * before createControl runs. Each button keeps its pair's value as widget data under its own
 * label. open marks every button whose value text or label equals the cell's current content. A
 * mouse-up or any key press on a button closes the editor with save, which writes the selected
 * button's value to the model at most once per open and then disposes the widgets and the cursor.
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
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class KTableCellEditorGRadio extends KTableCellEditor {

	private Composite topComposite;
	private Composite composite;
	
	private List<KTableParma> items = new ArrayList<KTableParma>();
	private List<String> itemsKey = new ArrayList<String>();
	private Cursor m_ArrowCursor;

	/**
	 * Set by the first saving close and cleared again by open, so when both the mouse and key
	 * handlers fire during one edit, the model is written only once.
	 */
	private boolean isClose = false; 
	
	private KeyAdapter keyListener = new KeyAdapter() {
		public void keyPressed(KeyEvent e) {
			try {
				KTableCellEditorGRadio.this.close(true);
			} catch (Exception e1) {
			}
			e.doit = true;
		}
	};

	private TraverseListener travListener = new TraverseListener() {
		public void keyTraversed(TraverseEvent e) {
			KTableCellEditorGRadio.this.onTraverse(e);
		}
	};

	public void open(KTable table, int col, int row, Rectangle rect) {
		// createControl gives every button this cursor, so the cursor has to exist before the
		// buttons are built.
		m_ArrowCursor = new Cursor(Display.getDefault(), SWT.CURSOR_ARROW);
		super.open(table, col, row, rect);
		Object content = m_Model.getContentAt(m_Col, m_Row);
		isClose = false;
		setSelection(content == null ? null : content.toString());
	}

	@Override
	public synchronized void close(boolean save) {
		// A later close(true) in the same edit skips the write but still runs the base close and
		// the disposal.
		if (save && !isClose) {
			isClose = true;
			m_Model.setContentAt(m_Col, m_Row, getSelectionValue());
			
		}
		super.close(save);

		topComposite.dispose();
		m_ArrowCursor.dispose();
		
	}

	private Object getSelectionValue() {
		Object value = null;
		
		// Every child of composite is a button made in createControl, so the cast holds; if no
		// button is selected the result stays null.
		for (Control control : composite.getChildren()) {
			Button btn = (Button)control;
			if(btn.getSelection()) {
				// The label is the data key set in createControl, so a button labelled "Yes" with
				// value 1 returns 1.
				value = btn.getData(btn.getText());
				btn.removeKeyListener(keyListener);
				btn.removeTraverseListener(travListener);
				
			}
		}
		return value;
	}

	private void setSelection(String content) {
		content = (content == null) ? "" : content;
		
		// Each button is set explicitly, and more than one button ends up selected if several of
		// them match the content.
		for (Control control : composite.getChildren()) {
			Button btn = (Button)control;
			// The value's text is tested first and the label second; null content has become ""
			// and so matches only an empty value or label.
			if(btn.getData(btn.getText()) != null && btn.getData(btn.getText()).toString().equals(content)) {
				btn.setSelection(true);
			}
			else if(btn.getText() != null && btn.getText().equals(content)) {
				btn.setSelection(true);
			}
			else {
				btn.setSelection(false);
			}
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

		// Buttons run left to right and wrap onto further rows when the cell is too narrow, with
		// no margins or spacing.
		RowLayout rowLayout = new RowLayout(SWT.HORIZONTAL);
		rowLayout.marginBottom = 0;
		rowLayout.marginTop = 0;
		rowLayout.marginRight = 0;
		rowLayout.marginLeft = 0;
		rowLayout.fill = true;
		rowLayout.wrap = true;
		rowLayout.spacing = 0;
		composite.setLayout(rowLayout);
		// composite is centred inside the top composite, not stretched to fill it.
		composite.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true, 1, 1));
		
		
		
		for (KTableParma param : items) {
			Button button = new Button(composite, SWT.RADIO);
			button.setData(param.getName(), param.getValue());
			button.setText(param.getName());
			// Key, traverse and mouse handlers are attached to each button, because each button
			// takes focus and clicks on its own.
			button.addKeyListener(keyListener);
			button.addTraverseListener(travListener);
			button.setCursor(m_ArrowCursor);
			button.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseUp(MouseEvent e) {
					KTableCellEditorGRadio.this.close(true);
				}
			});
		}

		return topComposite;
	}

	/**
	 * Up and down arrows are dropped instead of being handed to the base traversal; all other keys
	 * go through.
	 */
	protected void onTraverse(TraverseEvent e) {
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
		super.setBounds(new Rectangle(rect.x, rect.y + 1, rect.width, rect.height - 2));
	}

	public void setItems(String[] _items) {
		for (String item : _items) {
			if(item != null) items.add(new KTableParma(item, item));
		}
	}
	public void setItem(int index, String name, Object value) {
		// An index outside the list is ignored, and changes made after createControl do not reach
		// buttons that are already built.
		if(index >= 0 && index < items.size()) {
			KTableParma param = items.get(index);
			param.setName(name);
			param.setValue(value);
		}
	}

	public void addItem(String text, Object value) {
		items.add(new KTableParma(text, value));
	}

	public void addItem(String text) {
		items.add(new KTableParma(text, text));
}
	public List<String> getItemsKeyList() {
		return itemsKey;
	}

}
