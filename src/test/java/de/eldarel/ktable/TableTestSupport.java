package de.eldarel.ktable;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

/**
 * Helpers for the tests: a shell holding a table, running the event loop, SWT events sent to
 * the table the way a mouse sends them, and reading back painted pixels.
 */
public class TableTestSupport {

	public static Shell newShell(int width, int height) {
		Shell shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout());
		shell.setSize(width, height);
		return shell;
	}

	/** Opens the shell with the table's model set and lets it paint. */
	public static void show(KTable table, KTableModel model) {
		table.setModel(model);
		table.getShell().open();
		table.getShell().layout(true, true);
		spin(300);
	}

	public static void spin(int millis) {
		Display display = Display.getDefault();
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
				}
			}
		}
	}

	public static void disposeShells() {
		for (Shell shell : Display.getDefault().getShells()) {
			shell.dispose();
		}
	}

	/** A mouse press and release with the given button at (x, y) of the table. */
	public static void mouse(Control control, int x, int y, int button) {
		send(control, SWT.MouseDown, x, y, button);
		send(control, SWT.MouseUp, x, y, button);
		spin(50);
	}

	public static void click(KTable table, int col, int row) {
		Rectangle rect = table.getCellRect(col, row);
		mouse(table, rect.x + rect.width / 2, rect.y + rect.height / 2, 1);
	}

	public static void doubleClick(KTable table, int col, int row) {
		Rectangle rect = table.getCellRect(col, row);
		int x = rect.x + rect.width / 2, y = rect.y + rect.height / 2;
		mouse(table, x, y, 1);
		send(table, SWT.MouseDown, x, y, 1);
		send(table, SWT.MouseDoubleClick, x, y, 1);
		send(table, SWT.MouseUp, x, y, 1);
		spin(50);
	}

	public static void send(Control control, int type, int x, int y, int button) {
		Event event = new Event();
		event.x = x;
		event.y = y;
		event.button = button;
		control.notifyListeners(type, event);
	}

	/** The colour painted at (x, y) of the control. */
	public static RGB pixel(Control control, int x, int y) {
		Image image = new Image(control.getDisplay(), 1, 1);
		GC gc = new GC(control);
		gc.copyArea(image, x, y);
		gc.dispose();
		ImageData data = image.getImageData();
		RGB rgb = data.palette.getRGB(data.getPixel(0, 0));
		image.dispose();
		return rgb;
	}

	/** What the action prints to System.out. */
	public static String printed(Runnable action) {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			action.run();
		} finally {
			System.setOut(old);
		}
		return out.toString();
	}
}
