/*
 * Starts KTableDemo.main and checks its table while main is still dispatching events. A timer
 * fires after 500 ms, finds the table among the shells, checks its content, cell colours,
 * selection, fixed-cell clicks and scrolling, then closes the shell. A second timer disposes every
 * shell after 15 s in case the dialog is still open. checked is set only as the last step of
 * checkTable, so the assertion after main fails when the checks did not run to their end.
 */
package de.eldarel.ktable.examples;

import static de.eldarel.ktable.TableTestSupport.click;
import static de.eldarel.ktable.TableTestSupport.pixel;
import static de.eldarel.ktable.TableTestSupport.spin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import de.eldarel.ktable.KTable;
import de.eldarel.ktable.KTableCellSelectionListener;
import de.eldarel.ktable.TableTestSupport;
import de.eldarel.ktable.model.CommonKtableModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

public class KTableDemoTest {
	private final List<String> fixedClicks = new ArrayList<String>();
	/**
	 * Set at the end of checkTable and asserted after main returns.
	 */
	private boolean checked = false;

	@After
	public void tearDown() {
		TableTestSupport.disposeShells();
	}

	@Test
	public void dialogShowsTheTableSelectsByClickAndScrollsToTheEnd() {
		final Display display = Display.getDefault();
		display.timerExec(500, new Runnable() {
			public void run() {
				KTable table = findTable(display.getShells());
				checkTable(table);
				table.getShell().close();
			}
		});
		display.timerExec(15000, new Runnable() {
			public void run() {
				TableTestSupport.disposeShells();
			}
		});
		KTableDemo.main(new String[0]);
		assertTrue(checked);
	}

	private void checkTable(KTable table) {
		CommonKtableModel model = (CommonKtableModel) table.getModel();
		assertEquals(10, model.getRowCount());
		assertEquals(10, model.getColumnCount());
		// getContentAt takes the column first, so this is column 3 of row 4.
		assertEquals("4_3", model.getContentAt(3, 4));

		// rows 0-1 and columns 0-1 are drawn as header cells, the rest as content cells
		RGB header = table.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND).getRGB();
		RGB content = table.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND).getRGB();
		assertEquals(header, pixelIn(table, 1, 5));
		assertEquals(header, pixelIn(table, 5, 1));
		assertEquals(content, pixelIn(table, 5, 5));

		// a click on a content cell selects it, highlights its row and reaches cellSelected
		click(table, 4, 5);
		assertEquals(5, model.getCurRow());
		assertEquals(4, model.getCurCol());
		RGB selected = KTable.DEFAULT_SELECT_BACKGROUND.getRGB();
		// The whole row of the clicked cell is highlighted, so column 7 of row 5 has the selection
		// colour and row 6 does not.
		assertEquals(selected, pixelIn(table, 7, 5));
		assertNotEquals(selected, pixelIn(table, 7, 6));

		// a click on a fixed cell goes to fixedCellSelected and leaves the selection alone
		table.addCellSelectionListener(new KTableCellSelectionListener() {
			public void cellSelected(int col, int row, int statemask) {
			}

			public void fixedCellSelected(int col, int row, int statemask) {
				fixedClicks.add(col + "," + row);
			}
		});
		click(table, 0, 3);
		assertEquals("[0,3]", fixedClicks.toString());
		// The fixed-cell click leaves the current row at 5.
		assertEquals(5, model.getCurRow());

		// in a dialog smaller than the table the scroll bars reach the last row and column
		table.getShell().setSize(200, 150);
		spin(300);
		scrollToEnd(table, table.getVerticalBar());
		scrollToEnd(table, table.getHorizontalBar());
		Rectangle last = table.getCellRect(9, 9), area = table.getClientArea();
		// At the end of both bars the bottom-right corner of the last cell lies on the client
		// area's edge.
		assertEquals(area.height, last.y + last.height);
		assertEquals(area.width, last.x + last.width);
		checked = true;
	}

	private void scrollToEnd(KTable table, ScrollBar bar) {
		// An enabled bar shows that the content overflows. The selection is set to maximum minus
		// thumb, and Selection is sent by hand because setSelection sends no event.
		assertTrue(bar.getEnabled());
		bar.setSelection(bar.getMaximum() - bar.getThumb());
		bar.notifyListeners(SWT.Selection, null);
		spin(200);
	}

	private static RGB pixelIn(KTable table, int col, int row) {
		Rectangle rect = table.getCellRect(col, row);
		// The sample point lies 5 pixels inside the right edge and 3 below the top, away from the
		// grid lines.
		return pixel(table, rect.x + rect.width - 5, rect.y + 3);
	}

	/**
	 * Depth-first search through the controls and any nested composites, returning the first
	 * KTable found, or null when none is found.
	 */
	static KTable findTable(Control[] controls) {
		for (Control control : controls) {
			if (control instanceof KTable) {
				return (KTable) control;
			}
			if (control instanceof Composite) {
				KTable table = findTable(((Composite) control).getChildren());
				if (table != null) {
					return table;
				}
			}
		}
		return null;
	}
}
