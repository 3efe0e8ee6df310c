/*
 * Cell editor that shows a filler label and an arrow image over the cell; clicking the arrow opens
 * an EComboShell popup listing the items added with setItems or addItem. On open, the item whose
 * value or name equals the cell content is marked selected. Choosing an item in the popup closes
 * the editor, which writes the popup's value to the model; a close with no value chosen writes
 * nothing. Closing disposes the editor's composite and cursor.
 */
package de.eldarel.ktable.editors;

import de.eldarel.ktable.KTable;
import de.eldarel.ktable.KTableCellEditor;
import de.eldarel.ktable.KTableParma;
import de.eldarel.ktable.SWTX;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

/**
 * Combo-style editor for KTable. The items are shown in a popup shell that
 * opens when the arrow image is clicked.
 * 
 */
public class KTableCellEditorECombo extends KTableCellEditor {
	private Composite topComposite;
	/**
	 * Name/value pairs in insertion order, shared by setSelection and each popup; this class only
	 * adds to it.
	 */
	private List<KTableParma> items = new ArrayList<KTableParma>();
	private EComboShell comboShell;
	private Cursor m_ArrowCursor;
	/**
	 * Loaded once, when the class is first initialized, using the display current on that thread.
	 */
	private static Image image = SWTX.loadImageResource(Display.getCurrent(), "/icons/chevron.png");
	private String thisValue = null;
	/**
	 * Closes the editor when a key is pressed.
	 */
	private KeyAdapter keyListener = new KeyAdapter() {
		public void keyPressed(KeyEvent e) {
			try {
				// closing the editor will also set the value to the model
				close(true);
			} catch (Exception ex) {
			}
			;
			// Leaves doit true so the key event still goes on after the editor closes.
			e.doit = true;
		}
	};

	private TraverseListener travListener = new TraverseListener() {
		public void keyTraversed(TraverseEvent e) {
			KTableCellEditorECombo.this.onTraverse(e);
		}
	};

	public void open(KTable table, int col, int row, Rectangle rect) {
		// Created on every open and disposed in close, so open and close must come in pairs.
		m_ArrowCursor = new Cursor(Display.getDefault(), SWT.CURSOR_ARROW);
		super.open(table, col, row, rect);

		Object cellContent = this.m_Model.getContentAt(this.m_Col, this.m_Row);
		String content = cellContent == null ? null : cellContent.toString();
		setSelection(content);
	}

	/**
	 * Editor closes
	 */
	public void close(boolean save) {
		Object value = null;
		if (comboShell != null && !comboShell.isDisposed()) {
			comboShell.close();
			value = comboShell.getValue();
		}
		// set content to model, only what was chosen in the popup
		if (save && value != null) {
			m_Model.setContentAt(m_Col, m_Row, value);
		}
		super.close(save);
		topComposite.dispose();
		m_ArrowCursor.dispose();
	}

	/**
	 * Marks the first item whose value or name matches the content as selected.
	 * 
	 * @param content
	 */
	private void setSelection(String content) {
		// A null cell content becomes the empty string, so it can only match an item whose value
		// string or name is empty.
		if (content == null) {
			content = "";
		}
		for (KTableParma param : items) {
			param.setSelection(false);
		}
		// First match wins, checking each item's value before its name; e.g. content "B" with
		// items ("A","a") and ("B","b") selects the second by name.
		for (KTableParma param : items) {
			if (param.getValue() != null && content.equals(param.getValue().toString())) {
				param.setSelection(true);
				break;
			} else if (param.getName() != null && content.equals(param.getName())) {
				param.setSelection(true);
				break;
			}
		}
	}

	/**
	 * Create the editor control: a filler label and the arrow image.
	 */
	protected Control createControl() {

		topComposite = new Composite(m_Table, SWT.NONE);
		GridLayout gl_composite = new GridLayout(2, false);
		gl_composite.verticalSpacing = 0;
		gl_composite.horizontalSpacing = 0;
		gl_composite.marginHeight = 0;
		gl_composite.marginWidth = 0;
		topComposite.setLayout(gl_composite);
		topComposite.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		topComposite.setBackgroundMode(SWT.INHERIT_FORCE);
		Label label = new Label(topComposite, SWT.WRAP);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));

		CLabel imageLabel = new CLabel(topComposite, SWT.WRAP);
		imageLabel.setImage(image);
		imageLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, true, 1, 1));
		imageLabel.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				openComboShell();
			}
		});
		return topComposite;
	}

	protected void onTraverse(TraverseEvent e) {
		switch (e.keyCode) {
		// traverse events we don't want to take away from the control:
		case SWT.ARROW_UP:
		// Up and down arrows get no default traversal handling here.
		case SWT.ARROW_DOWN:
			break;
		default:
			// do the default action
			super.onTraverse(e);
			break;
		}
	}

	private void openComboShell() {
		// A new popup is built on every click; its listener closes this editor with save, which
		// reads the value the popup stored just before.
		comboShell = new EComboShell(topComposite.getShell(),new EComboShell.EComboSelectoinListener() {
			@Override
			public void select(KTableParma param) {
				close(true);
			}
		});
		for (KTableParma param : items) {
			comboShell.createItem(param);
		}
		Rectangle parentRectangle = topComposite.getBounds();
		Point location = topComposite.toDisplay(new Point(0, 0));
		// Placed in display coordinates just below the composite, shifted 1 pixel left to match
		// the popup's 1-pixel border margin.
		comboShell.setLocation(location.x - 1, location.y + parentRectangle.height);
		comboShell.open();
	}

	/**
	 * Shrinks the editor 1 pixel at top and bottom; e.g. (0, 20, 80, 24) becomes (0, 21, 80, 22).
	 */
	@Override
	public void setBounds(Rectangle rect) {
		// adjust the bounds
		super.setBounds(new Rectangle(rect.x, rect.y + 1, rect.width, rect.height - 2));
	}

	public void setItems(String[] _items) {
		for (String item : _items) {
			// Null entries are skipped and each string becomes both name and value; the array
			// itself must not be null.
			if (item != null) {
				items.add(new KTableParma(item, item));
			}
		}
	}

	public void addItem(String text, Object value) {
		items.add(new KTableParma(text, value));
	}

	public void addItem(String text) {
		items.add(new KTableParma(text, text));
	}

	@Override
	public void setContent(Object content) {
	}
}
