/*
 * Tests CommonKtableModel fed by a 6 by 6 array of "row_col" strings that setUp builds before each
 * test. Lookups are made as (col, row) while every array is indexed [row][col]. The cases cover
 * content, explicit spans, widths and heights, per-cell images, the order cell over column over
 * row for alignment, foreground and editor, checkbox cells stored as "1"/"0" strings, and merging
 * of cells whose text matches the cell to the left or above.
 */
package de.eldarel.ktable.model;

import static de.eldarel.ktable.TableTestSupport.click;
import static de.eldarel.ktable.TableTestSupport.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.eldarel.ktable.KTable;
import de.eldarel.ktable.SWTX;
import de.eldarel.ktable.TableTestSupport;
import de.eldarel.ktable.editors.KTableCellEditorCheckbox2;
import de.eldarel.ktable.editors.KTableCellEditorText;
import de.eldarel.ktable.renderers.CheckableCellRenderer;
import de.eldarel.ktable.renderers.TextCellRenderer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class KTableModelTest {
	private KTable table;
	private CommonKtableModel model;
	/**
	 * Indexed [row][col] and refilled in setUp before every test.
	 */
	private Object[][] content = new Object[6][6];

	@Before
	public void setUp() {
		table = new KTable(TableTestSupport.newShell(700, 400), SWT.FULL_SELECTION);
		for (int row = 0; row < 6; row++) {
			for (int col = 0; col < 6; col++) {
				content[row][col] = row + "_" + col;
			}
		}
		model = new CommonKtableModel(table, 1, 2, 5, 4);
		// Tests change content after this call and still see the change, and clicks write into it,
		// so the model works on this array itself.
		model.setContentArry(content);
	}

	@After
	public void tearDown() {
		TableTestSupport.disposeShells();
	}

	@Test
	public void arrayModelShowsItsContentSpansWidthsAndImages() {
		Image image = SWTX.loadImageResource(Display.getCurrent(), "/icons/edit.png");
		// Row 1 lists only three columns, so column 3 of row 1 lies past the inner array and the
		// last assertion expects no image there.
		model.setCellImage(new Image[][] { {}, { null, null, image } });
		model.setColumnWidth(new int[] { 30, 40, 50, 60, 70, 80 });
		model.setRowHeight(new int[] { 21, 22, 23, 24, 25, 26 });
		// The assertions place these spans at row 2 over columns 3 and 4, and at column 2 over
		// rows 3 to 5.
		model.addColSpan(2, 3, 2);
		model.addRowSpan(3, 2, 3);
		show(table, model);

		assertEquals("3_2", model.getContentAt(2, 3));
		// Column 4, row 2 lies inside the column span, so the rectangle is the whole span: x = 30
		// + 40 + 50 = 120, y = 21 + 22 = 43, width 60 + 70 = 130, height row 2 alone.
		assertEquals(new Rectangle(30 + 40 + 50, 21 + 22, 60 + 70, 23), table.getCellRect(4, 2));
		// Column 2, row 5 is the last row of the row span, so the valid cell is its origin.
		assertEquals(new Point(2, 3), table.getValidCell(2, 5));
		assertEquals(24 + 25 + 26, table.getCellRect(2, 4).height);
		assertSame(image, ((TextCellRenderer) model.getCellRenderer(2, 1)).getImage());
		assertNull(((TextCellRenderer) model.getCellRenderer(3, 1)).getImage());
	}

	@Test
	public void cellBeatsColumnBeatsRowBeatsTheContentDefault() {
		model.setCellAlignment(new int[][] { {}, { 0, 0, 52 } });
		model.setColAlignment(new int[] { 0, 0, 55, 55 });
		model.setRowAlignment(new int[] { 0, 51, 0, 50 });
		Color red = Display.getCurrent().getSystemColor(SWT.COLOR_RED);
		Color green = Display.getCurrent().getSystemColor(SWT.COLOR_GREEN);
		Color blue = Display.getCurrent().getSystemColor(SWT.COLOR_BLUE);
		model.setCelForeground(new Color[][] { {}, { null, null, red } });
		model.setColForeground(new Color[] { null, null, green, green });
		model.setRowForeground(new Color[] { null, blue, null, blue });
		KTableCellEditorText cellEditor = new KTableCellEditorText(), colEditor = new KTableCellEditorText();
		KTableCellEditorText rowEditor = new KTableCellEditorText();
		model.setCelEditor(new Object[][] { {}, { null, null, cellEditor } });
		model.setColCellEditor(new Object[] { null, null, colEditor, colEditor });
		model.setRowCellEditor(new Object[] { null, rowEditor, null, rowEditor });
		show(table, model);

		// Pairs are {col, row}: (2,1) has a cell entry; (3,1) has column and row entries and the
		// column wins; (4,3) lies past the four-entry column arrays, so the row entry applies;
		// (4,2) has none and falls back to 49, the content foreground and no editor.
		int[][] cells = { { 2, 1 }, { 3, 1 }, { 4, 3 }, { 4, 2 } };
		int[] alignments = { 52, 55, 50, 49 };
		Color[] colors = { red, green, blue, model.getContentForeground() };
		Object[] editors = { cellEditor, colEditor, rowEditor, null };
		for (int i = 0; i < cells.length; i++) {
			int col = cells[i][0], row = cells[i][1];
			TextCellRenderer renderer = (TextCellRenderer) model.getCellRenderer(col, row);
			assertEquals(alignments[i], renderer.getAlignment());
			assertSame(colors[i], renderer.getForeground());
			assertSame(editors[i], model.getCellEditor(col, row));
		}
	}

	@Test
	public void checkbox2CellsMapOneAndZeroToTheBox() {
		// With Checkbox2 in column 3, "1" and "0" read back as true and false, and each click
		// stores the opposite string.
		content[2][3] = "1";
		content[3][3] = "0";
		model.setColCellEditor(new Object[] { null, null, null, new KTableCellEditorCheckbox2() });
		show(table, model);

		assertTrue(model.getCellRenderer(3, 2) instanceof CheckableCellRenderer);
		assertEquals(true, model.getContentAt(3, 2));
		assertEquals(false, model.getContentAt(3, 3));
		click(table, 3, 2);
		assertEquals("0", content[2][3]);
		click(table, 3, 3);
		assertEquals("1", content[3][3]);
	}

	@Test
	public void fixedCellsMergeWithTheSameTextLeftOrAbove() {
		// Column 0 holds A in rows 3 and 4 and B in row 5; row 3 holds A in columns 0 to 2.
		content[3][0] = "A";
		content[3][1] = "A";
		content[4][0] = "A";
		content[5][0] = "B";
		content[3][2] = "A";
		show(table, model);

		assertEquals(new Point(0, 3), table.getValidCell(1, 3));
		assertEquals(new Point(0, 3), table.getValidCell(0, 4));
		assertEquals(new Point(0, 5), table.getValidCell(0, 5));
		// Column 2 matches the A to its left yet stays its own cell, so merging to the left does
		// not reach column 2.
		assertEquals(new Point(2, 3), table.getValidCell(2, 3));
		// The merged cell covers rows 3 and 4, so its height is both row heights added.
		assertEquals(model.getRowHeight(3) + model.getRowHeight(4), table.getCellRect(0, 4).height);
	}
}
