/*
 * Draws a table cell as text next to an optional image, with colors chosen by focus state and
 * style bits. drawCell picks one of three color schemes (focus with bit 0x10, focus with bit 0x20,
 * or no focus), or the click-focus scheme when the model uses click selection and the cell is
 * clicked. It then goes through drawCheckableImage to drawImage, which fills the background and
 * hands the text and image to SWTX.drawTextImage. The enable flag switches drawing to a grayed
 * image copy and a gray text color. Style bit 0x80, set through setCommentIndication, adds the
 * comment triangle after the content.
 */
package de.eldarel.ktable.renderers;

import de.eldarel.ktable.KTableModel;
import de.eldarel.ktable.SWTX;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * 带超链接功能的单元格渲染器<br>
 */
public class LinkCellRenderer extends DefaultCellRenderer {
	
	/**
	 * When false, drawImage draws a grayed copy of the image and uses the disabled text color
	 * instead of the given one.
	 */
	private boolean enable = true;
	
   public static final int SIGN_IMAGE = 1<<31;
   public static final int SIGN_X = 1<<30;
   public static final int SIGN_CHECK = 1<<29;
   
   /**
    * These colors are allocated on the default display when the class loads and are held for the
    * lifetime of the class.
    */
   public static final Color COLOR_FILL = new Color(Display.getDefault(), 206, 206, 206);
   
   public static final Color BORDER_DARK = new Color(Display.getDefault(), 90, 90, 57);
   
   public static final Color BORDER_LIGHT = new Color(Display.getDefault(), 156, 156, 123);
   
   public static final Color DISENABLE_COLOR = new Color(Display.getDefault(), 113, 111, 110);
   
   public static final Color COLOR_BTN_TEXT = new Color(Display.getDefault(), 0, 0, 0);
   
   /**
    * Static, so one value is shared by every instance and is added to each text width in
    * getOptimalWidth.
    */
   public static int SPANWIDTH = 0;
   
   public LinkCellRenderer(int style)
   {
      super(style);
   }
   
   public LinkCellRenderer()
   {
      // 80 is 0x50, so the default style includes bit 0x10, which selects the first focus branch
      // in drawCell.
      super(80);
   }

   @Override
   public int getOptimalWidth(GC gc, int col, int row, Object content, boolean fixed, KTableModel model)
   {
	   // content must be non-null; for example, a 40 px text extent in the GC's current font with
	   // SPANWIDTH 0 gives 40.
	   return gc.stringExtent(content.toString()).x+SPANWIDTH;
   }
    
	@Override
	public void drawCell(GC gc, Rectangle rect, int col, int row, Object content, 
			boolean focus, boolean fixed, boolean clicked, KTableModel model) {
		// In each branch, a clicked cell under click selection overrides the focus colors.
		if(focus && (m_Style & 0x10) != 0) {
			if(model.getClickSelection() && clicked)
				drawClickCellContent(gc, rect, col, row, content, focus, fixed, clicked, model);
			else {
				rect = drawDefaultSolidCellLine(gc, rect, COLOR_LINE_LIGHTGRAY,
						getSelectBackground());
				drawCheckableImage(gc, col, row, rect, content, 
						getSelectForeground(), getSelectBackground(), clicked);
			}
		}else if (focus && (m_Style & 0x20) != 0) {
			if(model.getClickSelection() && clicked)
				drawClickCellContent(gc, rect, col, row, content, focus, fixed, clicked, model);
			else {
				rect = drawDefaultSolidCellLine(gc, rect, COLOR_LINE_LIGHTGRAY, 
						getSelectBackground());
				drawCheckableImage(gc, col, row, rect, content, 
						getSelectForeground(), getSelectBackground(), clicked);
			}
		} else {
			if(model.getClickSelection() && clicked)
				drawClickCellContent(gc, rect, col, row, content, focus, fixed, clicked, model);
			else {
				// The row background is indexed from the first data row, because the fixed header
				// rows are subtracted.
				rect = drawDefaultSolidCellLine(
					gc,
					rect,
					COLOR_LINE_LIGHTGRAY,
					COLOR_LINE_LIGHTGRAY);
				drawCheckableImage(gc, col, row, rect, content, 
						getForeground(), getRowBackground(row - model.getFixedHeaderRowCount()), clicked);
			}
		}
		// Drawing the "comment sign" is a decoration being outside the scope of
		// the different focus states.
		if ((m_Style & 0x80) != 0)
			drawCommentSign(gc, rect);
	}

	private void drawClickCellContent(GC gc, Rectangle rect, int col, int row, Object content, 
			boolean focus, boolean fixed, boolean clicked, KTableModel model) {
		// The returned rectangle is the area left for content, and the focus outline is drawn
		// around exactly that area.
		rect = drawDefaultSolidCellLine(gc, rect, COLOR_CLICK_FOCUS_BG,
				COLOR_CLICK_FOCUS_BG);
		drawCheckableImage(gc, col, row, rect, content, COLOR_CLICK_FOCUS_F, COLOR_CLICK_FOCUS_BG, clicked);
		// The outline is drawn after the fill so the fill does not cover it.
		gc.drawFocus(rect.x, rect.y, rect.width, rect.height);
	}
    
   //****************************************************
   // Helper methods for drawing with appropriate 
   // colors and images.
   //****************************************************
   protected void drawCheckableImage(GC gc, int col, int row, Rectangle rect, Object content, 
		   Color textColor, Color bgColor, boolean clicked) {
      boolean checked = true;
      if(clicked) {
    	  drawImage(gc, col, row, rect, image, content.toString(), textColor, bgColor);
      } else
    	  drawImage(gc, col, row, rect, image, content.toString(), textColor, bgColor);
      
   }

   protected void drawImage(GC gc, int col, int row, Rectangle rect, Image image,
			String text, Color textColor, Color backgroundColor) {
	   
	   gc.setBackground(backgroundColor);
	   
	   // Stays the caller's image unless the renderer is disabled.
	   Image _image = image;
	   
	   if(isEnable()) {
		   gc.setForeground(textColor);
	   } else {
		   // disabled: draw a grayed copy of the image, disposed after drawing
		   if(image != null)
			   _image = new Image(null, image, SWT.IMAGE_GRAY);
		   gc.setForeground(ButtonCellRenderer.DISENABLE_COLOR);
	   }
	   
	   // Filling first clears whatever the cell previously showed before the text and image are
	   // drawn.
	   gc.fillRectangle(rect);
	   
	   int aligment = 55;
	   
	   int imageWidth = (image == null ? 0 : image.getBounds().width);
	   		
	   int x = rect.x+1;
	   
	   // With text present, the start moves left by half the image width; for example, rect.x 10
	   // with a 16 px image gives x = 10 + 1 - 8 = 3.
	   if(text != null && text.length() > 0)
		   x = rect.x+1 - imageWidth/2;
	   
	   SWTX.drawTextImage(gc, text, aligment, 
			   _image, aligment, 
			   x, rect.y, rect.width-3, rect.height);
	   
	   
	   // Only the grayed copy is disposed; when enabled, _image is the caller's image and must
	   // stay alive.
	   if(!isEnable() && _image != null)
		   _image.dispose();
   }
    
   //****************************************************
   // Support for indicating ("standard") comments by
   // drawing a little black triangle on the top right
   // of the cell.
   //****************************************************

   public void setCommentIndication(boolean value)
   {
      // Sets or clears bit 0x80, which drawCell tests to draw the comment sign.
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
}
