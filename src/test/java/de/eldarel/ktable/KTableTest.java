/*
 * Checks KTable with a CommonKtableModel over a 6 by 6 grid of "row_col" strings, one of them
 * replaced by a long text at row 2, column 4. The tests cover spans acting as one cell, fixed
 * cells holding place while scrolled, optimal column widths within min and max, editors opening
 * only on their own trigger, and wrapping header rows that stop growing. setUp builds a fresh
 * table and model for each test. show sets the model, opens the shell and runs the event loop.
 * Results are read from cell rectangles, model values and painted pixels, and tearDown disposes
 * every shell.
 */
package de.eldarel.ktable;

import static de.eldarel.ktable.TableTestSupport.click;
import static de.eldarel.ktable.TableTestSupport.doubleClick;
import static de.eldarel.ktable.TableTestSupport.pixel;
import static de.eldarel.ktable.TableTestSupport.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.eldarel.ktable.editors.KTableCellEditorText;
import de.eldarel.ktable.model.CommonKtableCModel;
import de.eldarel.ktable.model.CommonKtableModel;
import de.eldarel.ktable.renderers.CellContentRender;
import de.eldarel.ktable.renderers.CellRender;
import de.eldarel.ktable.renderers.ColWidthRender;
import de.eldarel.ktable.renderers.FixedWrapCellRenderer;
import de.eldarel.ktable.renderers.RowHeightRender;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class KTableTest {
	private KTable table;
	private CommonKtableModel model;
	/**
	 * Counts Paint events on the wrap tables, so a test can tell that repainting has stopped.
	 */
	private int paints;

	@Before
	public void setUp() {
		table = new KTable(TableTestSupport.newShell(700, 400), SWT.FULL_SELECTION);
		Object[][] content = new Object[6][6];
		for (int row = 0; row < 6; row++) {
			for (int col = 0; col < 6; col++) {
				content[row][col] = row + "_" + col;
			}
		}
		content[2][4] = "a much longer text in this column";
		model = new CommonKtableModel(table, 1, 1, 5, 5);
		model.setContentArry(content);
	}

	@After
	public void tearDown() {
		TableTestSupport.disposeShells();
	}

	@Test
	public void spanIsOneCellDrawnOverItsWholeArea() {
		// As the assertions below read them, the column span starts in row 1 at column 1 and
		// covers three columns. The row span starts in row 2 at column 4 and covers two rows.
		model.addColSpan(1, 1, 3);
		model.addRowSpan(2, 4, 2);
		show(table, model);

		// A covered cell (column 3, row 1) maps to the cell where its span starts.
		assertEquals(new Point(1, 1), table.getValidCell(3, 1));
		Rectangle span = table.getCellRect(1, 1);
		assertEquals(span, table.getCellRect(3, 1));
		// The span is as wide as its three columns together: with widths of 80 each it would be
		// 240.
		assertEquals(model.getColumnWidth(1) + model.getColumnWidth(2) + model.getColumnWidth(3), span.width);
		Rectangle rowSpan = table.getCellRect(4, 3);
		assertEquals(table.getCellRect(4, 2), rowSpan);
		assertEquals(model.getRowHeight(2) + model.getRowHeight(3), rowSpan.height);

		// no grid line where the covered cells meet: the cell is drawn once over the span
		int lineX = table.getCellRect(2, 2).x - 1;
		// lineX is where the grid line between columns 1 and 2 would be. It matching the colour
		// inside the span shows that no line was drawn there.
		assertEquals(pixel(table, span.x + 2, span.y + 2), pixel(table, lineX, span.y + 2));
		// a click on a covered cell selects the cell that covers it
		click(table, 3, 1);
		assertEquals(new Point(1, 1), table.getCurCell());
	}

	@Test
	public void fixedCellsKeepPlaceAndSizeWhileScrolled() {
		Object[][] content = model.getContentArry();
		// The model is rebuilt with 2, 2 in place of 1, 1 and keeps the same content. The
		// assertions below treat rows 0 to 1 and columns 0 to 1 as fixed.
		model = new CommonKtableModel(table, 2, 2, 4, 4);
		model.setContentArry(content);
		// A header at column 3 that covers rows 0 and 1.
		model.addRowSpan(0, 3, 2);
		final List<String> fixedClicks = new ArrayList<String>();
		table.addCellSelectionListener(new KTableCellSelectionListener() {
			public void cellSelected(int col, int row, int statemask) {
			}

			public void fixedCellSelected(int col, int row, int statemask) {
				fixedClicks.add(col + "," + row);
			}
		});
		// A 150 by 120 shell is too small for the grid, so both scroll bars are needed.
		table.getShell().setSize(150, 120);
		show(table, model);
		for (ScrollBar bar : new ScrollBar[] { table.getHorizontalBar(), table.getVerticalBar() }) {
			// The largest selection is maximum minus thumb. setSelection fires no event, so
			// Selection is sent by hand to make the table scroll.
			bar.setSelection(bar.getMaximum() - bar.getThumb());
			bar.notifyListeners(SWT.Selection, null);
			// This fails if the bar could not move, which would mean the grid fits without
			// scrolling.
			assertTrue(bar.getSelection() > 0);
		}
		TableTestSupport.spin(200);

		// getCellRect takes column then row: (1, 5) is fixed column 1 far down, and (5, 1) is
		// fixed row 1 far right.
		Rectangle lastColumn = table.getCellRect(1, 5), lastRow = table.getCellRect(5, 1);
		// Column 1 still begins right after column 0 and keeps its width, even though the content
		// is scrolled to its end.
		assertEquals(model.getColumnWidth(0), lastColumn.x);
		assertEquals(model.getColumnWidth(1), lastColumn.width);
		assertEquals(model.getRowHeight(0), lastRow.y);
		assertEquals(model.getRowHeight(1), lastRow.height);
		// While scrolled, the spanning header still starts at the top and is as tall as rows 0 and
		// 1 together.
		Rectangle header = table.getCellRect(3, 1);
		assertEquals(0, header.y);
		assertEquals(model.getRowHeight(0) + model.getRowHeight(1), header.height);
		RGB fixed = table.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND).getRGB();
		// The sample point lies 5 pixels inside the right edge and 3 below the top, away from the
		// border lines.
		assertEquals(fixed, pixel(table, lastColumn.x + lastColumn.width - 5, lastColumn.y + 3));
		click(table, 1, 5);
		// The fixed cell is reported through fixedCellSelected exactly once.
		assertEquals("[1,5]", fixedClicks.toString());
	}

	@Test
	public void optimalWidthIsBoundedByMinAndMax() {
		show(table, model);
		GC gc = new GC(table);
		// The longest text is measured with a GC on the table, and the GC is disposed right after
		// use.
		int longest = gc.stringExtent("a much longer text in this column").x;
		gc.dispose();
		// The width returned is also stored in the model, as the next assertion checks.
		int optimal = table.resizeColumnOptimal(4);
		assertTrue(optimal > longest);
		assertEquals(optimal, model.getColumnWidth(4));

		model.setColumnMaxWidth(4, 40);
		// A maximum of 40 caps the result below the text's width.
		assertEquals(40, table.resizeColumnOptimal(4));
		model.setColumnMinWidth(3, 200);
		// A minimum of 200 raises a column whose content is narrower, and the drawn cell follows,
		// as the next line checks.
		assertEquals(200, table.resizeColumnOptimal(3));
		assertEquals(200, table.getCellRect(3, 1).width);
	}

	@Test
	public void editorOpensOnlyOnItsActivationSignal() {
		KTableCellEditorText singleClick = new KTableCellEditorText();
		singleClick.setSingleClickEdit(true);
		// Editors are given by column index: column 0 gets none, column 1 a text editor that waits
		// for a double click, and column 2 one that opens on a single click.
		model.setColCellEditor(new Object[] { null, new KTableCellEditorText(), singleClick });
		show(table, model);

		click(table, 1, 2);
		// A single click on the double-click column adds no editor control to the table.
		assertEquals(0, table.getChildren().length);
		doubleClick(table, 1, 2);
		// The double click opens a Text with the cell's content "2_1", placed exactly over the
		// cell.
		Text text = (Text) table.getChildren()[0];
		assertEquals("2_1", text.getText());
		assertEquals(table.getCellRect(1, 2), text.getBounds());

		click(table, 2, 3);
		text = (Text) table.getChildren()[0];
		assertEquals("3_2", text.getText());
		// Opening the single-click editor leaves one child only, so the earlier editor has been
		// closed.
		assertEquals(1, table.getChildren().length);
	}

	@Test
	public void wrapGrowthOverARowSpanSettles() {
		// one of the two start heights leaves a remainder when the growth is split over the span
		for (int extra = 0; extra < 2; extra++) {
			// Row 1 starts at 10 or 11 pixels, while every other row starts at 10.
			final int startHeight = 10 + extra;
			KTable wrapTable = new KTable(TableTestSupport.newShell(300, 500), SWT.NONE);
			CommonKtableCModel wrapModel = new CommonKtableCModel(wrapTable, 2, 0, 1, 1);
			// Row 0 of column 0 covers two rows. Every cell gets the same long text, a wrapping
			// header renderer and a width of 40, so the text must wrap onto many lines.
			wrapModel.addRowSpan(0, 0, 2);
			wrapModel.setCellContentRender(new CellContentRender() {
				public Object receiveContent(int row, int col) {
					return "a header text long enough to wrap over many lines";
				}
			});
			wrapModel.setCellRender(new CellRender() {
				public Object receiveCellRender(int row, int col) {
					return new FixedWrapCellRenderer();
				}
			});
			wrapModel.setColWidthRender(new ColWidthRender() {
				public int receiveColWidth(int col) {
					return 40;
				}
			});
			wrapModel.setRowHeightRender(new RowHeightRender() {
				public int receiveRowHeight(int row) {
					return row == 1 ? startHeight : 10;
				}
			});
			wrapTable.addListener(SWT.Paint, new Listener() {
				public void handleEvent(Event event) {
					paints++;
				}
			});
			show(wrapTable, wrapModel);
			// No Paint may arrive in the next 300 ms. A row height that keeps changing would keep
			// repainting the table.
			int settled = paints;
			TableTestSupport.spin(300);
			assertEquals(settled, paints);
			// Wrapping has grown the two spanned rows together, and row 2 on its own, to more than
			// 100 pixels.
			assertTrue(wrapModel.getRowHeight(0) + wrapModel.getRowHeight(1) > 100);
			assertTrue(wrapModel.getRowHeight(2) > 100);
			// Each round gets its own shell, which is disposed here before the next start height
			// is tried.
			wrapTable.getShell().dispose();
		}
	}
}
