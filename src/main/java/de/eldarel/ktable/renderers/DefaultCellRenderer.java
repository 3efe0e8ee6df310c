/*
 * Shared base for renderers. It measures content width, paints grid lines and the cell background,
 * and takes colours from its own settings, the KTable static defaults or system colours.
 * Subclasses call drawCellBackground first, draw content in the returned inner rectangle, and pair
 * applyFont with resetFont around any work with their own font.
 */
package de.eldarel.ktable.renderers;

import de.eldarel.ktable.KTable;
import de.eldarel.ktable.KTableCellRenderer;
import de.eldarel.ktable.KTableModel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * 渲染器的基类: 颜色、字体、对齐方式、图片和画格线等公共部分.
 * 样式位: 0x10 焦点在单元格上时画焦点框, 0x20 焦点在行上时用选中颜色, 0x80 画批注标记.
 * 颜色和字体为null时使用默认值.
 */
public abstract class DefaultCellRenderer implements KTableCellRenderer {
	/** 格线颜色 */
	public static final Color COLOR_LINE_LIGHTGRAY = new Color(221, 221, 221);
	/** 点击选中时的背景色 */
	public static final Color COLOR_CLICK_FOCUS_BG = new Color(204, 224, 255);
	/** 点击选中时的文字颜色 */
	public static final Color COLOR_CLICK_FOCUS_F = new Color(0, 0, 0);

	/**
	 * Style bits read by drawCellBackground and subclasses, as listed in the class comment.
	 */
	protected int m_Style;
	protected Image image;
	/**
	 * The default 49 is horizontal left (1) plus vertical centre (48), in SWTX codes.
	 */
	private int m_Alignment = 49;
	private Color m_Foreground, m_Background, m_SelectBackground, m_SelectForeground, m_EvenBackground;
	/**
	 * m_SavedFont holds the GC font that applyFont replaced, until resetFont restores it.
	 */
	private Font m_Font, m_SavedFont;

	public DefaultCellRenderer(int style) {
		m_Style = style;
	}

	/**
	 * 最长一行文字的宽度加上图片和边距.
	 */
	public int getOptimalWidth(GC gc, int col, int row, Object content, boolean fixed, KTableModel model) {
		applyFont(gc);
		int width = 0;
		// String.valueOf turns null content into the text "null", which is then measured. split
		// without a limit drops trailing empty lines, which add no width.
		for (String line : String.valueOf(content).split("\r\n|\r|\n")) {
			width = Math.max(width, gc.stringExtent(line).x);
		}
		resetFont(gc);
		Image cellImage = getImage();
		// Example: a widest line of 40 px and a 16 px image give 40 + 8 + 18 = 66.
		return width + 8 + (cellImage == null ? 0 : cellImage.getBounds().width + 2);
	}

	/**
	 * 画格线并填充背景(焦点在行上时用选中颜色, 其余按行取背景), 设好文字颜色, 返回格线以内的区域.
	 */
	protected Rectangle drawCellBackground(GC gc, Rectangle rect, int row, boolean focus, KTableModel model) {
		boolean selected = focus && (m_Style & 0x20) != 0;
		// The row index is shifted by the header row count, so the first row after the headers
		// counts as even (0).
		Color background = selected ? getSelectBackground()
				: getRowBackground(row - model.getFixedHeaderRowCount());
		// When selected, the bottom line takes the selection colour so the row reads as one band;
		// vertical lines stay grey.
		rect = drawDefaultSolidCellLine(gc, rect, COLOR_LINE_LIGHTGRAY, selected ? background : COLOR_LINE_LIGHTGRAY);
		gc.setBackground(background);
		gc.fillRectangle(rect);
		gc.setForeground(selected ? getSelectForeground() : getForeground());
		return rect;
	}

	/**
	 * 在右边画竖线, 在下边画横线, 返回线以内的区域.
	 */
	protected Rectangle drawDefaultSolidCellLine(GC gc, Rectangle rect, Color vertColor, Color horizColor) {
		// The lines sit on the last pixel column and row, so the returned rectangle is one pixel
		// smaller in each direction.
		int right = rect.x + rect.width - 1, bottom = rect.y + rect.height - 1;
		gc.setForeground(vertColor);
		gc.drawLine(right, rect.y, right, bottom);
		gc.setForeground(horizColor);
		gc.drawLine(rect.x, bottom, right, bottom);
		return new Rectangle(rect.x, rect.y, rect.width - 1, rect.height - 1);
	}

	/**
	 * 在右上角画一个黑色小三角作为批注标记.
	 */
	protected void drawCommentSign(GC gc, Rectangle rect) {
		int right = rect.x + rect.width;
		gc.setBackground(gc.getDevice().getSystemColor(SWT.COLOR_BLACK));
		// A filled triangle with 5-pixel legs at the top right corner.
		gc.fillPolygon(new int[] { right - 5, rect.y, right, rect.y, right, rect.y + 5 });
	}

	protected void applyFont(GC gc) {
		if (m_Font != null) {
			// Only the first apply of a pair saves, so repeated applies still restore the original
			// font.
			if (m_SavedFont == null) {
				m_SavedFont = gc.getFont();
			}
			gc.setFont(m_Font);
		}
	}

	protected void resetFont(GC gc) {
		if (m_SavedFont != null) {
			gc.setFont(m_SavedFont);
			m_SavedFont = null;
		}
	}

	/**
	 * 行背景: 设置了背景色时用它, 否则偶数行用偶数行背景色.
	 */
	public Color getRowBackground(int row) {
		Color even = m_EvenBackground != null ? m_EvenBackground : KTable.DEFAULT_EVEN_BACKGROUND;
		// An explicit background wins over the even-row colour; with neither, the list background
		// system colour is used. Example: with no explicit colour and an even colour set, row 2
		// gets the even colour and row 3 the system colour.
		if (m_Background == null && row % 2 == 0 && even != null) {
			return even;
		}
		return m_Background != null ? m_Background
				: Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND);
	}

	public int getAlignment() {
		return m_Alignment;
	}

	public void setAlignment(int alignment) {
		m_Alignment = alignment;
	}

	public Color getForeground() {
		// Display.getCurrent is used, so this must run on the UI thread.
		return m_Foreground != null ? m_Foreground : Display.getCurrent().getSystemColor(SWT.COLOR_LIST_FOREGROUND);
	}

	public void setForeground(Color foreground) {
		m_Foreground = foreground;
	}

	public void setBackground(Color background) {
		m_Background = background;
	}

	public Color getSelectBackground() {
		return m_SelectBackground != null ? m_SelectBackground : KTable.DEFAULT_SELECT_BACKGROUND;
	}

	public void setSelectBackground(Color selectBackground) {
		m_SelectBackground = selectBackground;
	}

	public Color getSelectForeground() {
		return m_SelectForeground != null ? m_SelectForeground : KTable.DEFAULT_SELECT_FOREGROUND;
	}

	public void setSelectForeground(Color selectForeground) {
		m_SelectForeground = selectForeground;
	}

	public void setEvenBackground(Color evenBackground) {
		m_EvenBackground = evenBackground;
	}

	public Font getFont() {
		return m_Font;
	}

	public void setFont(Font font) {
		m_Font = font;
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}
}
