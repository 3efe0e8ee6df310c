package de.eldarel;

import java.awt.MouseInfo;
import java.awt.Point;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Closes the shell after the given delay unless the mouse pointer is still
 * over it, in which case the check is repeated later.
 */
public class CloseShellThread extends Thread {
	private Shell shell;
	private int sleepTime;

	public CloseShellThread(Shell shell, int sleepTime) {
		this.shell = shell;
		this.sleepTime = sleepTime;
	}

	public void run() {
		try {
			Thread.sleep(sleepTime);
		} catch (InterruptedException e) {
		}
		
		Display.getDefault().syncExec(new Runnable() {

			public void run() {
				if (shell != null && !shell.isDisposed()) {
					Rectangle rect = shell.getBounds();
					Point mousePoint = MouseInfo.getPointerInfo().getLocation();
					if (rect.contains(new org.eclipse.swt.graphics.Point(mousePoint.x, mousePoint.y))) {
						new Thread(new CloseShellThread(shell, 500)).start();
					} else {
						if (shell != null && !shell.isDisposed()) {
							shell.close();
						}
					}
				}
			}
		});
	}
}
