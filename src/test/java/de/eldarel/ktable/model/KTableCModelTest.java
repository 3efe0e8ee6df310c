/*
 * Drives a CommonKtableCModel entirely through its callback interfaces and checks on a shown table
 * that each answer reaches the cell: sizes, renderer settings, content, renderer choice by editor
 * type, background pixels, tooltips and edits written back. The callbacks receive (row, col),
 * while getContentAt, getCellRenderer, getCellRect and click are called here as (col, row), which
 * is why expected strings look swapped. A second test checks that a row span whose wrapped text
 * needs more than its rows hold is grown to the full height. Each test builds its own shell, which
 * tearDown disposes.
 */
package de.eldarel.ktable.model;

import static de.eldarel.ktable.TableTestSupport.click;
import static de.eldarel.ktable.TableTestSupport.pixel;
import static de.eldarel.ktable.TableTestSupport.send;
import static de.eldarel.ktable.TableTestSupport.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.swtdesigner.SWTResourceManager;

import de.eldarel.ktable.KTable;
import de.eldarel.ktable.SWTX;
import de.eldarel.ktable.TableTestSupport;
import de.eldarel.ktable.editors.KTableCellEditorAction;
import de.eldarel.ktable.editors.KTableCellEditorCheckbox2;
import de.eldarel.ktable.editors.KTableCellEditorCombo;
import de.eldarel.ktable.editors.KTableCellEditorGRadio;
import de.eldarel.ktable.editors.KTableCellEditorText;
import de.eldarel.ktable.renderers.ActionCellRenderer;
import de.eldarel.ktable.renderers.CellAlignmentRender;
import de.eldarel.ktable.renderers.CellBackgroundRender;
import de.eldarel.ktable.renderers.CellContentRender;
import de.eldarel.ktable.renderers.CellEditContentRender;
import de.eldarel.ktable.renderers.CellEditorRender;
import de.eldarel.ktable.renderers.CellFontRender;
import de.eldarel.ktable.renderers.CellForegroundRender;
import de.eldarel.ktable.renderers.CellImageRender;
import de.eldarel.ktable.renderers.CellRender;
import de.eldarel.ktable.renderers.CellTooltipRender;
import de.eldarel.ktable.renderers.CheckableCellRenderer;
import de.eldarel.ktable.renderers.ColWidthRender;
import de.eldarel.ktable.renderers.ComboCellRenderer;
import de.eldarel.ktable.renderers.DefaultCellRenderer;
import de.eldarel.ktable.renderers.FixedWrapCellRenderer;
import de.eldarel.ktable.renderers.RadioCellRenderer;
import de.eldarel.ktable.renderers.RowHeightRender;
import de.eldarel.ktable.renderers.TextCellRenderer;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.junit.After;
import org.junit.Test;

public class KTableCModelTest {
	/**
	 * 65 characters long, so the hover assertion expects it cut into pieces of 30, 30 and 5.
	 */
	private static final String TOOLTIP = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ!?.";

	@After
	public void tearDown() {
		// Disposes the shells each test creates through newShell, so no table outlives its test.
		TableTestSupport.disposeShells();
	}

	@Test
	public void everyCallbackReachesTheTable() {
		final KTable table = new KTable(TableTestSupport.newShell(700, 400), SWT.FULL_SELECTION);
		final CommonKtableCModel model = new CommonKtableCModel(table, 1, 1, 3, 6);
		// Edited values by "row,col" key; the content callback reads them back, so an edit becomes
		// visible content.
		final Map<String, Object> flags = new HashMap<String, Object>();
		final Map<String, Object> written = new HashMap<String, Object>();
		final Color red = SWTResourceManager.getColor(255, 0, 0);
		final Color green = SWTResourceManager.getColor(0, 255, 0);
		final Image image = SWTX.loadImageResource(Display.getCurrent(), "/icons/edit.png");
		final Font font = SWTResourceManager.getFont("Sans", 14, SWT.BOLD);
		model.setCellContentRender(new CellContentRender() {
			public Object receiveContent(int row, int col) {
				// Column 2 below row 0 is the checkbox column, so it answers a Boolean read from
				// the edits, false while unset; every other cell answers "c" + row + col, for
				// example "c21" for row 2, column 1.
				return col == 2 && row > 0 ? Boolean.TRUE.equals(flags.get(row + "," + col)) : "c" + row + col;
			}
		});
		model.setCellEditContentRender(new CellEditContentRender() {
			public void receiveContent(int row, int col, Object content) {
				// Filling both maps lets the test see that the callback ran and lets the content
				// callback return the new value.
				written.put(row + "," + col, content);
				flags.put(row + "," + col, content);
			}
		});
		model.setCellEditorRender(new CellEditorRender() {
			public Object receiveCellEditor(int row, int col) {
				// Chosen by column only: columns 0 and 1 get no editor, and columns 2 to 6 each
				// get a different editor type, so the renderer checks below cover one type per
				// column.
				Object[] editors = { null, null, new KTableCellEditorCheckbox2(), new KTableCellEditorCombo(),
						new KTableCellEditorGRadio(), new KTableCellEditorAction(null, null), new KTableCellEditorText() };
				return editors[col];
			}
		});
		model.setCellAlignmentRender(new CellAlignmentRender() {
			public int receiveCellAlignment(int row, int col) {
				// Only column 1 gets a nonzero alignment, which the renderer check reads back as
				// 52.
				return col == 1 ? 52 : 0;
			}
		});
		model.setCellForegroundRender(new CellForegroundRender() {
			public Color receiveCellForeground(int row, int col) {
				return row == 2 ? red : null;
			}
		});
		model.setCellBackgroundRender(new CellBackgroundRender() {
			public Color receiveCellBackground(int row, int col) {
				return row == 1 ? green : null;
			}
		});
		model.setCellImageRender(new CellImageRender() {
			public Image receiveCellImage(int row, int col) {
				return col == 1 ? image : null;
			}
		});
		model.setRowHeightRender(new RowHeightRender() {
			public int receiveRowHeight(int row) {
				// Heights and widths grow by one per index, so a cell's size shows which row and
				// column it came from.
				return 20 + row;
			}
		});
		model.setColWidthRender(new ColWidthRender() {
			public int receiveColWidth(int col) {
				return 60 + col;
			}
		});
		model.setCellTooltipRender(new CellTooltipRender() {
			public String receiveCellTooltip(int row, int col) {
				// Only row 3 has tooltip text; every other cell answers an empty string.
				return row == 3 ? TOOLTIP : "";
			}
		});
		model.setCellFontRender(new CellFontRender() {
			public Font receiveCellFont(int row, int col) {
				return col == 1 ? font : null;
			}
		});
		show(table, model);

		// Column 3 is 60 + 3 = 63 wide and row 2 is 20 + 2 = 22 high.
		Rectangle cell = table.getCellRect(3, 2);
		assertEquals(63, cell.width);
		assertEquals(22, cell.height);
		// Column 1, row 2 has no editor, and its renderer carries the alignment, foreground, image
		// and font the callbacks give for that column and row.
		DefaultCellRenderer text = (DefaultCellRenderer) model.getCellRenderer(1, 2);
		assertEquals(52, text.getAlignment());
		assertSame(red, text.getForeground());
		assertSame(image, text.getImage());
		assertSame(font, text.getFont());
		// Asked as column 1, row 2; the callback sees row 2, col 1 and answers "c21".
		assertEquals("c21", model.getContentAt(1, 2));

		// the renderer follows the type of the cell's editor
		assertTrue(model.getCellRenderer(2, 1) instanceof CheckableCellRenderer);
		assertTrue(model.getCellRenderer(3, 1) instanceof ComboCellRenderer);
		assertTrue(model.getCellRenderer(4, 1) instanceof RadioCellRenderer);
		assertTrue(model.getCellRenderer(5, 1) instanceof ActionCellRenderer);
		assertTrue(model.getCellRenderer(6, 1) instanceof TextCellRenderer);

		Rectangle greenRow = table.getCellRect(6, 1);
		// Row 1 takes the green background; the pixel is read 4 in from the right edge and 2 below
		// the top of column 6.
		assertEquals(new RGB(0, 255, 0), pixel(table, greenRow.x + greenRow.width - 4, greenRow.y + 2));

		Rectangle hover = table.getCellRect(6, 3);
		// Moving into column 6, row 3 makes the table take that cell's tooltip, expected as the
		// text cut every 30 characters with CRLF between pieces.
		send(table, SWT.MouseMove, hover.x + 2, hover.y + 2, 0);
		assertEquals(TOOLTIP.substring(0, 30) + "\r\n" + TOOLTIP.substring(30, 60) + "\r\n" + TOOLTIP.substring(60),
				table.getToolTipText());

		// an edit goes back through the edit content callback
		click(table, 2, 3);
		// Clicking column 2, row 3 toggles the unset checkbox, so the callback gets true under
		// "3,2", and since flags now holds it, the cell reads back true.
		assertEquals(true, written.get("3,2"));
		assertEquals(true, model.getContentAt(2, 3));
	}

	/**
	 * Column 1, row 0 spans two rows and holds four lines drawn by the wrapping renderer; the
	 * rows' own heights fall short, and the cell must end up at least as tall as the text needs.
	 */
	@Test
	public void wrappedHeaderOverTwoRowsGrowsThemToTheWholeNeededHeight() {
		final KTable table = new KTable(TableTestSupport.newShell(400, 400), SWT.FULL_SELECTION);
		GC gc = new GC(table);
		// Measured with the table's own font so that needed matches the line height the table
		// draws with.
		gc.setFont(table.getFont());
		// four lines, and 3 pixels more than the two rows hold: an odd amount to share
		final int needed = 4 * gc.getFontMetrics().getHeight() + 10;
		gc.dispose();
		final CommonKtableCModel model = new CommonKtableCModel(table, 2, 0, 1, 2);
		// The assertion reads this span at column 1, row 0, where the four-line text sits.
		model.addRowSpan(0, 1, 2);
		model.setCellContentRender(new CellContentRender() {
			public Object receiveContent(int row, int col) {
				return row == 0 && col == 1 ? "a\rb\rc\rd" : "x";
			}
		});
		model.setCellRender(new CellRender() {
			public Object receiveCellRender(int row, int col) {
				// Only the two spanned rows of column 1 use the wrapping renderer; other cells
				// answer null.
				return col == 1 && row < 2 ? new FixedWrapCellRenderer() : null;
			}
		});
		model.setRowHeightRender(new RowHeightRender() {
			public int receiveRowHeight(int row) {
				// Row 0 is 20 high and row 1 is needed - 23, so together they hold needed - 3.
				return row == 1 ? needed - 23 : 20;
			}
		});
		model.setColWidthRender(new ColWidthRender() {
			public int receiveColWidth(int col) {
				return 100;
			}
		});
		show(table, model);

		// Asked at column 1, row 0, the span's origin, so the height is that of both rows
		// together.
		assertTrue(table.getCellRect(1, 0).height >= needed);
	}
}
