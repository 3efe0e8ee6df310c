/*
 * Opens KTableDemoWindow at 1400 by 1000, finds its table, counts its Paint events and reads the
 * demo model. The tests cover spanned and wrapped headers, row growth, column widths and colours,
 * editors that write back through the model's callbacks, the add link and delete button rows,
 * right-click output and hover tooltips. setUp spins 500 ms before reading the model so the first
 * layout and any wrap growth have finished. tearDown disposes every shell.
 */
package de.eldarel.ktable.examples;

import static de.eldarel.ktable.TableTestSupport.click;
import static de.eldarel.ktable.TableTestSupport.doubleClick;
import static de.eldarel.ktable.TableTestSupport.mouse;
import static de.eldarel.ktable.TableTestSupport.pixel;
import static de.eldarel.ktable.TableTestSupport.printed;
import static de.eldarel.ktable.TableTestSupport.send;
import static de.eldarel.ktable.TableTestSupport.spin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.swtdesigner.SWTResourceManager;

import de.eldarel.ktable.KTable;
import de.eldarel.ktable.TableTestSupport;
import de.eldarel.ktable.model.CommonKtableCModel;
import de.eldarel.ktable.renderers.CheckableCellRenderer;
import de.eldarel.ktable.renderers.ComboCellRenderer;
import de.eldarel.ktable.renderers.DefaultCellRenderer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class KTableDemoWindowTest {
	private KTableDemoWindow window;
	private KTable table;
	private CommonKtableCModel model;
	/**
	 * Counts every Paint on the table from setUp onwards, so a test can tell when repainting
	 * stops.
	 */
	private int paints = 0;

	@Before
	public void setUp() {
		window = new KTableDemoWindow();
		window.createContents();
		window.shell.setSize(1400, 1000);
		window.shell.open();
		table = KTableDemoTest.findTable(window.shell.getChildren());
		// The listener is added before the spin, so the first paints are counted too.
		table.addListener(SWT.Paint, new Listener() {
			public void handleEvent(Event event) {
				paints++;
			}
		});
		spin(500);
		model = (CommonKtableCModel) table.getModel();
	}

	@After
	public void tearDown() {
		TableTestSupport.disposeShells();
	}

	@Test
	public void windowShowsSpannedWrappedHeadersAndPeopleAndSettles() {
		assertEquals(12, model.getRowCount());
		assertEquals(12, model.getColumnCount());
		// getContentAt takes the column first, then the row.
		assertEquals("1", model.getContentAt(0, 2));
		assertEquals("13800000000", model.getContentAt(7, 11));

		Rectangle corner = table.getCellRect(0, 0);
		// The corner cell covers rows 0 and 1. Columns 1 and 2 of row 0 share one rectangle, so
		// they form a column span.
		assertEquals(corner, table.getCellRect(0, 1));
		assertEquals(model.getRowHeight(0) + model.getRowHeight(1), corner.height);
		assertEquals(table.getCellRect(1, 0), table.getCellRect(2, 0));
		for (int col = 3; col <= 9; col++) {
			// Each header in columns 3 to 9 covers rows 0 and 1.
			assertEquals(table.getCellRect(col, 0), table.getCellRect(col, 1));
		}
		// the long headers in narrow columns were wrapped and the header rows grown to fit
		assertTrue(model.getRowHeight(0) + model.getRowHeight(1) > 150);
		// the address wraps in its 150 pixels, so the person rows grow too
		assertTrue(model.getRowHeight(2) > 30);
		// then the table stops repainting
		int settled = paints;
		spin(500);
		assertEquals(settled, paints);
		// and a repaint leaves none of the images it drew the buttons with
		Display display = table.getDisplay();
		// While tracking is on, the display lists the graphics objects that are created and not
		// yet disposed. An Image still listed after the redraw is one the redraw drew with and did
		// not dispose.
		display.setTracking(true);
		table.redraw();
		spin(200);
		int images = 0;
		for (Object object : display.getDeviceData().objects) {
			images += object instanceof Image ? 1 : 0;
		}
		display.setTracking(false);
		// Checks that the redraw really painted, so a count of zero means something.
		assertTrue(paints > settled);
		assertEquals(0, images);

		assertEquals(50, model.getColumnWidth(4));
		assertEquals(120, model.getColumnWidth(2));
		assertEquals(150, model.getColumnWidth(8));
		assertEquals(50, model.getColumnWidth(10));
		assertTrue(model.getColumnWidth(6) >= 150 && model.getColumnWidth(7) >= 150);

		// even rows in the even background, the others in the list background
		assertEquals(new RGB(246, 248, 253), pixelIn(1, 2));
		assertEquals(table.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND).getRGB(), pixelIn(1, 3));
		// Column 5 of row 2 uses a checkable renderer with its own font. assertSame expects the
		// same Font object, not just an equal one.
		DefaultCellRenderer flag = (DefaultCellRenderer) model.getCellRenderer(5, 2);
		assertTrue(flag instanceof CheckableCellRenderer);
		assertSame(SWTResourceManager.getFont("华文行楷", 12, SWT.BOLD), flag.getFont());
		assertEquals(new RGB(5, 206, 206), ((DefaultCellRenderer) model.getCellRenderer(3, 3)).getForeground().getRGB());
	}

	@Test
	public void singleClickEditorsWriteBackThroughTheCallbacks() {
		// A single click on column 3 of row 2 opens the radio editor. Only the button with the
		// wanted text is selected, and a MouseUp on it commits that choice.
		click(table, 3, 2);
		for (Control radio : editorParts()) {
			((Button) radio).setSelection("女".equals(((Button) radio).getText()));
		}
		Button female = (Button) editorParts()[1];
		female.notifyListeners(SWT.MouseUp, new Event());
		assertEquals("女", model.getContentAt(3, 2));

		click(table, 4, 2);
		Combo combo = (Combo) editorParts()[0];
		assertEquals("基本合格", combo.getItem(1));
		combo.select(1);
		// Selecting item 1 and sending Selection writes that item's text into the cell.
		combo.notifyListeners(SWT.Selection, new Event());
		assertEquals("基本合格", model.getContentAt(4, 2));
		assertTrue(model.getCellRenderer(4, 2) instanceof ComboCellRenderer);

		assertEquals(false, model.getContentAt(5, 3));
		// The checkbox cell flips from false to true on a single click and opens no editor
		// control.
		click(table, 5, 3);
		assertEquals(true, model.getContentAt(5, 3));
		assertEquals(0, table.getChildren().length);
	}

	@Test
	public void addressEditsByDoubleClickAndActionRunsOnlyOnItsIcon() {
		// The address column opens a wrapping Text on double click. The click on another cell then
		// commits the new text.
		doubleClick(table, 8, 2);
		Text address = (Text) editorControl();
		assertTrue((address.getStyle() & SWT.WRAP) != 0);
		address.setText("新地址");
		click(table, 1, 5);
		assertEquals("新地址", model.getContentAt(8, 2));

		final Rectangle cell = table.getCellRect(9, 2);
		// A press near the left of the action cell prints nothing. Only a press 8 pixels inside
		// its right edge, over the icon, runs the action, which prints the cell rectangle first.
		assertEquals("", printed(new Runnable() {
			public void run() {
				mouse(table, cell.x + 10, cell.y + cell.height / 2, 1);
			}
		}));
		String out = printed(new Runnable() {
			public void run() {
				mouse(table, cell.x + cell.width - 8, cell.y + cell.height / 2, 1);
			}
		});
		assertTrue(out, out.startsWith(cell.toString()));
	}

	@Test
	public void linkAddsAndButtonDeletesOnEnabledRowsOnly() {
		int maximum = table.getVerticalBar().getMaximum();
		// The link in row 3 adds a row, 12 to 13, whose new content appears in row 4, and the
		// vertical bar's maximum grows with it.
		click(table, 10, 3);
		assertEquals(13, model.getRowCount());
		assertEquals("新增姓", model.getContentAt(1, 4));
		assertTrue(table.getVerticalBar().getMaximum() > maximum);

		// The link in row 2 does nothing, and neither does a press at the top-left corner of the
		// link cell in row 6, away from its text and icon.
		click(table, 10, 2);
		assertEquals(13, model.getRowCount());
		// beside the link's text and icon nothing happens
		Rectangle link = table.getCellRect(10, 6);
		mouse(table, link.x + 2, link.y + 2, 1);
		assertEquals(13, model.getRowCount());

		Object removed = model.getContentAt(1, 3);
		Rectangle button = table.getCellRect(11, 3);
		// The delete button reacts neither to a corner press nor in row 4. A centre click in row 3
		// removes that row, so the added row moves up from row 4 to row 3.
		mouse(table, button.x + 2, button.y + 2, 1);
		assertEquals(13, model.getRowCount());
		click(table, 11, 4);
		assertEquals(13, model.getRowCount());
		click(table, 11, 3);
		assertEquals(12, model.getRowCount());
		assertEquals("新增姓", model.getContentAt(1, 3));
		assertTrue(!removed.equals(model.getContentAt(1, 3)));
	}

	@Test
	public void rightClickPrintsTheCellAndHoverShowsTheTooltip() {
		final Rectangle cell = table.getCellRect(7, 4);
		String out = printed(new Runnable() {
			public void run() {
				// Button 3 is a right press. The printed line must hold the cell's row, column and
				// rectangle, followed by the line separator.
				mouse(table, cell.x + 5, cell.y + 5, 3);
			}
		});
		assertEquals("右键选中4行,7列，位置" + cell + System.lineSeparator(), out);

		hover(5, 4);
		assertEquals("外来人员", table.getToolTipText());
		hover(5, 5);
		assertEquals("本地人", table.getToolTipText());
		hover(5, 2);
		assertEquals("外来人员", table.getToolTipText());
		hover(4, 2);
		// Column 4 of row 2 sets no tooltip, so getToolTipText returns null.
		assertNull(table.getToolTipText());
	}

	private void hover(int col, int row) {
		Rectangle rect = table.getCellRect(col, row);
		// A MouseMove 3 pixels inside the cell with no button pressed sets the table's tooltip for
		// that cell.
		send(table, SWT.MouseMove, rect.x + 3, rect.y + 3, 0);
	}

	private Control editorControl() {
		// Exactly one editor control must be open.
		assertEquals(1, table.getChildren().length);
		return table.getChildren()[0];
	}

	/** The controls inside the radio and combo editors' two composites. */
	private Control[] editorParts() {
		return ((Composite) ((Composite) editorControl()).getChildren()[0]).getChildren();
	}

	private RGB pixelIn(int col, int row) {
		Rectangle rect = table.getCellRect(col, row);
		// This samples 4 pixels inside the right edge and 3 below the top of the cell.
		return pixel(table, rect.x + rect.width - 4, rect.y + 3);
	}
}
