/*
 * Implements KTableModel by forwarding content, editor, renderer, tooltip, merge and count queries
 * to abstract doXxx methods, and reports fixed counts as header plus selectable counts. Column
 * widths and row heights are cached in maps keyed by index and filled lazily from the initial-size
 * methods. Column widths are limited on read by optional minimums and maximums, without changing
 * the stored value.
 */
package de.eldarel.ktable;

import java.util.HashMap;

import org.eclipse.swt.graphics.Point;

/**
 * 表格模型的基类: 保存列宽和行高(第一次用到时由getInitialColumnWidth/getInitialRowHeight取得,
 * 列宽受最小最大列宽限制), 其余交给子类的doXxx方法.
 */
public abstract class KTableDefaultModel implements KTableModel {

	/**
	 * Stored widths before limiting; setColumnWidth writes here directly.
	 */
	private HashMap<Integer, Integer> m_ColumnWidths = new HashMap<Integer, Integer>();
	private HashMap<Integer, Integer> m_ColumnMinWidths = new HashMap<Integer, Integer>();
	private HashMap<Integer, Integer> m_ColumnMaxWidths = new HashMap<Integer, Integer>();
	private HashMap<Integer, Integer> m_RowHeights = new HashMap<Integer, Integer>();

	/**
	 * 清除已记住的列宽和行高, 之后重新从getInitialColumnWidth/getInitialRowHeight取得.
	 */
	public void initialize() {
		// Minimum and maximum widths are kept; only the cached sizes are dropped.
		m_ColumnWidths.clear();
		m_RowHeights.clear();
	}

	public abstract Object doGetContentAt(int col, int row);

	public abstract void doSetContentAt(int col, int row, Object value);

	public abstract KTableCellEditor doGetCellEditor(int col, int row);

	public abstract KTableCellRenderer doGetCellRenderer(int col, int row);

	public abstract String doGetTooltipAt(int col, int row);

	public abstract Point doBelongsToCell(int col, int row);

	public abstract int doGetRowCount();

	public abstract int doGetColumnCount();

	public abstract int getInitialColumnWidth(int column);

	public abstract int getInitialRowHeight(int row);

	public abstract int getFixedHeaderRowCount();

	public abstract int getFixedSelectableRowCount();

	public abstract int getFixedHeaderColumnCount();

	public abstract int getFixedSelectableColumnCount();

	public Object getContentAt(int col, int row) {
		return doGetContentAt(col, row);
	}

	public void setContentAt(int col, int row, Object value) {
		doSetContentAt(col, row, value);
	}

	public KTableCellEditor getCellEditor(int col, int row) {
		return doGetCellEditor(col, row);
	}

	public KTableCellRenderer getCellRenderer(int col, int row) {
		return doGetCellRenderer(col, row);
	}

	public String getTooltipAt(int col, int row) {
		return doGetTooltipAt(col, row);
	}

	public Point belongsToCell(int col, int row) {
		return doBelongsToCell(col, row);
	}

	public int getRowCount() {
		return doGetRowCount();
	}

	public int getColumnCount() {
		return doGetColumnCount();
	}

	/**
	 * KTable treats header rows and selectable fixed rows alike as fixed.
	 */
	public int getFixedRowCount() {
		return getFixedHeaderRowCount() + getFixedSelectableRowCount();
	}

	public int getFixedColumnCount() {
		return getFixedHeaderColumnCount() + getFixedSelectableColumnCount();
	}

	public boolean isFixedCell(int col, int row) {
		return col < getFixedColumnCount() || row < getFixedRowCount();
	}

	public boolean getClickSelection() {
		return false;
	}

	public int getColumnWidth(int col) {
		Integer width = m_ColumnWidths.get(col);
		// The first read caches the initial width, so later changes in getInitialColumnWidth take
		// effect only after initialize.
		if (width == null) {
			width = getInitialColumnWidth(col);
			m_ColumnWidths.put(col, width);
		}
		Integer min = m_ColumnMinWidths.get(col), max = m_ColumnMaxWidths.get(col);
		// The maximum is applied before the minimum, so the minimum wins when it is larger.
		// Example: stored 300, max 200 and min 250 return 250.
		if (max != null && width > max) {
			width = max;
		}
		if (min != null && width < min) {
			width = min;
		}
		return width;
	}

	/**
	 * The raw value is stored and limited only on read, which is why resizeColumnOptimal reads the
	 * width back.
	 */
	public void setColumnWidth(int col, int width) {
		m_ColumnWidths.put(col, width);
	}

	public void setColumnMinWidth(int col, int width) {
		m_ColumnMinWidths.put(col, width);
	}

	public void setColumnMaxWidth(int col, int width) {
		m_ColumnMaxWidths.put(col, width);
	}

	public int getRowHeight(int row) {
		Integer height = m_RowHeights.get(row);
		if (height == null) {
			height = getInitialRowHeight(row);
			m_RowHeights.put(row, height);
		}
		return height;
	}

	public void setRowHeight(int row, int value) {
		m_RowHeights.put(row, value);
	}
}
