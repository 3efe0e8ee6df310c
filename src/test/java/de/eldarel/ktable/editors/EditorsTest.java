/*
 * Drives the cell editors the way a user would and checks what they write back. The tests cover
 * the popup combo and its list under the cell, the choice editors on empty cells, CompoEdit
 * closing when the pointer leaves it, and the text, combo and checkbox editors committing on
 * Return, Tab, Selection or another cell's click and dropping input on Esc. Most tests share the
 * content array with a CommonKtableModel, so values written by an editor are read straight from
 * content[row][col]. open double-clicks a cell in row 2 and checks that the single child control
 * lies over that cell.
 */
package de.eldarel.ktable.editors;

import static de.eldarel.ktable.TableTestSupport.click;
import static de.eldarel.ktable.TableTestSupport.doubleClick;
import static de.eldarel.ktable.TableTestSupport.show;
import static de.eldarel.ktable.TableTestSupport.spin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.eldarel.ktable.KTable;
import de.eldarel.ktable.KTableCellEditor;
import de.eldarel.ktable.TableTestSupport;
import de.eldarel.ktable.model.CommonKtableCModel;
import de.eldarel.ktable.model.CommonKtableModel;
import de.eldarel.ktable.renderers.CellContentRender;
import de.eldarel.ktable.renderers.CellEditContentRender;
import de.eldarel.ktable.renderers.CellEditorRender;
import de.eldarel.ktable.renderers.ColWidthRender;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class EditorsTest {
	private KTable table;
	private CommonKtableModel model;
	/**
	 * Four rows by eight columns, indexed [row][col]. The assertions read edits back from this
	 * array, so they rely on the model writing into it.
	 */
	private Object[][] content = new Object[4][8];

	@Before
	public void setUp() {
		table = new KTable(TableTestSupport.newShell(900, 300), SWT.FULL_SELECTION);
		for (int row = 0; row < 4; row++) {
			for (int col = 0; col < 8; col++) {
				content[row][col] = "old" + col;
			}
		}
		// The checkbox column starts unselected, as the checkbox part of the editor test asserts.
		content[2][6] = "false";
		model = new CommonKtableModel(table, 1, 0, 3, 8);
		model.setContentArry(content);
		// All eight columns are 90 pixels wide, which gives every editor a known cell size.
		model.setColumnWidth(new int[] { 90, 90, 90, 90, 90, 90, 90, 90 });
	}

	@After
	public void tearDown() {
		TableTestSupport.disposeShells();
	}

	@Test
	public void eComboPopupUnderTheCellWritesTheChosenItem() {
		KTableCellEditorECombo editor = new KTableCellEditorECombo();
		editor.setSingleClickEdit(true);
		// There are three items: "first" set on its own, "second" with the value "2", and "third"
		// with a null value.
		editor.setItems(new String[] { "first" });
		editor.addItem("second", "2");
		editor.addItem("third", null);
		model.setColCellEditor(new Object[] { null, editor });
		show(table, model);

		EComboShell popup = openPopup();
		// The popup's first child holds one Label per item, in the order they were added.
		Control[] items = ((Composite) popup.getChildren()[0]).getChildren();
		assertEquals(3, items.length);
		assertEquals("second", ((Label) items[1]).getText());
		// A MouseUp on a label chooses it. The popup closes, the item's value "2" is written
		// rather than its name, and the editor control is gone.
		items[1].notifyListeners(SWT.MouseUp, new Event());
		assertTrue(popup.isDisposed());
		assertEquals("2", content[1][1]);
		assertEquals(0, table.getChildren().length);

		// an item without a value writes its name
		popup = openPopup();
		((Composite) popup.getChildren()[0]).getChildren()[2].notifyListeners(SWT.MouseUp, new Event());
		assertEquals("third", content[1][1]);
	}

	@Test
	public void choiceEditorsOpenOnAnEmptyCellAndWriteNothingUnchosen() {
		// Stands in for the cell content through the two callbacks, keyed "row,col". Only row 1 of
		// column 0 has a value, so every other cell reads null.
		final Map<String, Object> cells = new HashMap<String, Object>();
		cells.put("1,0", "kept");
		// One editor per column, 0 to 2, picked by the editor callback, which also makes each one
		// open on a single click.
		final KTableCellEditor[] editors = { new KTableCellEditorECombo(), new KTableCellEditorGCombo(),
				new KTableCellEditorGRadio() };
		CommonKtableCModel cModel = new CommonKtableCModel(table, 1, 0, 3, 3);
		cModel.setCellContentRender(new CellContentRender() {
			public Object receiveContent(int row, int col) {
				return cells.get(row + "," + col);
			}
		});
		cModel.setCellEditContentRender(new CellEditContentRender() {
			public void receiveContent(int row, int col, Object content) {
				cells.put(row + "," + col, content);
			}
		});
		cModel.setCellEditorRender(new CellEditorRender() {
			public Object receiveCellEditor(int row, int col) {
				editors[col].setSingleClickEdit(true);
				return editors[col];
			}
		});
		cModel.setColWidthRender(new ColWidthRender() {
			public int receiveColWidth(int col) {
				return 90;
			}
		});
		// the shell stays closed: the renderers draw no empty content
		table.setModel(cModel);

		// This opens the popup combo on the cell that holds "kept".
		click(table, 0, 1);
		// closing the popup combo without its popup keeps the value; the others open on empty cells
		click(table, 1, 2);
		assertEquals("kept", cells.get("1,0"));
		click(table, 2, 2);
		// The click on column 2 leaves exactly one editor open.
		assertEquals(1, table.getChildren().length);
	}

	private EComboShell openPopup() {
		// A single click on row 1, column 1 opens the editor composite. Its second child is the
		// button that opens the list.
		click(table, 1, 1);
		Composite editor = (Composite) table.getChildren()[0];
		Control chevron = editor.getChildren()[1];
		chevron.notifyListeners(SWT.MouseUp, new Event());
		spin(100);
		EComboShell popup = null;
		// The popup is found among the table shell's child shells. The last live EComboShell found
		// is kept.
		for (Shell shell : table.getShell().getShells()) {
			if (shell instanceof EComboShell && !shell.isDisposed()) {
				popup = (EComboShell) shell;
			}
		}
		assertTrue(popup.isVisible());
		// The popup must sit right under the editor, one pixel to its left, in display
		// coordinates.
		Point below = editor.toDisplay(-1, editor.getSize().y);
		assertEquals(below, popup.getLocation());
		return popup;
	}

	@Test
	public void compoEditClosesOnceThePointerIsNotOverIt() {
		Display display = Display.getDefault();
		Shell shell = TableTestSupport.newShell(200, 200);
		shell.open();
		// The area is in display coordinates, and getBounds must give it back unchanged.
		Rectangle area = new Rectangle(400, 300, 160, 30);
		// The pointer is put far outside the area, and the event loop runs so the move takes
		// effect.
		display.setCursorLocation(5, 5);
		spin(100);
		CompoEdit away = new CompoEdit(shell);
		away.open(area);
		assertEquals(area, away.getBounds());
		assertTrue(away.getChildren()[0] instanceof Combo);
		spin(400);
		// With the pointer outside, CompoEdit disposes itself within 400 ms.
		assertTrue(away.isDisposed());

		// The point (420, 310) lies inside the area, which spans x 400 to 559 and y 300 to 329.
		display.setCursorLocation(420, 310);
		spin(100);
		CompoEdit hovered = new CompoEdit(shell);
		hovered.open(area);
		spin(700);
		assertFalse(hovered.isDisposed());
		display.setCursorLocation(5, 5);
		spin(900);
		// Once the pointer leaves, the hovered editor also closes, within 900 ms.
		assertTrue(hovered.isDisposed());
	}

	@Test
	public void editorsOpenOverTheCellWriteBackWhenDoneAndDropOnEscape() {
		KTableCellEditorCombo combo = new KTableCellEditorCombo();
		combo.setItems(new String[] { "a", "b" });
		KTableCellEditorComboText comboText = new KTableCellEditorComboText();
		comboText.setItems(new String[] { "a", "b" });
		// The editors for columns 1 to 6 are: a read-only combo, an editable combo, two text
		// editors, a multi-line text and a checkbox.
		model.setColCellEditor(new Object[] { null, combo, comboText, new KTableCellEditorText(),
				new KTableCellEditorText2(), new KTableCellEditorMultilineText(), new KTableCellEditorCheckbox() });
		// The cell holds an item of the combo, so the combo opens showing "a".
		content[2][1] = "a";
		show(table, model);

		Combo readOnly = (Combo) open(1, "a");
		assertTrue((readOnly.getStyle() & SWT.READ_ONLY) != 0);
		readOnly.select(1);
		// Selecting index 1 and sending Selection writes "b" at once, with no Return needed.
		readOnly.notifyListeners(SWT.Selection, new Event());
		assertEquals("b", content[2][1]);

		Combo editable = (Combo) open(2, "old2");
		editable.setText("typed");
		// Return commits the typed text of the editable combo.
		traverse(editable, SWT.TRAVERSE_RETURN);
		assertEquals("typed", content[2][2]);

		// Both single-line text editors commit on Return.
		for (int col = 3; col <= 4; col++) {
			Text text = (Text) open(col, "old" + col);
			text.setText("new" + col);
			traverse(text, SWT.TRAVERSE_RETURN);
			assertEquals("new" + col, content[2][col]);
		}
		// a cleared text is stored as well
		Text cleared = (Text) open(3, "new3");
		cleared.setText("");
		traverse(cleared, SWT.TRAVERSE_RETURN);
		assertEquals("", content[2][3]);

		Text lines = (Text) open(5, "old5");
		lines.setText("one\ntwo");
		// In the multi-line editor Return does not close the editor. Tab does, and it commits both
		// lines.
		traverse(lines, SWT.TRAVERSE_RETURN);
		assertFalse(lines.isDisposed());
		traverse(lines, SWT.TRAVERSE_TAB_NEXT);
		assertEquals("one\ntwo", content[2][5]);

		// null skips the text check, since a Button has no text to compare.
		Button check = (Button) open(6, null);
		assertFalse(check.getSelection());
		check.setSelection(true);
		// A click on another cell closes the checkbox and stores the Boolean true, not the text
		// "true".
		click(table, 0, 3);
		assertEquals(true, content[2][6]);

		// Esc closes every editor without writing
		for (int col = 2; col <= 5; col++) {
			Control control = open(col, null);
			if (control instanceof Text) {
				((Text) control).setText("dropped");
			} else {
				((Combo) control).setText("dropped");
			}
			// Esc must dispose the control and must not write the dropped text.
			traverse(control, SWT.TRAVERSE_ESCAPE);
			assertTrue(control.isDisposed());
			assertFalse("dropped".equals(content[2][col]));
		}
	}

	/** Opens the editor of row 2 by double click and checks it lies over the cell with its content. */
	private Control open(int col, String shown) {
		// The double click must leave exactly one child, the editor. Its location and width must
		// match the cell; its height is not checked.
		doubleClick(table, col, 2);
		assertEquals(1, table.getChildren().length);
		Control control = table.getChildren()[0];
		Rectangle cell = table.getCellRect(col, 2);
		assertEquals(new Point(cell.x, cell.y), control.getLocation());
		assertEquals(cell.width, control.getSize().x);
		if (shown != null) {
			assertEquals(shown, control instanceof Text ? ((Text) control).getText() : ((Combo) control).getText());
		}
		return control;
	}

	/**
	 * This sends a Traverse event with doit set and the given detail, then spins so the editor can
	 * react and close.
	 */
	private static void traverse(Control control, int detail) {
		Event event = new Event();
		event.detail = detail;
		event.doit = true;
		control.notifyListeners(SWT.Traverse, event);
		spin(50);
	}
}
