/*
 * Paints a content cell: background, then the text and image, then a focus frame and a comment
 * sign when the style asks for them, between applyFont and resetFont.
 */
package de.eldarel.ktable.renderers;

import de.eldarel.ktable.KTableModel;
import de.eldarel.ktable.SWTX;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

/**
 * 显示内容的toString()文字, 有图片时画在文字左边.
 */
public class TextCellRenderer extends DefaultCellRenderer {

	public TextCellRenderer() {
		super(32);
	}

	public TextCellRenderer(int style) {
		super(style);
	}

	public void drawCell(GC gc, Rectangle rect, int col, int row, Object content, boolean focus, boolean fixed,
			boolean clicked, KTableModel model) {
		applyFont(gc);
		// The rectangle returned here replaces rect for every later step, so the text, the focus
		// frame and the comment sign all use it.
		rect = drawCellBackground(gc, rect, row, focus, model);
		SWTX.drawTextImage(gc, content == null ? "" : content.toString(), getAlignment(), image, 49, rect.x + 3,
				rect.y, rect.width - 6, rect.height);
		// The frame needs both focus and the 0x10 style bit.
		if (focus && (m_Style & 0x10) != 0) {
			gc.drawFocus(rect.x, rect.y, rect.width, rect.height);
		}
		if ((m_Style & 0x80) != 0) {
			drawCommentSign(gc, rect);
		}
		resetFont(gc);
	}
}
