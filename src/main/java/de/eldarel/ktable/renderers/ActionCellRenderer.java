/*
 * Paints a KTable cell as text beside an image, using a shared calendar icon when no image has
 * been set. drawCell picks line, fill and text colours from the focus flag, the 0x10 and 0x20
 * style bits and the model's click selection. It then passes them through drawCheckableImage to
 * drawImage, which fills the cell and hands text and image to SWTX.drawTextImage. The 0x80 style
 * bit, toggled by setCommentIndication, adds a comment sign once the content is drawn. applyFont
 * is called before any painting and resetFont after all of it.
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
 * This renderer is used to edit the calendar content.
 * 
 */
public class ActionCellRenderer extends DefaultCellRenderer {
	private boolean enable = true;// 控制是否可用
	/**
	 * Loaded once, when the class is initialised, from the display current on that thread, and
	 * shared by every instance as the fallback icon.
	 */
	public final static Image IMAGE_CALENDAR = SWTX.loadImageResource(
			Display.getCurrent(), "/icons/calendar.png");
	/**
	 * Per-instance icon; while it is null, drawImage uses IMAGE_CALENDAR instead.
	 */
	private Image image;

	/**
	 * Constructor with a different (specialized) style, ensure you are passing
	 * the alignment (1-9) key pad style and not use absolute integers.
	 */
	public ActionCellRenderer(int _Style) {
		super(_Style);
	}

	public ActionCellRenderer() {
		super(32);

	}

	/**
	 * 文字宽度加上两侧的边距一共16
	 */
	@Override
	public int getOptimalWidth(GC gc, int col, int row, Object content,
			boolean fixed, KTableModel model) {
		// Text extent plus 16 pixels; for example, text 60 pixels wide gives 76. content must not
		// be null because toString is called on it.
		return gc.stringExtent(content.toString()).x + 16;
	}

	@Override
	public void drawCell(GC gc, Rectangle rect, int col, int row,
			Object content, boolean focus, boolean fixed, boolean clicked,
			KTableModel model) {
		applyFont(gc);
		if (focus && (m_Style & 0x10) != 0) {
			// In each branch, a click-selected cell is painted with the click colours, whatever
			// the style bits say.
			if (model.getClickSelection() && clicked) {
				this.drawClickCellContent(gc, rect, col, row, content, focus,
						fixed, clicked, model);
			} else {
				// The rectangle returned here replaces rect, so the fill, image and focus outline
				// all use what drawDefaultSolidCellLine returns rather than the original bounds.
				rect = drawDefaultSolidCellLine(gc, rect, COLOR_LINE_LIGHTGRAY,
						COLOR_LINE_LIGHTGRAY);
				// The row background index is offset by the fixed header row count in this branch.
				drawCheckableImage(gc, col, row, rect, content, image,
						this.getForeground(), this.getRowBackground(row
								- model.getFixedHeaderRowCount()));

				// The focus outline is drawn last so that it sits on top of the fill and text.
				gc.drawFocus(rect.x, rect.y, rect.width, rect.height);
			}
		} else if (focus && (m_Style & 0x20) != 0) {
			if (model.getClickSelection() && clicked) {
				this.drawClickCellContent(gc, rect, col, row, content, focus,
						fixed, clicked, model);
			} else {
				// The selection background is used both as the second line colour and as the fill,
				// with the select foreground for the text; no focus outline is drawn in this
				// branch.
				rect = drawDefaultSolidCellLine(gc, rect, COLOR_LINE_LIGHTGRAY,
						this.getSelectBackground());
				drawCheckableImage(gc, col, row, rect, content, image,
						this.getSelectForeground(), this.getSelectBackground());
			}
		} else {
			if (model.getClickSelection() && clicked) {
				this.drawClickCellContent(gc, rect, col, row, content, focus,
						fixed, clicked, model);
			} else {
				rect = drawDefaultSolidCellLine(gc, rect, COLOR_LINE_LIGHTGRAY,
						COLOR_LINE_LIGHTGRAY);
				drawCheckableImage(gc, col, row, rect, content, image,
						this.getForeground(), this.getRowBackground(row));
			}
		}
		// 画指示
		if ((m_Style & 0x80) != 0) {
			// Drawn after the content so that the sign stays visible; it uses the rectangle
			// returned by the last line-drawing call.
			drawCommentSign(gc, rect);
		}
		resetFont(gc);
	}

	/**
	 * Click-selected look: lines and fill in the click background, text in the click foreground,
	 * and a focus outline on top.
	 */
	private void drawClickCellContent(GC gc, Rectangle rect, int col, int row,
			Object content, boolean focus, boolean fixed, boolean clicked,
			KTableModel model) {
		rect = drawDefaultSolidCellLine(gc, rect,
				DefaultCellRenderer.COLOR_CLICK_FOCUS_BG,
				DefaultCellRenderer.COLOR_CLICK_FOCUS_BG);
		drawCheckableImage(gc, col, row, rect, content, image,
				DefaultCellRenderer.COLOR_CLICK_FOCUS_F,
				DefaultCellRenderer.COLOR_CLICK_FOCUS_BG);

		gc.drawFocus(rect.x, rect.y, rect.width, rect.height);
	}

	protected void drawCheckableImage(GC gc, int col, int row, Rectangle rect,
			Object content, Image image, Color foregroundColor, Color bgColor) {
		// content.toString() is called here, so null content cannot reach drawImage.
		drawImage(gc, col, row, rect, image, content.toString(),
				foregroundColor, bgColor);
	}

	protected void drawImage(GC gc, int col, int row, Rectangle rect,
			Image image, String text, Color foregroundColor, Color bgColor) {
		gc.setForeground(foregroundColor);
		gc.setBackground(bgColor);
		// The fill uses the background colour; the foreground stays set for the text that
		// drawTextImage draws next.
		gc.fillRectangle(rect);

		// image
		if (image == null) {
			// Only the parameter is reassigned, so the field stays null and this fallback is
			// applied again on every draw.
			image = IMAGE_CALENDAR;
		}

		int imageAligment = 52;
		// The image gets alignment 52, separate from the text alignment taken from getAlignment();
		// the drawing area starts 1 pixel in and is 3 pixels narrower than rect.
		SWTX.drawTextImage(gc, text, this.getAlignment(), image, imageAligment,
				rect.x + 1, rect.y, rect.width - 3, rect.height);
	}

	/**
	 * Sets or clears bit 0x80 in m_Style, which drawCell checks after painting the content.
	 */
	public void setCommentIndication(boolean value) {
		if (value)
			m_Style |= 0x80;
		else
			m_Style &= ~0x80;
	}

	/**
	 * @return the enable
	 */
	public boolean isEnable() {
		return enable;
	}

	/**
	 * @param enable
	 *            the enable to set
	 */
	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	@Override
	public Image getImage() {
		// Returns only the field, so this is null while the calendar fallback is being drawn.
		return image;
	}

	@Override
	public void setImage(Image image) {
		// Passing null goes back to the IMAGE_CALENDAR fallback on the next draw.
		this.image = image;
	}
}
