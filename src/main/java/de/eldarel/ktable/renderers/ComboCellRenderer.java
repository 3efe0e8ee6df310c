/*
 * Paints a KTable cell as a drop-down: its text with a chevron icon loaded once for all instances.
 * drawCell picks line, fill and text colours from the focus flag, the 0x10 and 0x20 style bits and
 * click selection, then passes them through drawCheckableImage to drawImage. drawImage fills the
 * cell and hands text and icon to SWTX.drawTextImage. The 0x80 bit, set by setCommentIndication,
 * adds a comment sign, and applyFont and resetFont are called before and after all the painting.
 */
package de.eldarel.ktable.renderers;

import de.eldarel.ktable.KTableModel;
import de.eldarel.ktable.SWTX;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * 下拉框
 * 
 */
public class ComboCellRenderer extends DefaultCellRenderer {
	private boolean enable = true;// 控制是否可用
	/**
	 * Loaded once, from the display current on the thread that first uses the class, and shared
	 * by all instances.
	 */
	private static final Image CHEVRON = SWTX.loadImageResource(Display.getCurrent(), "/icons/chevron.png");
	private Image image = CHEVRON;

	/**
	 * Constructor with a different (specialized) style, ensure you are passing
	 * the alignment (1-9) key pad style and not use absolute integers.
	 */
	public ComboCellRenderer(int _Style) {
		super(_Style);
	}

	public ComboCellRenderer() {
		super(32);
	}

	/**
	 * 文字宽度加上两侧的边距一共16
	 */
	@Override
	public int getOptimalWidth(GC gc, int col, int row, Object content, boolean fixed, KTableModel model) {
		// Text extent plus 16 pixels; for example, text 50 pixels wide gives 66. content must not
		// be null.
		return gc.stringExtent(content.toString()).x + 16;
	}

	@Override
	public void drawCell(GC gc, Rectangle rect, int col, int row, Object content, boolean focus, boolean fixed,
			boolean clicked, KTableModel model) {
		applyFont(gc);
		if (focus && (m_Style & 0x10) != 0) {
			if (model.getClickSelection() && clicked) {
				this.drawClickCellContent(gc, rect, col, row, content, focus, fixed, clicked, model);
			} else {
				// This focus branch fills with the selection background but keeps the normal
				// foreground for the text, then draws a focus outline on top.
				rect = drawDefaultSolidCellLine(gc, rect, COLOR_LINE_LIGHTGRAY, COLOR_LINE_LIGHTGRAY);
				drawCheckableImage(gc, col, row, rect, content, image, this.getForeground(), this.getSelectBackground());

				gc.drawFocus(rect.x, rect.y, rect.width, rect.height);
			}
		} else if (focus && (m_Style & 0x20) != 0) {
			if (model.getClickSelection() && clicked) {
				this.drawClickCellContent(gc, rect, col, row, content, focus, fixed, clicked, model);
			} else {
				// Select foreground and background throughout, with no focus outline in this
				// branch.
				rect = drawDefaultSolidCellLine(gc, rect, COLOR_LINE_LIGHTGRAY, this.getSelectBackground());
				drawCheckableImage(gc, col, row, rect, content, image, this.getSelectForeground(),
						this.getSelectBackground());
			}
		} else {
			if (model.getClickSelection() && clicked) {
				this.drawClickCellContent(gc, rect, col, row, content, focus, fixed, clicked, model);
			} else {
				rect = drawDefaultSolidCellLine(gc, rect, COLOR_LINE_LIGHTGRAY, COLOR_LINE_LIGHTGRAY);
				// The row background index is offset by the fixed header row count.
				drawCheckableImage(gc, col, row, rect, content, image, this.getForeground(),
						this.getRowBackground(row - model.getFixedHeaderRowCount()));
			}
		}
		if ((m_Style & 0x80) != 0) {
			// Drawn after the content, on the rectangle returned by the last line-drawing call.
			drawCommentSign(gc, rect);
		}
		resetFont(gc);
	}

	private void drawClickCellContent(GC gc, Rectangle rect, int col, int row, Object content, boolean focus,
			boolean fixed, boolean clicked, KTableModel model) {
		// Click-selected look: lines and fill in the click background, text in the click
		// foreground, and a focus outline last.
		rect = drawDefaultSolidCellLine(gc, rect, DefaultCellRenderer.COLOR_CLICK_FOCUS_BG,
				DefaultCellRenderer.COLOR_CLICK_FOCUS_BG);
		drawCheckableImage(gc, col, row, rect, content, image, DefaultCellRenderer.COLOR_CLICK_FOCUS_F,
				DefaultCellRenderer.COLOR_CLICK_FOCUS_BG);
		gc.drawFocus(rect.x, rect.y, rect.width, rect.height);
	}

	protected void drawCheckableImage(GC gc, int col, int row, Rectangle rect, Object content, Image image,
			Color foregroundColor, Color bgColor) {
		// content.toString() is called here, so null content cannot reach drawImage.
		drawImage(gc, col, row, rect, image, content.toString(), foregroundColor, bgColor);
	}

	protected void drawImage(GC gc, int col, int row, Rectangle rect, Image image, String text,
			Color foregroundColor, Color bgColor) {
		gc.setForeground(foregroundColor);
		gc.setBackground(bgColor);
		// Fills with the background colour first; the foreground stays set for the text.
		gc.fillRectangle(rect);

		// 绘制下拉图标
		int imageAligment = 52;
		// The icon gets alignment 52 and the text gets getAlignment(); the area starts 3 pixels in
		// and is 3 pixels narrower.
		SWTX.drawTextImage(gc, text, this.getAlignment(), image, imageAligment,
				rect.x + 3, rect.y, rect.width - 3, rect.height);
	}

	/**
	 * Sets or clears bit 0x80 in m_Style, which drawCell reads after painting the content.
	 */
	public void setCommentIndication(boolean value) {
		if (value)
			m_Style |= 0x80;
		else
			m_Style &= ~0x80;
	}

	/**
	 *enable
	 */
	public boolean isEnable() {
		return enable;
	}

	/**
	 * enable to set
	 */
	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	@Override
	public Image getImage() {
		// Returns the icon currently in use, which setImage replaces only with a non-null image.
		return image;
	}

	/**
	 * 设置下拉图标, null时保持原图标
	 * 
	 * @param image
	 * 
	 */
	@Override
	public void setImage(Image image) {
		if (image != null) {
			this.image = image;
		}
	}
}
