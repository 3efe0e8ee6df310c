/*
 * Wraps a fixed cell's text by inserting '\r' breaks wherever the running character width would
 * overflow the cell. When the result has more than one line, the needed height is worked out and
 * rows are grown through the model. The table is then refreshed and FixedCellRenderer draws the
 * rewritten text. Existing '\r' characters count as line breaks, while '\n' is copied without
 * counting or adding width.
 */
package de.eldarel.ktable.renderers;

import de.eldarel.ktable.KTable;
import de.eldarel.ktable.KTableModel;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Can wrap content.
 * 
 */
public class FixedWrapCellRenderer extends FixedCellRenderer {
	/**
	 * Wraps the content of the cell into lines and enlarges the row height if
	 * needed.
	 * */
	@Override
	public void drawCell(GC gc, Rectangle rect, int col, int row,
			Object content, boolean focus, boolean fixed, boolean clicked,
			KTableModel model) {
		StringBuilder _content = new StringBuilder();
		String string = content.toString();
		int cellWidth = 0;
		int sepRowCount = 1;// 单元格分行数 有\r则可以分行
		// The width of any image is taken out of the space available for text.
		int imageWidth = image != null ? image.getBounds().width : 0;// 添加图标宽度

		int rectReHeight = 0;// 单元格自动调整行高
		// Counts down the characters not yet measured, so that no break is added after the last
		// one.
		int charCount = string.length();

		char[] contentArray = string.toCharArray();
		int charIndex = -1;
		for (char ch : contentArray) {
			charIndex++;
			_content.append(ch);
			if (ch == '\r') {
				cellWidth = 0;
				++sepRowCount;
			} else if (ch == '\n') {

			} else {
				// A break follows this character when the width so far exceeds rect.width minus
				// its own width, 6 and the image width. For example, with width 100, no image and
				// 8-pixel characters, a break comes once the sum passes 86; none is added before
				// an existing '\r'.
				int curCharWidth = gc.getAdvanceWidth(ch);
				cellWidth += curCharWidth;
				charCount--;
				// 解决单元格标题文字过多内容不会进行回车的问题
				if (charCount > 0
						&& cellWidth > rect.width - curCharWidth - 6
								- imageWidth
						&& (charIndex + 1) < contentArray.length
						&& contentArray[charIndex + 1] != '\r') {
					// The break goes after the current character, and the next line's width starts
					// from zero.
					_content.append("\r");
					cellWidth = 0;
					++sepRowCount;
				}
			}
		}

		// Single-line content never changes row heights.
		if (sepRowCount > 1) {

			// 获取单元格所在行高和行跨度
			KTable ktable = model.getKTable();
			// Line count times font height plus 10; for example, 3 lines at 15 pixels gives 55.
			rectReHeight = sepRowCount * gc.getFontMetrics().getHeight() + 10;// 加上间距
			// 单元格高度小于重置行高并反馈 且高度大于初始行高
			if (rect.height < rectReHeight
					&& rectReHeight >= model.getRowHeight(row)
					&& rectReHeight > model.getRowHeight(row)) {
				// Rows are resized only when the needed height is larger than both the drawn
				// rectangle and the model's row height.
				int rowSpan = 0;
				int oldTotalHeight = 0;
				// 是否可用调整行高
				for (int _row = row; _row < model.getFixedHeaderRowCount(); _row++) {
					// 获取该行纵向合并项
					final Point p = ktable.getValidCell(col, _row);
					// Consecutive rows whose valid cell has y equal to row are counted; the loop
					// runs only while _row is below the fixed header row count.
					if (p.y == row) {
						rowSpan++;
					} else {
						break;
					}
				}

				if (rowSpan > 1) {// 需合并单元格
					for (int _row = row; _row < row + rowSpan; _row++) {
						oldTotalHeight += model.getRowHeight(_row);
					}
					if (rectReHeight > oldTotalHeight && rowSpan > 0) {
						// The extra height is split evenly, rounded up so that the rows reach the
						// needed height; for example, 55 needed against 40 over 2 rows adds 8 to
						// each row.
						int sepRowHeith = (rectReHeight - oldTotalHeight + rowSpan - 1)
								/ rowSpan;
						// 增加高度
						for (int _row = row; _row < row + rowSpan; _row++) {
							model.setRowHeight(_row, model.getRowHeight(_row)
									+ sepRowHeith);
						}
					}
				} else {
					// A single row gets the computed height, and the table is told that the row
					// was resized.
					model.setRowHeight(row, rectReHeight);
					ktable.refreshRowResize(row);
				}

				// Refreshes the table after either kind of resize.
				ktable.refresh();
			}
		}
		// Passes the StringBuilder with the inserted breaks, not the original content.
		super.drawCell(gc, rect, col, row, _content, focus, fixed, clicked,
				model);
	}
}
