/*
 * A KTable model that sizes its grid from header and content row and column counts and hands
 * nearly every per-cell question to optional callback interfaces: content, edits, editor,
 * renderer, alignment, colours, image, font, tooltip, row height and column width. When a callback
 * is unset, a built-in default is used instead. The base model calls the doXxx methods with (col,
 * row), and these forward to the callbacks with (row, col). doGetCellRenderer reuses a few
 * renderer instances for every cell and reconfigures the chosen one on each call. Merged cells are
 * kept in a string-keyed map from each covered cell to the cell that owns it.
 */
package de.eldarel.ktable.model;

import de.eldarel.ktable.KTable;
import de.eldarel.ktable.KTableCellEditor;
import de.eldarel.ktable.KTableCellRenderer;
import de.eldarel.ktable.KTableDefaultModel;
import de.eldarel.ktable.SWTX;
import de.eldarel.ktable.editors.KTableCellEditorAction;
import de.eldarel.ktable.editors.KTableCellEditorButton;
import de.eldarel.ktable.editors.KTableCellEditorCheckbox;
import de.eldarel.ktable.editors.KTableCellEditorCheckbox2;
import de.eldarel.ktable.editors.KTableCellEditorCombo;
import de.eldarel.ktable.editors.KTableCellEditorComboText;
import de.eldarel.ktable.editors.KTableCellEditorGCombo;
import de.eldarel.ktable.editors.KTableCellEditorGRadio;
import de.eldarel.ktable.editors.KTableCellEditorMultilineText;
import de.eldarel.ktable.editors.KTableCellEditorMultilineWrapText;
import de.eldarel.ktable.editors.KTableCellEditorText;
import de.eldarel.ktable.editors.KTableCellEditorText2;
import de.eldarel.ktable.renderers.ActionCellRenderer;
import de.eldarel.ktable.renderers.ButtonCellRenderer;
import de.eldarel.ktable.renderers.CellAlignmentRender;
import de.eldarel.ktable.renderers.CellBackgroundRender;
import de.eldarel.ktable.renderers.CellContentRender;
import de.eldarel.ktable.renderers.CellEditContentRender;
import de.eldarel.ktable.renderers.CellEditorRender;
import de.eldarel.ktable.renderers.CellFontRender;
import de.eldarel.ktable.renderers.CellForegroundRender;
import de.eldarel.ktable.renderers.CellImageRender;
import de.eldarel.ktable.renderers.CellRender;
import de.eldarel.ktable.renderers.CellTooltipRender;
import de.eldarel.ktable.renderers.CheckableCellRenderer;
import de.eldarel.ktable.renderers.ColWidthRender;
import de.eldarel.ktable.renderers.ComboCellRenderer;
import de.eldarel.ktable.renderers.DefaultCellRenderer;
import de.eldarel.ktable.renderers.FixedCellRenderer;
import de.eldarel.ktable.renderers.RadioCellRenderer;
import de.eldarel.ktable.renderers.RowHeightRender;
import de.eldarel.ktable.renderers.TextCellRenderer;

import java.util.HashMap;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

public class KTableCModel extends KTableDefaultModel {
	/** 固定行列渲染 */
	private final FixedCellRenderer m_fixedRenderer = new FixedCellRenderer(36);

	/** 默认单元格渲染器 */
	private final TextCellRenderer m_textRenderer = new TextCellRenderer(32);
	
	// 单元格渲染器
	private final ComboCellRenderer comboCellRenderer = new ComboCellRenderer();
	/**
	 * Like the renderers above, each of these is a single instance per model, reused for every
	 * cell that picks it, so doGetCellRenderer rewrites its settings before each return.
	 */
	private final RadioCellRenderer radioCellRenderer = new RadioCellRenderer();
	private final ButtonCellRenderer buttonCellRenderer = new ButtonCellRenderer();
	private final ActionCellRenderer actionCellRenderer = new ActionCellRenderer();
	
	private final CheckableCellRenderer m_CheckableRenderer = new CheckableCellRenderer(80);
	
	private static Image editImage = SWTX.loadImageResource(Display.getCurrent(), "/icons/edit.png");
	
	// ktable类
	private KTable ktable;
	
	// 表头行数，列数
	private int headRow = 1;
	private int headCol = 0;
	
	// 内容行数，列数
	private int contentRow = 1;
	private int contentCol = 1;
	
	// 当前编辑单元格行
	private int curRow = 0;
	
	// 当前编辑单元格列
	private int curCol = 0;
	
	// 是否做了修改
	private boolean isChanged = false;
	
	//默认内容行高
	private int contentRowHeight = 25;
	
	// 是否自动宽度
	private boolean autoWidth = true;
	
	// 关于单元格的数据内容
	private HashMap<String, Object> modelData = new HashMap<String, Object>();
	
	//合并单元格
	/** key = row_col, value = Point(col, row)  表示某个单元格被该单元格占用 */
	private HashMap<String,Point> celSpan = new HashMap<String,Point>();
	
	// 各种渲染器和其它接口
	
	// 获取单元格内容接口
	private CellContentRender contentRender;

	// 编辑单元格时获取单元格内容传递接口
	private CellEditContentRender editContentRender;
	
	// 获取单元格编辑器接口
	private CellEditorRender cellEditorRender;
	
	// 获取单元格内容对齐方式接口
	private CellAlignmentRender cellAlignmentRender;

	// 获取单元格渲染器接口
	private CellRender cellRender;
	
	// 获取单元格内容字体颜色接口
	private CellForegroundRender cellForegroundRender;

	// 获取单元格背景颜色接口
	private CellBackgroundRender cellBackgroundRender;
	
	// 获取单元格图形接口
	private CellImageRender cellImageRender;

	// 行高
	private RowHeightRender rowHeightRender;

	// 列宽
	private ColWidthRender colWidthRender;

	// 单元格提示内容
	private CellTooltipRender cellTooltipRender;

	// 单元格字体类型
	private CellFontRender cellFontRender;

	/**
	 * Stores only the table and the counts; every callback stays null until its setter is called.
	 * Until then, content is an empty string, no cell has an editor, and widths come from the
	 * table itself.
	 */
	public KTableCModel(KTable ktable, int headRow, int headCol, int contentRow, int contentCol) {
		this.ktable = ktable;
		this.headRow = headRow;
		this.headCol = headCol;
		this.contentRow = contentRow;
		this.contentCol = contentCol;
	}

	/**
	 * The fixed rows here are all header rows: the fixed selectable row and column counts below
	 * are always 0.
	 */
	public int getFixedHeaderRowCount() {
		return headRow;
	}

	public int getFixedSelectableRowCount() {
		return 0;
	}

	public int getFixedHeaderColumnCount() {
		return headCol;
	}

	public int getFixedSelectableColumnCount() {
		return 0;
	}

	public boolean isColumnResizable(int col) {
		return true;
	}

	public boolean isRowResizable(int row) {
		return true;
	}

	public int getRowHeightMinimum() {
		return 0;
	}

	// 获取单元格内容
	public Object getContent(int row, int col) {
		// Without a content callback, every cell, headers included, reads as an empty string.
		if (contentRender != null) {
			return contentRender.receiveContent(row, col);
		}
		return "";
	}

	// 设置单元格内容
	public void setContent(int row, int col, Object object) {
		if (editContentRender != null) {
			// Only indices below the total row and column counts are forwarded; other writes are
			// dropped silently, and nothing is written at all when no edit callback is set.
			if (row < getRowCount() && col < getColCount()) {
				editContentRender.receiveContent(row, col, object);
			}
		}
	}

	/**
	 * 返回初始指定列的宽度（像素）
	 */
	@Override
	public int getInitialColumnWidth(int column) {
		if (colWidthRender != null) {
			return colWidthRender.receiveColWidth(column);
		}
		// Without a width callback, the table is asked for the column's optimal width, so ktable
		// must be set by this point.
		return ktable.resizeColumnOptimal(column);
	}

	/**
	 * 返回初始指定行的高度（像素）
	 */
	@Override
	public int getInitialRowHeight(int row) {
		// The callback, when present, decides the height of header rows as well; otherwise every
		// row gets contentRowHeight, 25 by default.
		if (rowHeightRender != null) {
			return rowHeightRender.receiveRowHeight(row);
		}
		return contentRowHeight;
	}

	// 获取单元格内容
	@Override
	public Object doGetContentAt(int col, int row) {
		// The base model passes (col, row), but the callbacks take (row, col), so the arguments
		// are swapped here.
		return getContent(row, col);
	}

	/**
	 * 返回col,row单元格的编辑器
	 */
	@Override
	public KTableCellEditor doGetCellEditor(int col, int row) {
		// Fixed (header) cells never get an editor, whatever the callback would return.
		if (this.isFixedCell(col, row)) {
			return null;
		}
		if (cellEditorRender != null) {
			if (row < getRowCount() && col < getColCount()) {
				// The callback's result is cast, so it must return a KTableCellEditor or null;
				// anything else throws a ClassCastException.
				return (KTableCellEditor) cellEditorRender.receiveCellEditor(row, col);
			}

		}
		return null;
	}

	/**
	 * 设置col,row单元格的内容
	 */
	@Override
	public void doSetContentAt(int col, int row, Object value) {
		if (row < getRowCount() && col < getColCount()) {
			setContent(row, col, value);
		}
	}

	/**
	 * 返回col,row单元格的renderer
	 */
	@Override
	public KTableCellRenderer doGetCellRenderer(int col, int row) {
		DefaultCellRenderer defaultCellRender = null;
		if (cellRender != null) {
			// A renderer supplied by the callback must be a DefaultCellRenderer, because of the
			// cast; a null result falls back to the shared defaults below.
			defaultCellRender = (DefaultCellRenderer)cellRender.receiveCellRender(row, col);
		}
		// An alignment of 0 or less counts as "not given" and selects the default value for the
		// cell's area.
		int alignment = 0;
		if (cellAlignmentRender != null) {// 获取内容对齐方式接口
			alignment = cellAlignmentRender.receiveCellAlignment(row, col);
		}
		if (isFixedCell(col, row)) { // 固定行列（一般是表头）
			defaultCellRender = defaultCellRender != null ? defaultCellRender : m_fixedRenderer;
			// Clears any image a previous cell left on this shared renderer; fixed cells never
			// show an image.
			defaultCellRender.setImage(null);
			// Cells in the top fixed rows default to alignment 55. Fixed cells below them, which
			// can only be fixed columns, default to 49, the same value content cells use.
			if (row < getFixedRowCount()) {// 水平表头
				// 未指定时使用默认对齐方式
				if (alignment > 0) {
					defaultCellRender.setAlignment(alignment);
				} else {
					defaultCellRender.setAlignment(55);
				}
			} else if (alignment > 0) {
				defaultCellRender.setAlignment(alignment);
			} else {
				defaultCellRender.setAlignment(49);
			}
		} else { // 内容区
			defaultCellRender = defaultCellRender != null ? defaultCellRender : m_textRenderer;
			//先锁住原来的font
			Font font = defaultCellRender != null ? defaultCellRender.getFont() : null;
			// Cleared so an image set for an earlier cell is not drawn again when this cell has no
			// image callback.
			defaultCellRender.setImage(null);
			// Only a TextCellRenderer, whether the default or one from the callback, is replaced
			// according to the editor type; any other renderer is kept as given.
			if (defaultCellRender instanceof TextCellRenderer) {
				// For example, a content cell whose editor is a KTableCellEditorCheckbox is drawn
				// by the shared checkable renderer, while a KTableCellEditorText cell keeps the
				// text renderer.
				KTableCellEditor cellEdit = getCellEditor(col, row);
				if (cellEdit != null) {
					if (cellEdit instanceof KTableCellEditorAction) {
						defaultCellRender = actionCellRenderer;
					} else if (cellEdit instanceof KTableCellEditorGRadio) {
						defaultCellRender = radioCellRenderer;
					} else if (cellEdit instanceof KTableCellEditorButton) {
						defaultCellRender = buttonCellRenderer;
					} else if (cellEdit instanceof KTableCellEditorGCombo || cellEdit instanceof KTableCellEditorCombo
							|| cellEdit instanceof KTableCellEditorComboText) {
						defaultCellRender = comboCellRenderer;
					} else if (cellEdit instanceof KTableCellEditorText || cellEdit instanceof KTableCellEditorText2
							|| cellEdit instanceof KTableCellEditorMultilineText
							|| cellEdit instanceof KTableCellEditorMultilineWrapText){
						// 文本编辑器保持原渲染器
					} else if (cellEdit instanceof KTableCellEditorCheckbox2 || cellEdit instanceof KTableCellEditorCheckbox) {
						defaultCellRender = m_CheckableRenderer;
					}
				}
			}
			// 未指定时使用默认对齐方式
			if (alignment > 0) {
				defaultCellRender.setAlignment(alignment);
			} else {
				defaultCellRender.setAlignment(49);
			}
			//渲染器是共享的实例，字体可能被修改，所以在此处恢复成原来的字体
			if (font != null) {
				defaultCellRender.setFont(font);
			}
			// 单元格前景色
			Color foreColor = null;
			if (cellForegroundRender != null) {
				foreColor = cellForegroundRender.receiveCellForeground(row, col);
			}
			// Set even when null, so a colour chosen for an earlier cell is cleared on cells
			// without a foreground callback; the background below works the same way.
			defaultCellRender.setForeground(foreColor);
			// 单元格背景色
			Color bgColor = null;
			if (cellBackgroundRender != null) {
				bgColor = cellBackgroundRender.receiveCellBackground(row, col);
			}
			defaultCellRender.setBackground(bgColor);
			// 单元格内有图形时候
			if (cellImageRender != null) {
				defaultCellRender.setImage(cellImageRender.receiveCellImage(row, col));
			}
		}
		// The font callback applies to fixed and content cells alike and overrides the font
		// restored above; whatever it returns, including null, is passed straight to setFont.
		if (cellFontRender != null) {
			defaultCellRender.setFont(cellFontRender.receiveCellFont(row, col));
		}
		// The selection and even-row colours are copied from the table on every call, so ktable
		// must be set before any cell is drawn.
		defaultCellRender.setSelectBackground(getKTable().getSelectBackground());
		defaultCellRender.setSelectForeground(getKTable().getSelectForeground());
		defaultCellRender.setEvenBackground(getKTable().getEvenBackground()); //默认偶行背景色
		return defaultCellRender;
	}

	@Override
	public String doGetTooltipAt(int col, int row) {
		String content = "";
		if (cellTooltipRender != null) {
			content = cellTooltipRender.receiveCellTooltip(row, col);
		}
		// Long tooltips are cut into 30-character lines joined by "\r\n". With 65 characters,
		// splitCount is 2, giving 0–30, 30–60 and a last line of 60–65. With exactly 60, the last
		// line is empty, so the result ends in a line break.
		int setp = 30;
		if (content != null && content.length() > setp) {
			int splitCount = content.length() / setp;
			StringBuilder tooltipSb = new StringBuilder();
			for (int i = 0; i < splitCount; i++) {
				tooltipSb.append(content.subSequence(i * setp, (i + 1) * setp)).append("\r\n");
			}
			tooltipSb.append(content.substring(setp * splitCount, content.length()));
			return tooltipSb.toString();
		} else if (content != null) {
			return content;
		}
		return "";
	}
	
	
	/**
	 * Runs the same splitting on the first 60 characters of a sample string and prints the length
	 * (60), the chunk count (2) and the split text.
	 */
	public static void main(String[] args) {
		
		String content = "表格的总列数（包括表头和内容）表格的总列数（包括表头和内容）表格的总列表格的总列数（包括表头和内容）表格的总列数（包括表头和内容）表格的总列表格的总列数（包括表头和内容）表格的总列数（包括表头和内容）表格的总列表格的总列数（包括表头和内容）表格的总列数（包括表头和内容）表格的总列表格的总列数（包括表头和内容）表格的总列数（包括表头和内容）表格的总列表格的总列数（包括表头和内容）表格的总列数（包括表头和内容）表格的总列表格的总列数（包括表头和内容）表格的总列数（包括表头和内容）表格的总列表格的总列数（包括表头和内容）表格的总列数（包括表头和内容）表格的总列数（包括表头和内容）表格的总列数（包括表头和内容）表格的总列数（包括表头和内容）";
		content = content.substring(0, 60);
		System.out.println(content.length());
		System.out.println(content.length()/30);
		StringBuilder tooltipSb = new StringBuilder();
		int setp = 30;
		int splitCount = content.length()/setp;
		if (content != null && content.length() > setp) {
			
			for (int i = 0; i < splitCount; i++) {
				tooltipSb.append(content.subSequence(i * setp, (i + 1) * setp)).append("\r\n");
			}
			tooltipSb.append(content.substring(setp * splitCount, content.length()));
		} 
		
		System.out.println(tooltipSb.toString() + "\r\n" + "jkljlk");
	}

	/**
	 * 表格的总列数（包括表头和内容）
	 */
	public int getColCount() {
		// Content columns plus the fixed column count reported by the base model; this uses the
		// same formula as doGetColumnCount.
		return contentCol + getFixedColumnCount();
	}
	/**
	 * 行合并
	 * @param row
	 * @param col
	 * @param rowSpan 纵向合并的单位格数，包括row,col自己
	 */
	public void addRowSpan(int row , int col ,int rowSpan ){
		// The anchor cell itself is not stored; only the cells under it are. For example,
		// addRowSpan(2, 1, 3) maps keys "3_1" and "4_1" to Point(1, 2). A span of 1 or less adds
		// nothing, and a later span over the same cell replaces the earlier owner.
		for ( int i = 1 ; i < rowSpan ; i++  ){
			celSpan.put(( row + i ) + "_" + col, new Point(col ,row));
		}
	}
	/**
	 * 列合并 
	 * @param row
	 * @param col
	 * @param colSpan 横向合并的单位格数，包括row,col自己
	 */
	public void addColSpan ( int row , int col , int colSpan){
		// For example, addColSpan(0, 2, 3) maps "0_3" and "0_4" to Point(2, 0), where x is the
		// column and y the row.
		for ( int i = 1 ; i < colSpan ; i ++  ){
			celSpan.put( row + "_" +(col + i) , new Point(col, row));
		}
	}
	@Override
	public Point doBelongsToCell(int col, int row) {
		// Returns the owning cell as Point(col, row), or null for cells that no span covers, which
		// includes the anchor cell itself.
		if ( celSpan.get(row + "_" + col) != null ){  // 当前单元格被其它单元格占用时，返回占用它的单元格
			return celSpan.get(row + "_" + col);
		}
		return null;
	}

	@Override
	public int doGetRowCount() {
		// Total rows are content rows plus the base model's fixed row count; getRowCount uses the
		// same formula.
		return contentRow + getFixedRowCount();
	}

	@Override
	public int doGetColumnCount() {
		return contentCol + getFixedColumnCount();
	}

	@Override
	public int getRowCount() {
		return contentRow + getFixedRowCount();
	}
	public int getHeadRow() {
		return headRow;
	}

	public void setHeadRow(int headRow) {
		this.headRow = headRow;
	}

	public int getHeadCol() {
		return headCol;
	}

	public void setHeadCol(int headCol) {
		this.headCol = headCol;
	}

	public int getContentRow() {
		return contentRow;
	}

	public void setContentRow(int contentRow) {
		// Changing counts here does not redraw the table; addNewRow and delRow do that after
		// adjusting the count.
		this.contentRow = contentRow;
	}

	public int getContentCol() {
		return contentCol;
	}

	public void setContentCol(int contentCol) {
		this.contentCol = contentCol;
	}

	public int getCurRow() {
		return curRow;
	}

	public void setCurRow(int curRow) {
		this.curRow = curRow;
	}

	public int getCurCol() {
		return curCol;
	}

	public void setCurCol(int curCol) {
		this.curCol = curCol;
	}

	public boolean isChanged() {
		return isChanged;
	}

	public void setChanged(boolean isChanged) {
		this.isChanged = isChanged;
	}

	public int getContentRowHeight() {
		return contentRowHeight;
	}

	public void setContentRowHeight(int contentRowHeight) {
		this.contentRowHeight = contentRowHeight;
	}

	public Object getData(String key) {
		// Free-form per-model storage for callers; an unknown key yields null.
		return modelData.get(key);
	}

	public void setData(String key, Object value) {
		modelData.put(key, value);
	}

	public CellContentRender getContentRender() {
		return contentRender;
	}

	public void addNewRow() {
		// Only the count grows; the new row's content must come from the content callback. The
		// redraw and the parent layout refresh the table's display.
		setContentRow(getContentRow() + 1);
		getKTable().redraw();
		getKTable().getParent().layout();
	}

	public void delRow() {
		// Only the count shrinks; the callbacks still hold the data for the removed row and must
		// drop it themselves.
		setContentRow(getContentRow() - 1);
		getKTable().redraw();
		getKTable().getParent().layout();
	}

	public void setCellContentRender(CellContentRender contentRender) {
		this.contentRender = contentRender;
	}

	public CellEditContentRender getEditContentRender() {
		return editContentRender;
	}

	public void setCellEditContentRender(CellEditContentRender editContentRender) {
		this.editContentRender = editContentRender;
	}

	public CellEditorRender getCellEditorRender() {
		return cellEditorRender;
	}

	public void setCellEditorRender(CellEditorRender cellEditorRender) {
		this.cellEditorRender = cellEditorRender;
	}

	public CellAlignmentRender getCellAlignmentRender() {
		return cellAlignmentRender;
	}

	public void setCellAlignmentRender(CellAlignmentRender cellAlignmentRender) {
		this.cellAlignmentRender = cellAlignmentRender;
	}

	public CellRender getCellRender() {
		return cellRender;
	}

	public void setCellRender(CellRender cellRender) {
		this.cellRender = cellRender;
	}

	public CellForegroundRender getCellForegroundRender() {
		return cellForegroundRender;
	}

	public void setCellForegroundRender(CellForegroundRender cellForegroundRender) {
		this.cellForegroundRender = cellForegroundRender;
	}

	public CellImageRender getCellImageRender() {
		return cellImageRender;
	}

	public void setCellImageRender(CellImageRender cellImageRender) {
		this.cellImageRender = cellImageRender;
	}

	public RowHeightRender getRowHeightRender() {
		return rowHeightRender;
	}

	public void setRowHeightRender(RowHeightRender rowHeightRender) {
		this.rowHeightRender = rowHeightRender;
	}

	public ColWidthRender getColWidthRender() {
		return colWidthRender;
	}

	public void setColWidthRender(ColWidthRender colWidthRender) {
		this.colWidthRender = colWidthRender;
	}

	public CellTooltipRender getCellTooltipRender() {
		return cellTooltipRender;
	}

	public void setCellTooltipRender(CellTooltipRender cellTooltipRender) {
		this.cellTooltipRender = cellTooltipRender;
	}

	public boolean isAutoWidth() {
		return autoWidth;
	}

	public void setAutoWidth(boolean autoWidth) {
		this.autoWidth = autoWidth;
	}

	public CellBackgroundRender getCellBackgroundRender() {
		return cellBackgroundRender;
	}

	public void setCellBackgroundRender(CellBackgroundRender cellBackgroundRender) {
		this.cellBackgroundRender = cellBackgroundRender;
	}

	public CellFontRender getCellFontRender() {
		return cellFontRender;
	}

	public void setCellFontRender(CellFontRender cellFontRender) {
		this.cellFontRender = cellFontRender;
	}
	
	/**
	 * The table is used for default column widths, selection colours and the redraws in addNewRow
	 * and delRow, so it must not be null when those run.
	 */
	public void setKTable(KTable ktable) {
		this.ktable = ktable;
	}
	
	public KTable getKTable() {
		return ktable;
	}
}
