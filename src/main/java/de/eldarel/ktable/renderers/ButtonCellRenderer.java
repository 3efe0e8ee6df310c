/*
 * Paints a KTable cell as a push button, filling the cell with a background colour and drawing a
 * freshly built button image on top. drawCell picks that background from the focus flag, the 0x10
 * and 0x20 style bits and click selection, then goes through drawCheckableImage to drawImage.
 * drawImage sizes the button from the text width and font height, records the size in buttonPoint,
 * and calls getImage to build a bordered gradient image with the text. getImage starts the
 * gradient from a disabled grey when enable is false and from getButtonColor otherwise. The 0x80
 * bit, set by setCommentIndication, adds a comment sign.
 */
package de.eldarel.ktable.renderers;

import com.swtdesigner.SWTResourceManager;

import de.eldarel.ktable.KTable;
import de.eldarel.ktable.KTableModel;
import de.eldarel.ktable.SWTX;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * Button renderer button only can click can not edit button size is auto the
 * size of text width
 * 
 */
public class ButtonCellRenderer extends DefaultCellRenderer {
	private boolean enable = true;// 控制是否可用
	/**
	 * Flag for an additional real image.
	 */
	public final static int SIGN_IMAGE = 0x80000000;

	/**
	 * Flag for showing a cross.
	 */
	public final static int SIGN_X = 0x40000000;

	/**
	 * Flag for showing a tick.
	 */
	public final static int SIGN_CHECK = 0x20000000;

	/**
	 * 填充颜色.
	 */
	public static final Color COLOR_FILL = new Color(Display.getDefault(), 206, 206, 206);
	/**
	 * 阴影边框.
	 */
	public static final Color BORDER_DARK = new Color(Display.getDefault(), 90, 90, 57);
	/**
	 * 高亮边框
	 */
	public static final Color BORDER_LIGHT = new Color(Display.getDefault(), 156, 156, 123);
	/**
	 * 不可选择颜色.
	 */
	public static final Color DISENABLE_COLOR = new Color(Display.getDefault(), 113, 111, 110);

	/**
	 * 按钮文字颜色.
	 */
	public static final Color COLOR_BTN_TEXT = new Color(Display.getDefault(), 0, 0, 0);

	/**
	 * Static and non-final, so a change affects every instance: it is added to the text width for
	 * both getOptimalWidth and the button width, and half of it is the text's left offset inside
	 * the button.
	 */
	public static int SPANWIDTH = 18;
	/**
	 * Starts at 20 by 16 and is overwritten on every drawImage with the size of the last button
	 * drawn.
	 */
	private Point buttonPoint = new Point(20, 16);// 按钮宽高

	/**
	 * When null, getButtonColor falls back to the shared KTable default.
	 */
	private Color buttonColor = null;
	
	
	/**
	 * Constructor with a different (specialized) style, ensure you are passing
	 * the alignment (1-9) key pad style and not use absolute integers.
	 */
	public ButtonCellRenderer(int _Style) {
		super(_Style);
	}

	public ButtonCellRenderer() {
		super(80);
	}

	/**
	 * 文字宽度加上两侧的边距一共18
	 */
	@Override
	public int getOptimalWidth(GC gc, int col, int row, Object content,
			boolean fixed, KTableModel model) {
		// For example, text 40 pixels wide gives 58, the same width drawImage gives the button, so
		// the button fits the optimal width.
		return gc.stringExtent(content.toString()).x + SPANWIDTH;
	}

	@Override
	public void drawCell(GC gc, Rectangle rect, int col, int row,
			Object content, boolean focus, boolean fixed, boolean clicked,
			KTableModel model) {
		if (focus && (m_Style & 0x10) != 0) {
			if (model.getClickSelection() && clicked) {
				this.drawClickCellContent(gc, rect, col, row, content, focus,
						fixed, clicked, model);
			} else {
				// This focus branch fills with the selection background but draws no focus
				// outline; only drawClickCellContent adds one.
				rect = drawDefaultSolidCellLine(gc, rect, COLOR_LINE_LIGHTGRAY,
						this.getSelectBackground());// 画线
				this.drawCheckableImage(gc, col, row, rect, content,
						this.getSelectBackground(), clicked);// 画按钮
			}
		} else if (focus && (m_Style & 0x20) != 0) {
			if (model.getClickSelection() && clicked) {
				this.drawClickCellContent(gc, rect, col, row, content, focus,
						fixed, clicked, model);
			} else {
				rect = drawDefaultSolidCellLine(gc, rect, COLOR_LINE_LIGHTGRAY,
						this.getSelectBackground());
				this.drawCheckableImage(gc, col, row, rect, content,
						this.getSelectBackground(), clicked);
			}
		} else {
			if (model.getClickSelection() && clicked) {
				this.drawClickCellContent(gc, rect, col, row, content, focus,
						fixed, clicked, model);
			} else {
				rect = drawDefaultSolidCellLine(gc, rect, COLOR_LINE_LIGHTGRAY,
						COLOR_LINE_LIGHTGRAY);
				// The row background index is offset by the fixed header row count before the
				// colour is looked up.
				this.drawCheckableImage(gc, col, row, rect, content,
						this.getRowBackground(row
								- model.getFixedHeaderRowCount()), clicked);

			}
		}
		// 画指示
		if ((m_Style & 0x80) != 0) {
			// Drawn after the button so that the sign stays on top.
			drawCommentSign(gc, rect);
		}
	}

	private void drawClickCellContent(GC gc, Rectangle rect, int col, int row,
			Object content, boolean focus, boolean fixed, boolean clicked,
			KTableModel model) {
		// Click-selected look: lines and fill in the click background, then a focus outline over
		// the button.
		rect = drawDefaultSolidCellLine(gc, rect,
				DefaultCellRenderer.COLOR_CLICK_FOCUS_BG,
				DefaultCellRenderer.COLOR_CLICK_FOCUS_BG);
		drawCheckableImage(gc, col, row, rect, content,
				DefaultCellRenderer.COLOR_CLICK_FOCUS_BG, clicked);

		gc.drawFocus(rect.x, rect.y, rect.width, rect.height);
	}

	protected void drawCheckableImage(GC gc, int col, int row, Rectangle rect,
			Object content, Color bgColor, boolean clicked) {
		boolean checked=true;
		if (checked) {
			drawImage(gc, col, row, rect, content.toString(), bgColor);
		} else {

			drawImage(gc, col, row, rect, content.toString(), bgColor);
		}
	}

	/**
	 * Fills the cell and draws a button image sized to the text.
	 */
	protected void drawImage(GC gc, int col, int row, Rectangle rect,
			String text, Color bgColor) {
		// Both colours are set to bgColor so that the fill is one even colour.
		gc.setBackground(bgColor);
		gc.setForeground(bgColor);
		gc.fillRectangle(rect);
		int width = gc.stringExtent(text).x + SPANWIDTH;
		// For example, a font 14 pixels high gives 24; getImage later takes 2 off this, leaving
		// 22.
		int height = gc.getFontMetrics().getHeight() + 10;
		// Records the size of the button just drawn so that getButtonPoint can report it.
		buttonPoint.y = height;
		buttonPoint.x = width;

		int aligment = 55;
		Image btnImage = getImage(gc, bgColor, width, height, text);// 按钮图片组合
		// Alignment 55 serves for both text and image, but the text is empty, so only the button
		// image is placed, 3 pixels in from the left.
		SWTX.drawTextImage(gc, "", aligment, btnImage, aligment, rect.x + 3,
				rect.y, rect.width - 3, rect.height);
		btnImage.dispose();
	}

	public void setCommentIndication(boolean value) {
		if (value)
			m_Style |= 0x80;
		else
			m_Style &= ~0x80;
	}

	/**
	 * 获得按钮图片.
	 * 
	 * @param gc
	 * @param width
	 * @param height
	 * @param text
	 * @return
	 */
	private Image getImage(GC gc, Color backgroundColor, int width,
			int height, String text) {
		height -= 2;
		// A new Image is created on every call, at the width passed in and the reduced height.
		Image btnImage = new Image(gc.getDevice(), width, height);
		GC _gc = new GC(btnImage);
		if (!enable) {
			// The gradient start colour depends on enable; the same colour is still in effect for
			// the outline drawn below.
			_gc.setForeground(DISENABLE_COLOR);
		} else {
			_gc.setForeground(getButtonColor());
		}
		_gc.setAlpha(150);
		_gc.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
		// With vertical set to true, SWT runs the gradient from top to bottom, from the foreground
		// to the background colour, inside a 1-pixel margin.
		_gc.fillGradientRectangle(1, 1, width - 2, height - 2, true);
		_gc.setAlpha(-1);
		_gc.drawRectangle(0, 0, width - 1, height - 1);

		if (!enable) {
			_gc.setForeground(DISENABLE_COLOR);
		} else {
			_gc.setForeground(COLOR_BTN_TEXT);
		}
		// Text begins SPANWIDTH / 2 (9) pixels from the left and is centred vertically; with
		// height 22 and a 14-pixel font, y = 4. It is drawn transparent so the gradient shows
		// through.
		_gc.drawText(text, SPANWIDTH / 2,
				(height - _gc.getFontMetrics().getHeight()) / 2, true);
		// The image's own GC is disposed once all drawing onto the image is done.
		_gc.dispose();
		return btnImage;
	}

	/**
	 * An explicitly set colour wins; otherwise KTable.DEFAULT_BUTTON_BACKGROUND is filled in on
	 * first use with RGB 154, 205, 50 and then shared by all renderers.
	 */
	public Color getButtonColor() {
		if(this.buttonColor!=null){
			return buttonColor;
		}
		if (KTable.DEFAULT_BUTTON_BACKGROUND == null) {
			KTable.DEFAULT_BUTTON_BACKGROUND = SWTResourceManager.getColor(154, 205, 50);
		}
		return KTable.DEFAULT_BUTTON_BACKGROUND;
	}
	

	public void setButtonColor(Color buttonColor) {
		
		// Passing null goes back to the shared default colour.
		this.buttonColor = buttonColor;
	}

	/**
	 * @return the buttonPoint
	 */
	public Point getButtonPoint() {
		// Returns the field itself, holding the size from the most recent draw.
		return buttonPoint;
	}

	/**
	 * @return the enable
	 */
	public boolean isEnable() {
		// getImage reads this flag to choose the disabled gradient colour.
		return enable;
	}

	/**
	 * @param enable
	 *            the enable to set
	 */
	public void setEnable(boolean enable) {
		this.enable = enable;
	}
}
