/*
 * Draws a table whose contents, sizes and merged spans come from a KTableModel, and turns mouse
 * and key input into selection, listener calls and cell editors. Column and row start positions
 * are recomputed from the model on every paint and hit test by getStarts. The scroll offset is
 * subtracted only from the first non-fixed index onward, so fixed rows and columns stay in place.
 * redraw always refits the scroll bars first, which also clamps m_OffsetX and m_OffsetY, and
 * scroll bar selections write the offsets back. Merged cells are resolved through getValidCell,
 * and each owning cell is painted once over its whole span.
 */
package de.eldarel.ktable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;

/**
 * 表格控件. 按模型绘制固定行列(表头)和内容单元格, 合并的单元格画在整个合并区域上;
 * 内容区按像素滚动, 固定行列始终可见. 单击选中单元格(SWT.FULL_SELECTION时整行高亮)并通知监听器,
 * 按编辑器的激活方式打开单元格编辑器, 鼠标悬停时显示模型的提示.
 */
public class KTable extends Canvas {

	/** 选中行背景色 */
	public static Color DEFAULT_SELECT_BACKGROUND = new Color(51, 153, 255);
	/** 选中行文字颜色 */
	public static Color DEFAULT_SELECT_FOREGROUND = new Color(255, 255, 255);
	/** 偶数行背景色, 为null时与普通背景相同 */
	public static Color DEFAULT_EVEN_BACKGROUND = null;
	/** 按钮颜色, ButtonCellRenderer第一次使用时填入 */
	public static Color DEFAULT_BUTTON_BACKGROUND = null;

	/**
	 * Source of all sizes, contents, renderers and editors. While it is null, painting only fills
	 * the background and hit tests return null.
	 */
	private KTableModel m_Model;
	/** 当前打开的编辑器, 编辑器关闭时自己清除 */
	KTableCellEditor m_CellEditor;
	/**
	 * Taken from SWT.FULL_SELECTION in the constructor style. When true, the focus look covers
	 * every non-fixed cell of m_FocusRow, not just m_FocusCol.
	 */
	private final boolean m_FullSelection;
	/**
	 * Focused content cell, set by a left click on a non-fixed cell; -1 means none. Return and
	 * space are ignored while m_FocusRow is negative.
	 */
	private int m_FocusCol = -1, m_FocusRow = -1;
	/**
	 * Fixed cell under a pressed button, passed to renderers as clicked until the next MouseUp
	 * resets both to -1 and redraws.
	 */
	private int m_ClickCol = -1, m_ClickRow = -1;
	/**
	 * Pixel scroll distances applied only to non-fixed columns and rows. updateScrollBar keeps
	 * them between 0 and total minus visible size.
	 */
	private int m_OffsetX = 0, m_OffsetY = 0;
	/**
	 * Per-table colour overrides; the getters fall back to the static DEFAULT_ colours when these
	 * are null.
	 */
	private Color m_SelectBackground, m_SelectForeground, m_EvenBackground;
	private List<KTableCellSelectionListener> m_SelectionListeners = new ArrayList<KTableCellSelectionListener>();
	private List<KTableCellMouseRightListener> m_MouseRightListeners = new ArrayList<KTableCellMouseRightListener>();
	/**
	 * True only inside onPaint. Together with the sizes recorded when painting starts, it lets
	 * refresh skip a redraw when a renderer calls it without changing any size.
	 */
	private boolean m_Painting = false;
	private int m_PaintedWidth, m_PaintedHeight;

	public KTable(Composite parent, int style) {
		// Both scroll bars are always requested. With NO_BACKGROUND, onPaint must fill the whole
		// client area itself, which it does first.
		super(parent, style | SWT.H_SCROLL | SWT.V_SCROLL | SWT.NO_BACKGROUND | SWT.DOUBLE_BUFFERED);
		m_FullSelection = (style & SWT.FULL_SELECTION) != 0;
		// A single listener dispatches every event type, including the scroll bar selections
		// registered below.
		Listener listener = new Listener() {
			public void handleEvent(Event e) {
				switch (e.type) {
				case SWT.Paint:
					onPaint(e.gc);
					break;
				case SWT.Resize:
					// redraw also refits the scroll bars to the new client area.
					redraw();
					break;
				case SWT.MouseDown:
					onMouseDown(e);
					break;
				case SWT.MouseUp:
					// Releasing any mouse button ends the pressed look of a fixed cell.
					if (m_ClickCol >= 0) {
						m_ClickCol = m_ClickRow = -1;
						redraw();
					}
					break;
				case SWT.MouseDoubleClick:
					Point cell = getCellAt(e.x, e.y);
					// Only left double-clicks on content cells reach editors; getCellAt has
					// already resolved the cell to its merge owner.
					if (e.button == 1 && cell != null && !isFixed(cell.x, cell.y)) {
						activateEditor(KTableCellEditor.DOUBLECLICK, cell, new Point(e.x, e.y), null, e.stateMask);
					}
					break;
				case SWT.MouseMove:
					onMouseMove(e);
					break;
				case SWT.KeyDown:
					// Return or space opens the focused cell's editor, passing the typed character
					// as key input.
					if (m_FocusRow >= 0 && (e.character == '\r' || e.character == ' ')) {
						activateEditor(KTableCellEditor.KEY_RETURN_AND_SPACE, getCurCell(), null,
								String.valueOf(e.character), e.stateMask);
					}
					break;
				case SWT.Selection:
					// Any open editor is closed with saving before scrolling, because its control
					// was positioned on the cell rectangle at open time.
					closeCellEditor();
					m_OffsetX = getHorizontalBar().getSelection();
					m_OffsetY = getVerticalBar().getSelection();
					redraw();
					break;
				}
			}
		};
		int[] events = { SWT.Paint, SWT.Resize, SWT.MouseDown, SWT.MouseUp, SWT.MouseDoubleClick, SWT.MouseMove,
				SWT.KeyDown };
		for (int type : events) {
			addListener(type, listener);
		}
		// Scroll bar drags arrive as Selection events on the bars, not on the canvas.
		getHorizontalBar().addListener(SWT.Selection, listener);
		getVerticalBar().addListener(SWT.Selection, listener);
	}

	public void setModel(KTableModel model) {
		// The editor is closed before the model is replaced. Focus and scroll are reset because
		// the old indices may not exist in the new model.
		closeCellEditor();
		m_Model = model;
		m_FocusCol = m_FocusRow = -1;
		m_OffsetX = m_OffsetY = 0;
		redraw();
	}

	public KTableModel getModel() {
		return m_Model;
	}

	/**
	 * 重新计算滚动条后重绘.
	 */
	@Override
	public void redraw() {
		// updateScrollBars may clamp the offsets, so it must run before painting uses them.
		updateScrollBars();
		super.redraw();
	}

	/**
	 * 行高列宽改变后刷新. 绘制中调用时只在行高列宽确实改变后重绘, 这样绘制时调整行高的渲染器最终会停下来.
	 */
	public void refresh() {
		// Example: a renderer raises a row height during paint. The first refresh sees a new total
		// height and redraws, the next paint records that height, and a repeated call then returns
		// here.
		if (m_Model != null && m_Painting && m_PaintedWidth == getTotalSize(true)
				&& m_PaintedHeight == getTotalSize(false)) {
			return;
		}
		redraw();
	}

	/**
	 * 某行的行高已改变.
	 */
	public void refreshRowResize(int row) {
		updateScrollBars();
	}

	public void updateCell(int col, int row) {
		// Out-of-range indices are ignored. The repaint covers the whole merged area of the cell's
		// owner, and the false argument leaves child controls, such as an open editor, out of it.
		if (m_Model == null || col >= m_Model.getColumnCount() || row >= m_Model.getRowCount()) {
			return;
		}
		Rectangle rect = getCellRect(col, row);
		redraw(rect.x, rect.y, rect.width, rect.height, false);
	}

	/**
	 * 当前单元格(最后单击或用键盘激活的单元格), 未选中时为(-1, -1).
	 */
	public Point getCurCell() {
		return new Point(m_FocusCol, m_FocusRow);
	}

	/**
	 * 沿着模型的belongsToCell找到覆盖该单元格的单元格.
	 */
	public Point getValidCell(int col, int row) {
		Point cell = new Point(col, row);
		if (m_Model == null) {
			return cell;
		}
		// The loop ends only when a cell reports null or itself as owner, so chains such as (2,1)
		// to (1,1) to (0,0) resolve to (0,0). Owner links must lead to such a cell.
		while (true) {
			Point owner = m_Model.belongsToCell(cell.x, cell.y);
			if (owner == null || owner.equals(cell)) {
				return cell;
			}
			cell = new Point(owner.x, owner.y);
		}
	}

	/**
	 * 单元格的区域(控件坐标); 合并的单元格返回整个合并区域.
	 */
	public Rectangle getCellRect(int col, int row) {
		return getCellRect(col, row, getStarts(true), getStarts(false));
	}

	/**
	 * 同上, 用已算好的各列各行起点(绘制时每个单元格都要用).
	 */
	private Rectangle getCellRect(int col, int row, int[] xs, int[] ys) {
		Point cell = getValidCell(col, row);
		int colSpan = 1, rowSpan = 1;
		// Spans are measured by walking right along the owner's row, then down its column, while
		// each neighbour still resolves to the same owner. Example: if (2,1) and (1,2) both
		// resolve to (1,1), colSpan and rowSpan are both 2.
		while (cell.x + colSpan < m_Model.getColumnCount()
				&& cell.equals(getValidCell(cell.x + colSpan, cell.y))) {
			colSpan++;
		}
		while (cell.y + rowSpan < m_Model.getRowCount() && cell.equals(getValidCell(cell.x, cell.y + rowSpan))) {
			rowSpan++;
		}
		// Width and height run from the owner's start to the end of its last spanned column and
		// row. Using getEnd keeps a span that ends on the last fixed index from being cut by the
		// scroll offset.
		return new Rectangle(xs[cell.x], ys[cell.y], getEnd(true, xs, cell.x + colSpan - 1) - xs[cell.x],
				getEnd(false, ys, cell.y + rowSpan - 1) - ys[cell.y]);
	}

	/**
	 * 按各单元格渲染器的最佳宽度设置列宽, 返回设置后(受最小最大列宽限制)的列宽.
	 */
	public int resizeColumnOptimal(int col) {
		int width = 0;
		GC gc = new GC(this);
		// Cells covered by another cell are skipped, so only owner cells contribute a measured
		// width.
		for (int row = 0; row < m_Model.getRowCount(); row++) {
			if (!getValidCell(col, row).equals(new Point(col, row))) {
				continue;
			}
			KTableCellRenderer renderer = m_Model.getCellRenderer(col, row);
			if (renderer != null) {
				// The font is set again for each row so every renderer starts from the table font
				// on the shared GC.
				gc.setFont(getFont());
				width = Math.max(width, renderer.getOptimalWidth(gc, col, row, m_Model.getContentAt(col, row),
						isFixed(col, row), m_Model));
			}
		}
		gc.dispose();
		// The model may limit the stored width, so the result is read back from the model instead
		// of returning width. With no rows, 0 is requested.
		m_Model.setColumnWidth(col, width);
		return m_Model.getColumnWidth(col);
	}

	public void addCellSelectionListener(KTableCellSelectionListener listener) {
		m_SelectionListeners.add(listener);
	}

	public void addCellMouseRightListener(KTableCellMouseRightListener listener) {
		m_MouseRightListeners.add(listener);
	}

	public Color getSelectBackground() {
		return m_SelectBackground != null ? m_SelectBackground : DEFAULT_SELECT_BACKGROUND;
	}

	public void setSelectBackground(Color color) {
		m_SelectBackground = color;
	}

	public Color getSelectForeground() {
		return m_SelectForeground != null ? m_SelectForeground : DEFAULT_SELECT_FOREGROUND;
	}

	public void setSelectForeground(Color color) {
		m_SelectForeground = color;
	}

	public Color getEvenBackground() {
		return m_EvenBackground != null ? m_EvenBackground : DEFAULT_EVEN_BACKGROUND;
	}

	public void setEvenBackground(Color color) {
		m_EvenBackground = color;
	}

	private void onPaint(GC gc) {
		Rectangle area = getClientArea();
		// The background is filled first because the canvas uses NO_BACKGROUND.
		gc.setBackground(getBackground());
		gc.fillRectangle(area);
		if (m_Model == null) {
			return;
		}
		// refresh compares against these sizes when a renderer calls it during painting.
		m_Painting = true;
		m_PaintedWidth = getTotalSize(true);
		m_PaintedHeight = getTotalSize(false);
		int[] xs = getStarts(true), ys = getStarts(false);
		int fixedWidth = getFixedSize(true), fixedHeight = getFixedSize(false);
		// A merged cell is reached from every index it covers; this set limits each owner to one
		// drawCell call.
		Set<Point> drawn = new HashSet<Point>();
		for (int row = 0; row < ys.length; row++) {
			// Rows that start below the client area are skipped, as are rows that end before their
			// visible band begins (0 for fixed rows, the fixed height for scrolled rows). Example:
			// with fixed height 20 and offset 30, a content row starting at -10 with height 25
			// ends at 15, which is within 20, so it stays hidden under the header.
			if (ys[row] >= area.height
					|| getEnd(false, ys, row) <= (row < m_Model.getFixedRowCount() ? 0 : fixedHeight)) {
				continue;
			}
			for (int col = 0; col < xs.length; col++) {
				if (xs[col] >= area.width
						|| getEnd(true, xs, col) <= (col < m_Model.getFixedColumnCount() ? 0 : fixedWidth)) {
					continue;
				}
				// A covered cell in view paints its owner, so a merge whose owner has scrolled off
				// stays visible.
				Point cell = getValidCell(col, row);
				if (drawn.add(cell)) {
					drawCell(gc, cell.x, cell.y, getCellRect(cell.x, cell.y, xs, ys), area, fixedWidth, fixedHeight);
				}
			}
		}
		m_Painting = false;
	}

	/**
	 * 画一个单元格, 裁剪在它所在的区域(固定行列或内容区)以内.
	 */
	private void drawCell(GC gc, int col, int row, Rectangle rect, Rectangle area, int fixedWidth, int fixedHeight) {
		boolean fixedCol = col < m_Model.getFixedColumnCount(), fixedRow = row < m_Model.getFixedRowCount();
		int left = fixedCol ? 0 : fixedWidth, top = fixedRow ? 0 : fixedHeight;
		// The clip is the fixed strip or the scrolled pane that the cell belongs to, so scrolled
		// cells never paint over headers. Example: with fixedWidth 50 and area width 300, a
		// content column is clipped to x 50 to 300 and a fixed column to 0 to 50.
		Rectangle region = new Rectangle(left, top, (fixedCol ? fixedWidth : area.width) - left,
				(fixedRow ? fixedHeight : area.height) - top);
		gc.setClipping(region.intersection(rect));
		gc.setFont(getFont());
		gc.setForeground(getForeground());
		gc.setBackground(getBackground());
		boolean fixed = fixedCol || fixedRow;
		// Fixed cells never get the focus look. With FULL_SELECTION, every cell of the focused row
		// gets it.
		boolean focus = !fixed && row == m_FocusRow && (m_FullSelection || col == m_FocusCol);
		KTableCellRenderer renderer = m_Model.getCellRenderer(col, row);
		if (renderer != null) {
			renderer.drawCell(gc, rect, col, row, m_Model.getContentAt(col, row), focus, fixed,
					col == m_ClickCol && row == m_ClickRow, m_Model);
		}
		// Clipping is cleared so the next cell is not limited to this cell's region.
		gc.setClipping((Rectangle) null);
	}

	private void onMouseDown(Event e) {
		Point cell = getCellAt(e.x, e.y);
		// The right button only notifies right-click listeners: with the owner cell and its
		// rectangle, or with a zero-size rectangle at the pointer when no cell is hit. Selection
		// and editors are left unchanged.
		if (e.button == 3) {
			for (KTableCellMouseRightListener listener : m_MouseRightListeners) {
				if (cell != null) {
					listener.cellMouseRightClick(cell.x, cell.y, getCellRect(cell.x, cell.y));
				} else {
					listener.mouseRightClick(new Rectangle(e.x, e.y, 0, 0));
				}
			}
			return;
		}
		if (e.button != 1) {
			return;
		}
		// Any open editor is saved and closed before focus and selection move. forceFocus then
		// pulls keyboard focus to the table so Return and space reach KeyDown.
		closeCellEditor();
		forceFocus();
		if (cell == null) {
			return;
		}
		// Fixed cells get a pressed look and fixedCellSelected, but they do not change the focused
		// cell or open editors.
		if (isFixed(cell.x, cell.y)) {
			m_ClickCol = cell.x;
			m_ClickRow = cell.y;
			redraw();
			for (KTableCellSelectionListener listener : m_SelectionListeners) {
				listener.fixedCellSelected(cell.x, cell.y, e.stateMask);
			}
			return;
		}
		m_FocusCol = cell.x;
		m_FocusRow = cell.y;
		redraw();
		for (KTableCellSelectionListener listener : m_SelectionListeners) {
			listener.cellSelected(cell.x, cell.y, e.stateMask);
		}
		// Listeners run before the editor opens, and the editor opens only if its signals include
		// SINGLECLICK.
		activateEditor(KTableCellEditor.SINGLECLICK, cell, new Point(e.x, e.y), null, e.stateMask);
	}

	private void onMouseMove(Event e) {
		Point cell = getCellAt(e.x, e.y);
		String tooltip = cell == null ? null : m_Model.getTooltipAt(cell.x, cell.y);
		// An empty tooltip string is treated as null so no blank tip appears.
		if (tooltip != null && tooltip.length() == 0) {
			tooltip = null;
		}
		// setToolTipText runs only when the text actually changes.
		if (tooltip == null ? getToolTipText() != null : !tooltip.equals(getToolTipText())) {
			setToolTipText(tooltip);
		}
	}

	/**
	 * 当前单元格的编辑器接受该激活方式且isApplicable同意时打开它.
	 */
	private void activateEditor(int signal, Point cell, Point click, String key, int stateMask) {
		KTableCellEditor editor = m_Model.getCellEditor(cell.x, cell.y);
		// Signals are bit flags (1, 4, 16), so an editor accepts an activation only when its mask
		// has that bit and isApplicable agrees.
		if (editor == null || (editor.getActivationSignals() & signal) == 0
				|| !editor.isApplicable(signal, this, cell.x, cell.y, click, key, stateMask)) {
			return;
		}
		// The editor is recorded before open so that a close running inside open, as in the toggle
		// editor, can clear m_CellEditor again.
		m_CellEditor = editor;
		editor.open(this, cell.x, cell.y, getCellRect(cell.x, cell.y));
	}

	private void closeCellEditor() {
		if (m_CellEditor != null) {
			m_CellEditor.close(true);
		}
	}

	private boolean isFixed(int col, int row) {
		return col < m_Model.getFixedColumnCount() || row < m_Model.getFixedRowCount();
	}

	/**
	 * 坐标处的单元格(已按合并找到覆盖它的单元格), 不在单元格上时为null.
	 */
	private Point getCellAt(int x, int y) {
		if (m_Model == null) {
			return null;
		}
		int col = getIndexAt(true, x), row = getIndexAt(false, y);
		// getIndexAt returns -1 past the last column or row, and then no cell is hit.
		return col < 0 || row < 0 ? null : getValidCell(col, row);
	}

	private int getIndexAt(boolean horizontal, int pos) {
		int[] starts = getStarts(horizontal);
		int fixedSize = getFixedSize(horizontal);
		for (int i = 0; i < starts.length; i++) {
			// A non-fixed index matches only at positions outside the fixed strip, so a content
			// column scrolled underneath the fixed columns cannot be hit there. The scan is linear
			// over all indices.
			if ((i < getFixedCount(horizontal) || pos >= fixedSize) && pos >= starts[i]
					&& pos < getEnd(horizontal, starts, i)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 各列(行)的起点, 内容区已减去滚动距离.
	 */
	private int[] getStarts(boolean horizontal) {
		int count = getCount(horizontal);
		int[] starts = new int[count];
		int pos = 0;
		for (int i = 0; i < count; i++) {
			// The offset is subtracted once, when the first non-fixed index is reached, and it
			// shifts every later start. Example: widths 30 (fixed), 40 and 50 with m_OffsetX 15
			// give starts 0, 15 and 55.
			if (i == getFixedCount(horizontal)) {
				pos -= horizontal ? m_OffsetX : m_OffsetY;
			}
			starts[i] = pos;
			pos += getSize(horizontal, i);
		}
		return starts;
	}

	/**
	 * 第index列(行)的终点; 最后一个固定列(行)不随滚动缩小, 所以不取下一列(行)的起点.
	 */
	private int getEnd(boolean horizontal, int[] starts, int index) {
		return starts[index] + getSize(horizontal, index);
	}

	private int getCount(boolean horizontal) {
		return horizontal ? m_Model.getColumnCount() : m_Model.getRowCount();
	}

	private int getFixedCount(boolean horizontal) {
		return horizontal ? m_Model.getFixedColumnCount() : m_Model.getFixedRowCount();
	}

	private int getSize(boolean horizontal, int index) {
		return horizontal ? m_Model.getColumnWidth(index) : m_Model.getRowHeight(index);
	}

	private int getFixedSize(boolean horizontal) {
		return getSizeSum(horizontal, getFixedCount(horizontal));
	}

	private int getTotalSize(boolean horizontal) {
		return getSizeSum(horizontal, getCount(horizontal));
	}

	/** 前count列(行)的宽度(高度)之和 */
	private int getSizeSum(boolean horizontal, int count) {
		int size = 0;
		for (int i = 0; i < count; i++) {
			size += getSize(horizontal, i);
		}
		return size;
	}

	private void updateScrollBars() {
		if (m_Model == null) {
			return;
		}
		Rectangle area = getClientArea();
		// The bars cover only the scrolling part: total size minus fixed size, against client size
		// minus fixed size.
		m_OffsetX = updateScrollBar(getHorizontalBar(), getTotalSize(true) - getFixedSize(true),
				area.width - getFixedSize(true), m_OffsetX);
		m_OffsetY = updateScrollBar(getVerticalBar(), getTotalSize(false) - getFixedSize(false),
				area.height - getFixedSize(false), m_OffsetY);
	}

	private int updateScrollBar(ScrollBar bar, int total, int visible, int offset) {
		// visible is at least 1 so the thumb and page values stay positive even when the fixed
		// part fills the window.
		visible = Math.max(1, visible);
		// Example: total 500, visible 200 and offset 350 clamp to 300. When total is below
		// visible, the offset becomes 0.
		offset = Math.max(0, Math.min(offset, total - visible));
		// The maximum is never below the thumb. The increment is 10 pixels and the page increment
		// is one visible page.
		bar.setValues(offset, 0, Math.max(total, visible), visible, 10, visible);
		// The bar is disabled when all content fits.
		bar.setEnabled(total > visible);
		return offset;
	}
}
