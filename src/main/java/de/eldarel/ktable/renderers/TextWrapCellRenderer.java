/*
 * Wraps text by inserting "\r" breaks wherever the summed character widths exceed the cell width
 * less a 10 px margin and the image width. It then grows the row, or the rows a merged cell spans,
 * to fit the lines. Finally it draws through TextCellRenderer using its own image. The height
 * changes modify the model and refresh the table from inside the draw call.
 */
package de.eldarel.ktable.renderers;

import de.eldarel.ktable.KTable;
import de.eldarel.ktable.KTableModel;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;

public class TextWrapCellRenderer extends TextCellRenderer {
	
	private Image image = null;

	@Override
	public void drawCell(GC gc, Rectangle rect, int col, int row,
			Object content, boolean focus, boolean fixed, boolean clicked,
			KTableModel model) {
		applyFont(gc);
		String string = content.toString();
		int cellWidth = 0, sepRowCount = 1;
		StringBuilder _content = new StringBuilder();
		
		int imageWidth = (image == null ? 0 : image.getBounds().width);
		// insert a line break whenever the text exceeds the cell width (not after the last char)
		for(int charCount = string.length(), i = 0; i < string.length(); i++){
			char ch = string.toCharArray()[i];
			cellWidth += gc.getAdvanceWidth(ch);
			_content.append(ch);
			// The --charCount check avoids a break after the last character; for example, with
			// width 100 and no image the limit is 90, so the character that pushes the total to 91
			// is kept and a break follows it.
			if(--charCount > 0 && cellWidth > rect.width - 10 - imageWidth){
				_content.append("\r");
				cellWidth = 0;
				sepRowCount ++;
			}
		}
		
		if(sepRowCount > 1){
			KTable ktable = model.getKTable();
			
			// For example, 3 lines at a 15 px font height need 3 * 15 + 10 = 55 px.
			int rectReHeight = sepRowCount * gc.getFontMetrics().getHeight() + 10;
			if(rect.height < rectReHeight){
				if(rectReHeight >= model.getRowHeight(row) && rectReHeight > model.getRowHeight(row)){
					int rowSpan = 0;
					// Counts consecutive rows whose valid cell in this column starts at row, which
					// is the number of rows this merged cell spans.
					for (int j = row; j < model.getRowCount(); j++) {
						if(ktable.getValidCell(col, j).y == row)
							rowSpan ++;
						else break;
					}
					if(rowSpan > 1){
						int totalRowHeight = 0;
						for (int k = row; k < row + rowSpan; k++) {
							totalRowHeight += model.getRowHeight(k);
						}
						
						if(rectReHeight > totalRowHeight && rowSpan > 0){
							// Ceiling division spreads the shortfall; for example, 25 px over 2
							// rows gives (25 + 1) / 2 = 13 each, 26 in total.
							int sepRowHeith = (rectReHeight-totalRowHeight+rowSpan-1)/rowSpan;
							for (int k = row; k < row + rowSpan; k++) {
								model.setRowHeight(k, model.getRowHeight(k)+sepRowHeith);
							}
						}
					} else {
						// A single row is set directly to the required height.
						model.setRowHeight(row, rectReHeight);
						ktable.refreshRowResize(row);
					}
					
					ktable.refresh();
				}
			}
		}
		
		// Hands this class's image to the superclass so its drawing shows it, since getImage and
		// setImage here use a separate field.
		super.setImage(image);
		super.drawCell(gc, rect, col, row, _content, focus, fixed, clicked, model);
	}

	@Override
	public Image getImage() {
		return image;
	}

	@Override
	public void setImage(Image image) {
		this.image = image;
	}

}
