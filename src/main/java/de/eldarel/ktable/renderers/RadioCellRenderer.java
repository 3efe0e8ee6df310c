/*
 * Draws a cell as a radio-button image beside its text, using one image loaded from the classpath
 * icon and shared by all instances. drawCell applies the font, picks the colors from focus, style
 * bits and click selection, and draws the border. It then goes through drawCheckableImage to
 * drawImage, which fills the cell and calls SWTX.drawTextImage. Finally it adds the optional
 * comment sign and restores the font. getOptimalWidth asks the cell's editor, expected to be a
 * KTableCellEditorGRadio, whether it has item keys.
 */
package de.eldarel.ktable.renderers;

import de.eldarel.ktable.KTableModel;
import de.eldarel.ktable.SWTX;
import de.eldarel.ktable.editors.KTableCellEditorGRadio;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

public class RadioCellRenderer extends DefaultCellRenderer {
	
	private boolean enable = true;
	
	/**
	 * Static, loaded once at class load. Display.getCurrent() is non-null only on a UI thread, so
	 * the class must first be loaded on one.
	 */
	private static Image image = SWTX
			.loadImageResource(Display.getCurrent(),
					"/icons/radiobutton_yes.png");
	
   public RadioCellRenderer(int style)
   {
      super(style);
   }
   
   public RadioCellRenderer()
   {
      // 32 is 0x20, which selects the second focus branch in drawCell.
      super(32);
   }

   @Override
   public int getOptimalWidth(GC gc, int col, int row, Object content, boolean fixed, KTableModel model)
   {
	   // Stays 0 when the editor's key list is null or empty, so such cells ask for no width.
	   int width = 0;
	   try{
		   @SuppressWarnings("unchecked")
		   List<String> itemsKeyList = ((KTableCellEditorGRadio)model.getCellEditor(col, row)).getItemsKeyList();
		   if(itemsKeyList != null && itemsKeyList.size() > 0) {
			   width += gc.stringExtent(content.toString()).x+8*2;
		   }
	   }catch(Exception e){
		   // Any failure, such as an editor of another type, falls back to the text width plus 16;
		   // for example, 50 px text gives 66.
		   width = gc.stringExtent(content.toString()).x+8*2;
	   }
	   return  width;
   }
    
   @Override
   public void drawCell(GC gc, Rectangle rect, int col, int row, Object content, boolean focus, boolean fixed, boolean clicked, 
		   KTableModel model)
   {
      // Paired with resetFont at the end; drawCell has no early return, so the GC font is always
      // restored.
      applyFont(gc);
		
		if(focus && (m_Style & 0x10) != 0) {
			if(model.getClickSelection() && clicked)
				drawClickCellContent(gc, rect, col, row, content, focus, fixed, clicked, model);
			else {
				rect = drawDefaultSolidCellLine(gc, rect, COLOR_LINE_LIGHTGRAY,
						COLOR_LINE_LIGHTGRAY);
				drawCheckableImage(gc, col, row, rect, content, image, 
						getForeground(), getSelectBackground());
				// Of the non-click paths, only the 0x10 branch draws a focus outline.
				gc.drawFocus(rect.x, rect.y, rect.width, rect.height);
			}
		}else if (focus && (m_Style & 0x20) != 0) {
			if(model.getClickSelection() && clicked)
				drawClickCellContent(gc, rect, col, row, content, focus, fixed, clicked, model);
			else {
				rect = drawDefaultSolidCellLine(gc, rect, COLOR_LINE_LIGHTGRAY, 
						getSelectBackground());
				drawCheckableImage(gc, col, row, rect, content, image, 
						getSelectForeground(), getSelectBackground());
			}
		} else {
			if(model.getClickSelection() && clicked)
				drawClickCellContent(gc, rect, col, row, content, focus, fixed, clicked, model);
			else {
				rect = drawDefaultSolidCellLine(
					gc,
					rect,
					COLOR_LINE_LIGHTGRAY,
					COLOR_LINE_LIGHTGRAY);
				drawCheckableImage(gc, col, row, rect, content, image,
						getForeground(), getRowBackground(row - model.getFixedHeaderRowCount()));
			}
		}
		// Drawing the "comment sign" is a decoration being outside the scope of
		// the different focus states.
		if ((m_Style & 0x80) != 0)
			drawCommentSign(gc, rect);

		resetFont(gc);
	}

	private void drawClickCellContent(GC gc, Rectangle rect, int col, int row, Object content, 
			boolean focus, boolean fixed, boolean clicked, KTableModel model) {
		rect = drawDefaultSolidCellLine(gc, rect, COLOR_CLICK_FOCUS_BG,
				COLOR_CLICK_FOCUS_BG);
		drawCheckableImage(gc, col, row, rect, content, image, 
				COLOR_CLICK_FOCUS_F, COLOR_CLICK_FOCUS_BG);
		gc.drawFocus(rect.x, rect.y, rect.width, rect.height);
	}
    
   //****************************************************
   // Helper methods for drawing with appropriate 
   // colors and images.
   //****************************************************
  protected void drawCheckableImage(GC gc, int col, int row, Rectangle rect, Object content, Image image, Color foregroundColor, Color bgColor) {
	drawImage(gc, col, row, rect, image, content.toString(),   foregroundColor, bgColor);
  }

   protected void drawImage(GC gc, int col, int row, Rectangle rect, Image image,
			String text, Color foregroundColor, Color backgroundColor) {
	   gc.setForeground(foregroundColor);
	   gc.setBackground(backgroundColor);
	   gc.fillRectangle(rect);
	   
	   // The image alignment is passed separately from the text alignment, which comes from
	   // getAlignment().
	   int imageAligment = 52;
	   // Content starts 3 px right of the cell edge and is 3 px narrower.
	   SWTX.drawTextImage(gc, text, getAlignment(), 
			   image, imageAligment, rect.x + 3, rect.y, rect.width - 3, rect.height);
	   
   }
    
   //****************************************************
   // Support for indicating ("standard") comments by
   // drawing a little black triangle on the top right
   // of the cell.
   //****************************************************

   public void setCommentIndication(boolean value)
   {
      if (value)
         m_Style |= 0x80;
      else
         m_Style &=  ~0x80;
   }

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}
	
	@Override
	public Image getImage() {
		return image;
	}

	@Override
	public void setImage(Image image) {
		// A null argument keeps the current image. The field is static, so a new image applies to
		// every RadioCellRenderer.
		if(image != null)
			this.image = image;
	}
}
