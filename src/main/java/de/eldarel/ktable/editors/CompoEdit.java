/*
 * Borderless, always-on-top popup shell holding one combo box, placed and sized to a given
 * rectangle and closed shortly after opening by a CloseShellThread unless the pointer is over it.
 */
package de.eldarel.ktable.editors;

import de.eldarel.CloseShellThread;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class CompoEdit extends Shell {

	private Rectangle rectangle;
	/**
	 * Create the shell.
	 * 
	 * @param sc
	 */
	public CompoEdit(Control sc) {
		super(sc.getShell(), SWT.ON_TOP | SWT.NO_TRIM);
		setLayout(new FillLayout(SWT.HORIZONTAL));
		new Combo(this, SWT.NONE);
		createContents();
	}

	/**
	 * Create contents of the window.
	 */
	protected void createContents() {
		setText("SWT Application");
		setSize(450, 300);
	}

	@Override
	protected void checkSubclass() {
	}
	/**
	 * Must run before open(), which reads the stored rectangle for the location.
	 */
	public void open(Rectangle rectangle){
		this.rectangle = rectangle;
		setSize(rectangle.width, rectangle.height);
		open();
	}

	@Override
	public void open() {
		setLocation(rectangle.x, rectangle.y);
		// The thread waits 20 ms, then closes the shell on the UI thread, re-checking every 500 ms
		// while the pointer stays inside.
		new Thread(new CloseShellThread(this,20)).start();
		super.open();
	}

}
