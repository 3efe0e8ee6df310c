/*
 * Serves a KTable every per-cell answer it needs: content, editor, renderer, tooltip, merged-cell
 * owner, row and column counts, and initial sizes. Cell values live in a two-dimensional Object
 * array indexed [row][col] that covers header and body cells alike, while the table calls in (col,
 * row) order. Editors, alignment, text colour and images are resolved by precedence: cell entry,
 * then column entry, then row entry, then a model-wide default. Checkbox-edited cells store the
 * strings "1"/"0" but are shown to the table as Boolean. The content array starts null, so
 * setContentArry must be called before content or tooltips are read.
 */
package de.eldarel.ktable.model;

import de.eldarel.ktable.KTable;
import de.eldarel.ktable.KTableCellEditor;
import de.eldarel.ktable.KTableCellRenderer;
import de.eldarel.ktable.KTableDefaultModel;
import de.eldarel.ktable.editors.KTableCellEditorCheckbox2;
import de.eldarel.ktable.renderers.CheckableCellRenderer;
import de.eldarel.ktable.renderers.FixedCellRenderer;
import de.eldarel.ktable.renderers.TextCellRenderer;

import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

public class KTableModel extends KTableDefaultModel {

	/**
	 * One renderer instance is shared by every fixed cell and gets a fresh alignment on each
	 * doGetCellRenderer call, so its state always reflects the last cell asked for.
	 */
	private final FixedCellRenderer m_fixedRenderer;
	{
		m_fixedRenderer = new FixedCellRenderer(36);
	}

	private final TextCellRenderer m_textRenderer;

	{
		m_textRenderer = new TextCellRenderer(32);
	}

	/**
	 * Handed out as-is for checkbox cells; no alignment, colour or image is applied to it.
	 */
	private KTableCellRenderer m_CheckableRenderer = new CheckableCellRenderer(80);

	private KTable ktable;

	/**
	 * Reported by getFixedHeaderRowCount; it also decides whether getInitialRowHeight falls back
	 * to headRowHeight or contentRowHeight.
	 */
	private int headRow = 1;//头部行数
	private int headCol = 0;//头部列数

	private int contentRow = 1;//内容行数
	private int contentCol = 1;//内容列数

	/**
	 * curRow, curCol and isChanged are only stored and returned by this class.
	 */
	private int curRow = 0;
	private int curCol = 0;

	private boolean isChanged = false;

	private int contentRowHeight = 25;//行高
	private int headRowHeight = 25;//头部行高

	/**
	 * Per-row height overrides by row index; rows beyond the array length fall back to the head or
	 * content default.
	 */
	private int[] rowHeight ;//行高
	/**
	 * Per-column width overrides; a negative entry or a column past the array end asks the table
	 * for an optimal width instead.
	 */
	private int[] columnWidth;//列宽

	private String[][] rowHeadName ;//行头部内容
	private String[][] colHeadName ;//列头部内容
	//内容
	private HashMap<String,Object> contentMap = new HashMap<String,Object>();
	//二维对象数组记录
	private Object[][] contentArry ;
	private int[] colAlignment ;// 列对齐方式
	private int[] rowAlignment ;// 行对齐方式
	/**
	 * Per-cell alignment indexed [row][col]; only values greater than zero count as set, in this
	 * array and in colAlignment and rowAlignment.
	 */
	private int[][] cellAlignment ;
	private Color contentForeground = Display.getCurrent().getSystemColor( SWT.COLOR_BLACK);// 内容文字颜色
	private Color[][] celForeground ;// 单元格内容
	private Color[] rowForeground ;// 行内容
	private Color[] colForeground ;// 列内容

	private boolean autoWidth = true;// 自动确定列宽

	private HashMap<String, Object> modelData = new HashMap<String, Object>();

	/**
	 * Body-cell alignment used when no cell, column or row alignment applies; zero or less falls
	 * through to 49.
	 */
	private int contentAlignment = 49;
 
	/**
	 * Maps the key "row_col" of a covered cell to the Point(col, row) of the cell that owns the
	 * span.
	 */
	private HashMap<String, Point> celSpan = new HashMap<String, Point>();

	/**
	 * Editor entries are kept as Object and cast on lookup, so every non-null entry must be a
	 * KTableCellEditor.
	 */
	private Object[] colCellEditor;
	private Object[] rowCellEditor;
	private Object[][] celEditor;
	private Image[][] cellImage;

	/**
	 * Only sizes and the table are stored; no per-cell array is allocated here.
	 */
	public KTableModel(KTable table, int fixedRowCount, int fixedColCount,int tableRowCount, int tableColCount) {
		this.ktable = table;

		this.headRow = fixedRowCount;
		this.headCol = fixedColCount;
		this.contentRow = tableRowCount;
		this.contentCol = tableColCount;
	}

	public int getFixedHeaderRowCount() {
		return this.headRow ;
	}

	public int getFixedSelectableRowCount() {
		return 0;
	}

	public int getFixedHeaderColumnCount() {
		return this.headCol ;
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

	@Override
	public int getInitialColumnWidth(int column) {
		// Example: columnWidth {80, -1} gives 80 for column 0, while columns 1 and 5 are measured
		// by resizeColumnOptimal.
		if (columnWidth != null && columnWidth.length > column
				&& columnWidth[column] >= 0) {
			return columnWidth[column];
		}
		return ktable.resizeColumnOptimal(column);
	}

	@Override
	public int getInitialRowHeight(int row) {
		if (rowHeight != null && rowHeight.length > row) {
			return rowHeight[row];
		}
		// Example: with no rowHeight array and one header row, row 0 gets headRowHeight (25) and
		// every later row gets contentRowHeight (25).
		return row < getFixedHeaderRowCount() ? headRowHeight : contentRowHeight;
	}

	@Override
	public Object doGetContentAt(int col, int row) {
		// Null and empty values both come back as "", so the table never receives null for a cell.
		String content = "";
		Object contentObj =getContentArry()[row][col];
		if(contentObj!=null
				&& !"".equals(contentObj.toString())){
			content= contentObj.toString();
		}
		if(this.getCellEditor(col, row)!=null
				&&(this.getCellEditor(col, row) instanceof KTableCellEditorCheckbox2)){
			// Only the exact string "1" reads as checked; "0", "" or any other text reads as
			// unchecked.
			if("1".equals(content)){
				return true;
			}else{
				return false;
			}
		}
		return content;
	}
 
	@Override
	public KTableCellEditor doGetCellEditor(int col, int row) {
		// Fixed cells are never editable.
		if(isFixedCell(col, row)) return null;
		Object edit = null;
		
		// Each later match overwrites the earlier one, giving cell over column over row
		// precedence.
		if(rowCellEditor != null 
				&& rowCellEditor.length>row
				&& rowCellEditor[row]!= null){
			edit= rowCellEditor[row];
		}
		
		if(colCellEditor != null 
				&& colCellEditor.length>col
				&& colCellEditor[col]!= null){
			edit= colCellEditor[col];
		}
		
		if(celEditor != null 
				&& celEditor.length>row 
				&&celEditor[row].length>col
				&& celEditor[row][col]!= null){
			edit= celEditor[row][col];
		}
		 
		return (KTableCellEditor)edit;
	}

	@Override
	public void doSetContentAt(int col, int row, Object value) {
		// A null value, or a cell with no editor, leaves the array untouched, so only editable
		// cells can be changed through this path.
		if(value!=null
				&& this.getCellEditor(col, row)!=null){
			if(this.getCellEditor(col, row)
					instanceof KTableCellEditorCheckbox2){
				// Boolean true is stored as "1"; false and any non-Boolean value are stored as
				// "0", matching what doGetContentAt reads back.
				if(value instanceof Boolean){
					if((Boolean)value){
						getContentArry()[row][col] = "1";
					}else{
						getContentArry()[row][col] = "0";
					}
				}else{
					getContentArry()[row][col] = "0";
				}
				
			}else{
				getContentArry()[row][col] = value;
			}
		}

	}

	@Override
	public KTableCellRenderer doGetCellRenderer(int col, int row) {
		boolean hascolAlignment = false;
		boolean hasRowAlignment = false;
		if(colAlignment!=null
				&& colAlignment.length>col 
				&& colAlignment[col]>0){ 
			hascolAlignment = true;
		}
		if(rowAlignment!=null
				&& rowAlignment.length>row 
				&& rowAlignment[row]>0){ 
			hasRowAlignment = true;
		}
		
		
		if (isFixedCell(col, row)) {
			// Header rows default to alignment 55 and fixed cells in body rows to 49, after the
			// same cell, column, row lookup.
			if (row < getFixedRowCount()) {
				if (cellAlignment!=null
					 &&	cellAlignment.length>row
					 &&cellAlignment[row].length>col
					 &&cellAlignment[row][col]>0){
					m_fixedRenderer.setAlignment(cellAlignment[row][col]); 
				} else if(hascolAlignment){
					m_fixedRenderer.setAlignment(colAlignment[col]);	
				} else if(hasRowAlignment){
					m_fixedRenderer.setAlignment(rowAlignment[row]);
				}else{
					m_fixedRenderer.setAlignment(55);
				}
			} else {
				if (cellAlignment!=null
						 &&	cellAlignment.length>row
						 &&cellAlignment[row].length>col
						 &&cellAlignment[row][col]>0){
						m_fixedRenderer.setAlignment(cellAlignment[row][col]);
					} else if(hascolAlignment){
						m_fixedRenderer.setAlignment(colAlignment[col]);	
					} else if(hasRowAlignment){
						m_fixedRenderer.setAlignment(rowAlignment[row]);
					}else{
						m_fixedRenderer.setAlignment(49);
					}
				
			}
			return m_fixedRenderer;
		}

		// Checkbox cells return before alignment and colours are set, so those settings have no
		// effect on them.
		if (this.getCellEditor(col, row) instanceof KTableCellEditorCheckbox2) {
			return m_CheckableRenderer;
		}
		// The image is cleared first because the renderer is shared; otherwise the previous cell's
		// image would be drawn here.
		m_textRenderer.setImage(null);
		if (cellAlignment!=null
				 &&	cellAlignment.length>row
				 &&cellAlignment[row].length>col
				 &&cellAlignment[row][col]>0){
				m_textRenderer.setAlignment(cellAlignment[row][col]); 
			} else if(hascolAlignment){
				m_textRenderer.setAlignment(colAlignment[col]);	
			} else if(hasRowAlignment){
				m_textRenderer.setAlignment(rowAlignment[row]);
			}else if(contentAlignment>0){
				m_textRenderer.setAlignment(contentAlignment);
			}else{
				m_textRenderer.setAlignment(49);
			}
		
		// Colour precedence mirrors alignment: cell, column, row, the model colour, then system
		// black.
		if (celForeground!=null //只设置单元格内容
				&& celForeground.length>row
				&& celForeground[row].length>col
				&&celForeground[row][col]!=null){
			m_textRenderer.setForeground(celForeground[row][col]); 
		}else if( colForeground!=null
				&&colForeground.length>col
				&&colForeground[col]!=null){
			m_textRenderer.setForeground(colForeground[col]);
		}else if( rowForeground!=null
			   &&rowForeground.length>row
			   &&rowForeground[row]!=null)
		{ 
			m_textRenderer.setForeground(rowForeground[row]);
		}else if(contentForeground !=null){
			m_textRenderer.setForeground(contentForeground);
		}else{
			m_textRenderer.setForeground( Display.getCurrent().getSystemColor( SWT.COLOR_BLACK));
		}
		
		if(cellImage!=null 
				&&cellImage.length>row
				&&cellImage[row].length>col
				&&cellImage[row][col]!=null){
			m_textRenderer.setImage(cellImage[row][col]);	
		}
		// Selection colours are copied from the table on every call so the shared renderer follows
		// changes to the table.
		m_textRenderer.setSelectBackground(getKTable().getSelectBackground());
		m_textRenderer.setSelectForeground( getKTable().getSelectForeground());
		
		return m_textRenderer;

	}

	@Override
	public String doGetTooltipAt(int col, int row) {
		String content = "";
		// Unlike doGetContentAt there is no Boolean conversion, so a checkbox cell's tooltip shows
		// its stored "1" or "0".
		Object contentObj =getContentArry()[row][col];
		if(contentObj!=null
				&& !"".equals(contentObj.toString())){
			content= contentObj.toString();
		}
		return content;
	}

	public int getColCount() {
	    return this.contentCol+ getFixedColumnCount();
	}

	 
	/**
	 * Records every covered cell below the anchor; example: addRowSpan(2, 3, 3) maps "3_3" and
	 * "4_3" to Point(3, 2). A spanCount of 1 or less records nothing, and a repeated key is
	 * overwritten.
	 */
	public void addRowSpan(int row,int col,int spanCount){
		for(int i=1;i<spanCount;i++){
			celSpan.put((row+i)+"_"+col, new Point(col,row));
		}	
	}
	
	/**
	 * Example: addColSpan(0, 1, 3) maps "0_2" and "0_3" to Point(1, 0); the anchor itself is never
	 * a key.
	 */
	public void addColSpan(int row,int col,int spanCount){
		for(int i=1;i<spanCount;i++){
			celSpan.put(row+"_"+(col+i), new Point(col,row));
		}
	}
	
	/**
	 * 固定单元格与左侧或上方内容相同时合并; 其余按 addRowSpan/addColSpan 记录的跨度合并.
	 */
	 @Override
	 public Point doBelongsToCell(int col, int row) { 
		 
		 if(isFixedCell(col, row)){
			if (col>0) {
				// getValidCell resolves the left neighbour to its own owner, so a run such as
				// "A","A","A" chains every cell back to the first one. Empty text never merges.
				Point belongPoint = getTable().getValidCell(col-1, row);
				if(!"".equals(getContentAt(col, row).toString())
						&&getContentAt(col, row).toString()
						.equals(getContentAt(belongPoint.x, belongPoint.y).toString())){
					return belongPoint;
				}
			}

			// Upward merging is limited to fixed columns, so header rows merge only sideways while
			// row headers can also merge vertically.
			if (row >0	&& col<getFixedColumnCount()) {
				Point belongPoint = getTable().getValidCell(col, row - 1);
				if(!"".equals(getContentAt(col, row).toString())
						&&getContentAt(col, row).toString()
						.equals(getContentAt(belongPoint.x, belongPoint.y).toString())){
					return belongPoint;
				}
			}
		 }
		 
		// Recorded spans are checked after the fixed-cell test, so they apply to body cells and to
		// fixed cells that did not merge by content.
		if(celSpan.get(row+"_"+col)!=null){
			return  celSpan.get(row+"_"+col) ;
		}
			 
		return null;
	 }

	 @Override
	 public int doGetRowCount() {
		 
	        // Body rows plus every fixed row; getRowCount below returns the same sum.
	        return contentRow+getFixedRowCount();
	    }
	 @Override
	 public int doGetColumnCount() {
		 
	        return contentCol+getFixedColumnCount();
	    }
	
	 @Override
	 public int getRowCount() {  
	        return contentRow+getFixedRowCount();
	    }
	 
	public int getHeadRow() {
		return headRow;
	}

	/**
	 * Changing header or content counts does not resize contentArry or the style arrays; the
	 * caller must keep them in step.
	 */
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

	public int[]getRowHeight() {
		return rowHeight;
	}

	/**
	 * Size, style, editor and image arrays in these setters are stored by reference and read
	 * directly on later lookups.
	 */
	public void setRowHeight(int[]rowHeight) {
		this.rowHeight = rowHeight;
	}

	public int getHeadRowHeight() {
		return headRowHeight;
	}

	public void setHeadRowHeight(int headRowHeight) {
		this.headRowHeight = headRowHeight;
	}

	public int[]getColumnWidth() {
		return columnWidth;
	}


	public void setColumnWidth(int[]columnWidth) {
		this.columnWidth = columnWidth;
	}

	public HashMap<String, Object>getContentMap() {
		return contentMap;
	}

	public void setContentMap(HashMap<String, Object>contentMap) {
		this.contentMap = contentMap;
	}

	public Object[][]getContentArry() {
		return contentArry;
	}

	public void setContentArry(Object[][]contentArry) {
		this.contentArry = contentArry;
	}

	public KTable getTable() {
		return ktable;
	}

	public void setTable(KTable table) {
		this.ktable = table;
	}

	public String[][]getRowHeadName() {
		return rowHeadName;
	}

	public void setRowHeadName(String[][]rowHeadName) {
		this.rowHeadName = rowHeadName;
	}

	public String[][]getColHeadName() {
		return colHeadName;
	}

	public void setColHeadName(String[][]colHeadName) {
		this.colHeadName = colHeadName;
	}

	public int[]getColAlignment() {
		return colAlignment;
	}

	public void setColAlignment(int[]colAlignment) {
		this.colAlignment = colAlignment;
	}

	public int getContentAlignment() {
		return contentAlignment;
	}

	public void setContentAlignment(int contentAlignment) {
		this.contentAlignment = contentAlignment;
	}

	public Color getContentForeground() {
		return contentForeground;
	}

	public void setContentForeground(Color contentForeground) {
		this.contentForeground = contentForeground;
	}

	public Color[][] getCelForeground() {
		return celForeground;
	}

	public void setCelForeground(Color[][] celForeground) {
		this.celForeground = celForeground;
	}

	public Color[] getRowForeground() {
		return rowForeground;
	}

	public void setRowForeground(Color[] rowForeground) {
		this.rowForeground = rowForeground;
	}
 

	public Color[] getColForeground() {
		return colForeground;
	}

	public void setColForeground(Color[] colForeground) {
		this.colForeground = colForeground;
	}

	public int[] getRowAlignment() {
		return rowAlignment;
	}

	public void setRowAlignment(int[] rowAlignment) {
		this.rowAlignment = rowAlignment;
	}
 
	public int[][] getCellAlignment() {
		return cellAlignment;
	}

	public void setCellAlignment(int[][] cellAlignment) {
		this.cellAlignment = cellAlignment;
	}

	public Object getData(String key) {
		// Returns null for a key that was never set.
		return modelData.get(key);
	}

	public void setData(String key, Object value) {
		modelData.put(key, value);
	}

	public Object[] getColCellEditor() {
		return colCellEditor;
	}

	public void setColCellEditor(Object[] colCellEditor) {
		this.colCellEditor = colCellEditor;
	}

	public Object[] getRowCellEditor() {
		return rowCellEditor;
	}

	public void setRowCellEditor(Object[] rowCellEditor) {
		this.rowCellEditor = rowCellEditor;
	}

	public Object[][] getCelEditor() {
		return celEditor;
	}

	public void setCelEditor(Object[][] celEditor) {
		this.celEditor = celEditor;
	}

	public Image[][] getCellImage() {
		return cellImage;
	}

	public void setCellImage(Image[][] cellImage) {
		this.cellImage = cellImage;
	}

	public boolean isAutoWidth() {
		return autoWidth;
	}

	public void setAutoWidth(boolean autoWidth) {
		this.autoWidth = autoWidth;
	}

	/**
	 * Writes the same field as setTable, so either setter replaces the table used for widths and
	 * selection colours.
	 */
	public void setKTable(KTable ktable) {
		this.ktable = ktable;
	}

	public KTable getKTable() {
		return ktable;
	}

	 
}
