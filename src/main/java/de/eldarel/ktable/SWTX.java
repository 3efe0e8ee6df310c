/*
 * Static helpers: one loads an image from the class path, and one lays out multi-line text beside
 * an image inside a rectangle. The combined alignment codes use the low nibble for horizontal and
 * the high nibble for vertical placement, and both are resolved by align.
 */
package de.eldarel.ktable;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * 绘制和资源的工具方法.
 * 对齐方式: 水平 1 左, 4 右, 7 居中; 垂直 16 上, 32 下, 48 居中; 二者相加使用, 如49, 52, 55.
 */
public class SWTX {

	/**
	 * 从类路径加载图片, 如"/icons/chevron.png"; 找不到时返回null.
	 */
	public static Image loadImageResource(Display display, String path) {
		// The lookup is relative to this class. The stream is closed in finally even if Image
		// construction throws.
		InputStream in = SWTX.class.getResourceAsStream(path);
		if (in == null) {
			return null;
		}
		try {
			return new Image(display, in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 在区域(x, y, w, h)内按对齐方式绘制文字和图片. 文字中的'\r'为换行.
	 * 图片靠左或靠右时文字排在其余的位置; 图片水平居中时紧跟在文字之后, 无文字时居中.
	 */
	public static void drawTextImage(GC gc, String text, int textAlign, Image image,
			int imageAlign, int x, int y, int w, int h) {
		// Null or empty text gives no lines. Limit -1 keeps trailing empty lines, so "a\n" counts
		// as two lines of height.
		String[] lines = (text == null || text.length() == 0) ? new String[0] : text.split("\r\n|\r|\n", -1);
		int lineHeight = gc.getFontMetrics().getHeight();
		int textWidth = 0;
		for (String line : lines) {
			textWidth = Math.max(textWidth, gc.stringExtent(line).x);
		}
		Rectangle img = image == null ? new Rectangle(0, 0, 0, 0) : image.getBounds();
		int textX = x, textW = w;
		// An image on the left moves the text area right by its width plus 2 pixels; an image on
		// the right only narrows the area.
		if (image != null && (imageAlign & 0x0F) == 1) {
			textX = x + img.width + 2;
			textW = w - img.width - 2;
		} else if (image != null && (imageAlign & 0x0F) == 4) {
			textW = w - img.width - 2;
		}
		int blockX = align(textAlign & 0x0F, textX, textW, textWidth);
		// The whole block of lines times lineHeight is placed vertically as one unit.
		int textY = align(textAlign & 0xF0, y, h, lines.length * lineHeight);
		for (int i = 0; i < lines.length; i++) {
			// Each line is aligned on its own within the text area. blockX, which uses the widest
			// line, serves only to place a centred image.
			int lineX = align(textAlign & 0x0F, textX, textW, gc.stringExtent(lines[i]).x);
			gc.drawString(lines[i], lineX, textY + i * lineHeight, true);
		}
		if (image != null) {
			int imageX = align(imageAlign & 0x0F, x, w, img.width);
			// Example: centred text 60 px wide in a 100 px area starts at 20, so a centred image
			// is drawn at 80.
			if ((imageAlign & 0x0F) != 1 && (imageAlign & 0x0F) != 4 && lines.length > 0) {
				imageX = blockX + textWidth;
			}
			gc.drawImage(image, imageX, align(imageAlign & 0xF0, y, h, img.height));
		}
	}

	/** 按对齐方式(1/16 靠前, 4/32 靠后, 其余居中)求起点 */
	private static int align(int alignment, int start, int size, int length) {
		// Example: alignment 48 with start 10, size 30 and length 10 gives 10 + 10 = 20.
		if (alignment == 1 || alignment == 16) {
			return start;
		} else if (alignment == 4 || alignment == 32) {
			return start + size - length;
		}
		return start + (size - length) / 2;
	}
}
