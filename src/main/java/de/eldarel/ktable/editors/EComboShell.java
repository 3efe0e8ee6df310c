/*
 * Popup list for the combo editor: a white composite inside a 1-pixel border-colored margin,
 * slightly transparent, with one label per item added through createItem. Clicking a label stores
 * its value and text in this shell and then notifies the selection listener, which can read them
 * back through getValue and getText. Hovering highlights a label, and leaving restores it unless
 * the label matches the stored value or text, so the chosen item stays highlighted.
 */
package de.eldarel.ktable.editors;

import com.swtdesigner.SWTResourceManager;

import de.eldarel.ktable.KTableParma;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class EComboShell extends Shell {

	private Composite composite;
	private Rectangle rectangle;
	private String thisText;
	private Object thisValue;
	private EComboSelectoinListener selectoinListener;

	/**
	 * Create the shell.
	 * 
	 * @param sc
	 * @param selectoinListener
	 */
	public EComboShell(Shell sc, EComboSelectoinListener selectoinListener) {
		super(sc, SWT.MIN | SWT.NO_TRIM);
		this.selectoinListener = selectoinListener;
		// The shell background shows only through the 1-pixel FillLayout margin, forming a border
		// around the white composite.
		setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BORDER));
		setBackgroundMode(SWT.INHERIT_FORCE);
		FillLayout fillLayout = new FillLayout(SWT.HORIZONTAL);
		fillLayout.marginHeight = 1;
		fillLayout.marginWidth = 1;
		setLayout(fillLayout);
		setAlpha(230);
		composite = new Composite(this, SWT.NONE);
		composite.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		composite.setBackgroundMode(SWT.INHERIT_FORCE);
		GridLayout gl_composite = new GridLayout(1, false);
		gl_composite.marginHeight = 0;
		gl_composite.marginWidth = 0;
		gl_composite.verticalSpacing = 0;
		gl_composite.horizontalSpacing = 0;
		composite.setLayout(gl_composite);
		init();
		createContents();
	}

	private void init() {
	}
	/**
	 * Labels stack top to bottom in call order, since the composite's grid has one column; each
	 * shows the name, or the value as a string when the name is null.
	 */
	public void createItem(final KTableParma param){
		final Label itemLabel = new Label(composite, SWT.NONE);
		itemLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		itemLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		itemLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		itemLabel.setForeground(null);
		itemLabel.setFont(SWTResourceManager.getFont("宋体", 10, SWT.NORMAL));
		itemLabel.setText(param.getName() != null ? param.getName() : String.valueOf(param.getValue()));
		itemLabel.addMouseTrackListener(new ActionMouseTrackListener(itemLabel, param.getName(), param.getValue()));
		itemLabel.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				// Value falls back to the name and text to the value's string, so either half may
				// be null; with both null, thisValue becomes null and thisText keeps its old
				// value.
				if (param.getValue() != null) {
					thisValue = param.getValue();
				} else {
					thisValue = param.getName();
				}
				if (param.getName() != null) {
					thisText = param.getName();
				} else if (param.getValue() != null) {
					thisText = param.getValue().toString();
				}
				// notify only after the selected value has been stored
				if (selectoinListener != null) {
					selectoinListener.select(param);
				}
			}
		});
	}

	class ActionMouseTrackListener extends MouseTrackAdapter {
		private Label actionLabel;
		private String text;
		private Object value;

		public ActionMouseTrackListener(Label actionLabel, String text, Object value) {
			this.actionLabel = actionLabel;
			this.text = text;
			this.value = value;
		}

		public void mouseEnter(MouseEvent e) {
			actionLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
			actionLabel.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		}

		/**
		 * Reads the outer shell's current selection; e.g. after clicking item ("Red", "r"),
		 * thisValue is "r", so leaving that label returns early and it stays highlighted.
		 */
		public void mouseExit(MouseEvent e) {
			if (thisValue != null && value != null) {
				if (thisValue.equals(value)) {
					return;
				}
			}
			if (thisText != null && text != null) {
				if (text.equals(thisText)) {
					return;
				}
			}
			actionLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
			actionLabel.setForeground(null);
		}
	}

	/**
	 * Create contents of the window.
	 */
	protected void createContents() {
		// Calls the overridden setText below, so this sets the stored selection text to "", not
		// the window title.
		setText("");
		setSize(197, 128);
		setMinimumSize(100, 20);
		pack();
	}

	@Override
	public void open() {
		// Packing again sizes the shell to the labels added since construction, replacing the size
		// set in createContents.
		pack();
		super.open();
	}


	public void setDate(Rectangle rectangle) {
		this.rectangle = rectangle;
	}

	public void setValue(Object value) {
		this.thisValue = value;
	}

	/**
	 * Overrides Shell.setText without calling super, so the shell title is not set through this
	 * method.
	 */
	public void setText(String text) {
		this.thisText = text;
	}

	public Object getValue() {
		return thisValue;
	}

	public String getText() {
		return thisText;
	}

	/**
	 * Empty override lets this class subclass Shell, which SWT otherwise rejects.
	 */
	@Override
	protected void checkSubclass() {
	}

	public interface EComboSelectoinListener {
		public void select(KTableParma param);
	}
}
