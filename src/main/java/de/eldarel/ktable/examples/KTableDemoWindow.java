/*
 * Opens a maximized SWT window with a KTable that lists ten sample People records under two header
 * rows. drawTable builds the list, sizes a CommonKtableCModel with spans and column widths, then
 * plugs in callbacks keyed by (row, col) for content, edit write-back, cell renderer, font,
 * editor, alignment, image, tooltip and foreground. The content, write-back, tooltip and action
 * callbacks share peopleList and map table row r to list index r-2, so the list and the model's
 * row count must change together, as the add and delete actions do. Selection events store the
 * current cell in the model, and right-clicks are printed.
 */
package de.eldarel.ktable.examples;

import com.swtdesigner.SWTResourceManager;

import de.eldarel.ktable.KTable;
import de.eldarel.ktable.KTableCellMouseRightAdapter;
import de.eldarel.ktable.KTableCellSelectionListener;
import de.eldarel.ktable.SWTX;
import de.eldarel.ktable.editors.CompoEdit;
import de.eldarel.ktable.editors.KTableCellEditorAction;
import de.eldarel.ktable.editors.KTableCellEditorButton;
import de.eldarel.ktable.editors.KTableCellEditorCheckbox2;
import de.eldarel.ktable.editors.KTableCellEditorCombo;
import de.eldarel.ktable.editors.KTableCellEditorComboText;
import de.eldarel.ktable.editors.KTableCellEditorGCombo;
import de.eldarel.ktable.editors.KTableCellEditorGRadio;
import de.eldarel.ktable.editors.KTableCellEditorLink;
import de.eldarel.ktable.editors.KTableCellEditorMultilineWrapText;
import de.eldarel.ktable.model.CommonKtableCModel;
import de.eldarel.ktable.renderers.ActionCellRenderer;
import de.eldarel.ktable.renderers.ButtonCellRenderer;
import de.eldarel.ktable.renderers.CellAlignmentRender;
import de.eldarel.ktable.renderers.CellBackgroundRender;
import de.eldarel.ktable.renderers.CellContentRender;
import de.eldarel.ktable.renderers.CellEditContentRender;
import de.eldarel.ktable.renderers.CellEditorRender;
import de.eldarel.ktable.renderers.CellEventActionRender;
import de.eldarel.ktable.renderers.CellFontRender;
import de.eldarel.ktable.renderers.CellForegroundRender;
import de.eldarel.ktable.renderers.CellImageRender;
import de.eldarel.ktable.renderers.CellRender;
import de.eldarel.ktable.renderers.CellTooltipRender;
import de.eldarel.ktable.renderers.FixedWrapCellRenderer;
import de.eldarel.ktable.renderers.LinkCellRenderer;
import de.eldarel.ktable.renderers.TextWrapCellRenderer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * 表格Demo
 *
 * 本项目有2种表格展示方式，一种为对话框类型KTableDemo表格；一种为窗口类型（SWT设计器窗口类型）KTableDemoWindow表格。
 * 其中窗口模式中，通过Composite容器添加KTable表格以及对应的渲染器实现表格的渲染控制。
 */
public class KTableDemoWindow {

	/**
	 * Created in createContents and polled by the event loop in open until it is disposed.
	 */
	protected Shell shell;
	private Composite composite;

	/**
	 * Launch the application.
	 * @param args
	 */
	public static void main(String[] args) {
		try {
			KTableDemoWindow window = new KTableDemoWindow();
			window.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Open the window.
	 */
	public void open() {
		final Display display = Display.getDefault();
		createContents();
		shell.open();
		shell.layout();
		// The shell is maximized after it has been opened and laid out.
		shell.setMaximized(true);
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	/**
	 * Create contents of the window.
	 */
	protected void createContents() {
		shell = new Shell();
		shell.setBackground(SWTResourceManager.getColor(SWT.COLOR_RED));
		shell.setSize(737, 533);
		shell.setText("SWT Application");
		shell.setLayout(new FillLayout(SWT.HORIZONTAL));
		composite = new Composite(shell, SWT.NONE);
		composite.setBackground(SWTResourceManager.getColor(SWT.COLOR_MAGENTA));
		init();
	}

	private void init(){
		drawTable();
	}

	/**
	 * kTable表格绘制，这个过程是表格绘制的核心。
	 *
	 * 结构：
	 *   kTable 表格（KTable类）
	 *   commKTableModel 表格模块
	 *
	 * 前两行为表头，之后每一行为一条人员记录；最后两列为添加（超链接）和删除（按钮）操作。
	 */
	private void drawTable(){
		// title1 supplies header row 0 and title2 header row 1, indexed by column; both hold 12
		// entries, one for each column the content callback handles (0 to 11).
		String[] title1=new String[]{"序号","姓名","","年龄","姓别姓别姓别姓别姓别姓别姓别别姓别姓别姓别姓别姓别姓别姓别别姓别","是否本地人","身份证号","手机","现居住地址（如不定，可写身份证地址）现居住地址（如不定，可写身份证地址）现居住地址（如不定，可写身份证地址）现居住地址（如不定，可写身份证地址）","出生年月","操作",""};
		String[] title2=new String[]{"","姓","姓名","年龄","姓别姓别姓别姓别姓别姓别别姓别","是否本地人","身份证号","手机","地址","出生年月","添加","删除"};

		List<People> peopleList=new ArrayList<People>();
		for(int i=0; i< 10; i++){
			People people=new People();
			// Branches are tried in order: i = 0, 2, 4, 6, 8 give 张/男, i = 3 and 9 give a local
			// 李/女, and i = 1, 5, 7 give 刘/男.
			if(i%2 == 0){
				people.setNameFirst("张");
				people.setSex("男");
			}else if(i%3 == 0){
				people.setLoacal(true);
				people.setNameFirst("李");
				people.setSex("女");
			}else if(i%4 == 0){
				people.setNameFirst("王");
			}else{
				people.setLoacal(false);
				people.setNameFirst("刘");
				people.setSex("男");
			}
			// The given name is the 1-based index, so the records are named 1 to 10.
			people.setNameLast(""+(i+1));
			people.setTelPhone("13800000000");
			people.setAge("25");
			people.setIdCard("000000199001010000");
			people.setAddress("示例市示例区示例路1号示例楼一层101室 示例市示例区示例路1号示例楼一层101室 ");
			peopleList.add(people);
		}

		composite.setLayout(new GridLayout(1, false));
		final KTable kTable = new KTable(composite, 100096);
		kTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		// 2 header rows, 1 fixed column, one content row per person (10) and title2.length-1 = 11
		// more columns, giving 12 columns in all.
		final CommonKtableCModel commKTableModel=new CommonKtableCModel(
				kTable,2,1, peopleList.size(),title2.length-1);
		// These assignments change KTable's static defaults for every table created afterwards;
		// the instance setters below apply the same colors to this table.
		KTable.DEFAULT_SELECT_BACKGROUND = SWTResourceManager.getColor(190,200,240);
		KTable.DEFAULT_SELECT_FOREGROUND = SWTResourceManager.getColor(SWT.COLOR_BLUE);
		KTable.DEFAULT_EVEN_BACKGROUND = SWTResourceManager.getColor(246, 248, 253);
		kTable.setSelectBackground(SWTResourceManager.getColor(190,200,240));
		kTable.setSelectForeground(SWTResourceManager.getColor(SWT.COLOR_BLUE));
		kTable.setEvenBackground(SWTResourceManager.getColor(246, 248, 253));
		commKTableModel.setContentRowHeight(30);
		commKTableModel.addRowSpan(0,0,2);
		commKTableModel.addColSpan(0, 1, 2);
		// Row 0 of columns 3 to 9 gets the same span as column 0.
		for(int i=3;i<=9;i++){
			commKTableModel.addRowSpan(0, i, 2);
		}
		commKTableModel.setColumnMaxWidth(4,50);
		commKTableModel.setColumnMaxWidth(8,150);
		commKTableModel.setColumnWidth(2, 120);
		commKTableModel.setColumnWidth(4, 120);
		commKTableModel.setColumnWidth(8, 150);
		commKTableModel.setColumnWidth(10,50);
		commKTableModel.setColumnMinWidth(3,50);
		commKTableModel.setColumnMinWidth(6,150);
		commKTableModel.setColumnMinWidth(7,150);

		CellContentRender contentRender=new CellContentRender() {
			// Rows 0 and 1 read the title arrays; from row 2 on, row-2 indexes peopleList. Column
			// 0 shows row-1, so row 2 displays "1". Column 5 returns a Boolean rather than text,
			// column 9 formats the birthday as yyyy-MM-dd, and any other column returns "".
			@Override public Object receiveContent(int row, int col) {
				if(row == 0){
					return title1[col];
				}else if(row == 1){
					return title2[col];
				}
				People people=peopleList.get(row - 2);
				if(col == 0){
					return row - 1 + "";
				}else if(col == 1){
					return people.getNameFirst();
				}else if(col == 2){
					return people.getNameLast();
				}else if(col == 3){
					return people.getAge();
				}else if(col == 4){
					return people.getSex();
				}else if(col == 5){
					return people.isLoacal();
				}else if(col==6){
					return people.getIdCard();
				}else if(col==7){
					return people.getTelPhone();
				}else if(col==8){
					return people.getAddress();
				}else if(col==9){
					SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");
					return df.format(people.getBirthday());
				}else if(col==10){
					return "添加";
				}else if(col==11){
					return "删除";
				}
				return "";
			}
		};
		commKTableModel.setCellContentRender(contentRender);

		CellEditContentRender editContentRender=new CellEditContentRender() {
			@Override public void receiveContent(int row, int col, Object content) {
				// The person is looked up before the null check, so this callback relies on row
				// being at least 2.
				People people=peopleList.get(row - 2);
				if(content == null){
					return;
				}
				if(col == 1){
					people.setNameFirst(content.toString());
				}else if(col == 2){
					people.setNameLast(content.toString());
				}else if(col == 3){
					people.setAge(content.toString());
				}else if(col == 4){
					// "1" maps to 合格, "0" to 基本合格 and anything else to 不合格, the same labels and
					// order as the combo items added for column 4.
					if(content.toString().equals("1")){
						people.setSex("合格");
					}else if(content.toString().equals("0")){
						people.setSex("基本合格");
					}else{
						people.setSex("不合格");
					}
				}else if(col == 5){
					// The cast needs the column 5 editor to deliver a Boolean; a value of another
					// type would throw a ClassCastException.
					people.setLoacal((Boolean) content);
				}else if(col==6){
					people.setIdCard(content.toString());
				}else if(col==7){
					people.setTelPhone(content.toString());
				}else if(col==8){
					people.setAddress(content.toString());
				}
			}
		};
		//设置编辑内容回写
		commKTableModel.setCellEditContentRender(editContentRender);

		// One shared renderer serves every row of column 10 and another every row of column 11, so
		// each call resets the enable flag before returning.
		final LinkCellRenderer linkCellRenderer=new LinkCellRenderer();
		final ButtonCellRenderer buttonCellRenderer=new ButtonCellRenderer();

		CellRender cellRender=new CellRender() {
			@Override public Object receiveCellRender(int row, int col) {
				// Fixed cells are handled first, so the column checks below apply only to content
				// cells.
				if(commKTableModel.isFixedCell(col, row)){
					return new FixedWrapCellRenderer();
				}
				if(col==10){
					linkCellRenderer.setEnable(false);
					// Only rows that are multiples of 3 (3, 6, 9, …) get an enabled link or
					// button.
					if(row%3 == 0){
						linkCellRenderer.setEnable(true);
					}
					return linkCellRenderer;
				}else if(col==11){
					buttonCellRenderer.setEnable(false);
					if(row%3 == 0){
						buttonCellRenderer.setEnable(true);
					}
					return buttonCellRenderer;
				}else if(col == 18){
					return new TextWrapCellRenderer();
				}
				// Every other content cell gets a new wrapping text renderer on each call.
				return new TextWrapCellRenderer();
			}
		};
		//设置表格渲染内容
		commKTableModel.setCellRender(cellRender);

		CellFontRender cellFontRender=new CellFontRender() {
			@Override public Font receiveCellFont(int row, int col) {
				// Only column 5 gets a custom font; every other cell gets null.
				if(col == 5){
					return SWTResourceManager.getFont("华文行楷",12,SWT.BOLD);
				}
				return null;
			}
		};
		//设置字体渲染
		commKTableModel.setCellFontRender(cellFontRender);

		//设置编辑器
		KTableCellEditorCombo sexCombo = new KTableCellEditorCombo();
		sexCombo.setSingleClickEdit(true);
		sexCombo.setItems(new String[] { "男","女","不知" });

		// These radio and combo editors are single instances, returned for column 3 and column 4
		// respectively in every row.
		final KTableCellEditorGRadio radio = new KTableCellEditorGRadio();
		radio.setSingleClickEdit(true);
		radio.addItem("男");
		radio.addItem("女");

		final KTableCellEditorGCombo combo = new KTableCellEditorGCombo();
		combo.setSingleClickEdit(true);
		// The values 1, 0 and -1 line up with the "1", "0" and fallback branches of the column 4
		// write-back.
		combo.addItem("合格", 1);
		combo.addItem("基本合格", 0);
		combo.addItem("不合格", -1);

		final KTableCellEditorComboText eText = new KTableCellEditorComboText();
		eText.setItems(new String[] { "You choose", "or type", "a new content." });

		//设置编辑器渲染
		CellEditorRender cellEditorRender=new CellEditorRender() {
			// Column 5 gets a new checkbox editor and column 8 a multiline text editor on each
			// call; columns 10, 11 and 9 get action editors whose callbacks work on peopleList;
			// column 6 and any column not listed get null.
			@Override public Object receiveCellEditor(int row, int col) {
				if(col == 5){
					return new KTableCellEditorCheckbox2();
				}else if(col == 3){
					return radio;
				}else if(col == 4){
					return combo;
				}else if(col == 10){
					return new KTableCellEditorLink(kTable,new CellEventActionRender() {
						@Override public void receiveAction(int row, int col) {
							People people=new People();
							people.setNameFirst("新增姓");
							people.setNameLast("新增名");
							// A row r maps to list index r-2, so inserting at r-1 places the new
							// person right after the clicked one; for example clicking row 4
							// (index 2) inserts at index 3. addNewRow then grows the model by one
							// so it matches the list size.
							peopleList.add(row-1,people);
							commKTableModel.addNewRow();
						}
					});
				}else if(col == 11){
					return new KTableCellEditorButton(kTable,new CellEventActionRender() {
						@Override public void receiveAction(int row, int col) {
							// Removes the clicked row's person and shrinks the model by one row in
							// step with the list.
							People people=peopleList.get(row - 2);
							peopleList.remove(people);
							commKTableModel.delRow();
						}
					});
				}else if(col == 6){
					return null;
				}else if(col == 8){
					return new KTableCellEditorMultilineWrapText();
				}else if(col == 9){
					return new KTableCellEditorAction(null,new CellEventActionRender() {
						@Override public void receiveAction(int row, int col) {
							People people=peopleList.get(row - 2);
							// Opens a CompoEdit on this window's shell, prints the cell rectangle,
							// and sets the birthday to the current time, which the content
							// callback then shows as yyyy-MM-dd.
							new CompoEdit(KTableDemoWindow.this.shell);
							System.out.println(kTable.getCellRect(col, row));
							System.out.println();
							people.setBirthday(new Date());
						}
					});
				}
				return null;
			}
		};
		//设置单元格编辑器渲染器
		commKTableModel.setCellEditorRender(cellEditorRender);

		//设置单元格对齐方式渲染器
		CellAlignmentRender cellAlignmentRender=new CellAlignmentRender() {
			// Columns 3 and 8 each get their own alignment value; every other cell, header cells
			// included, gets the third.
			@Override public int receiveCellAlignment(int row, int col) {
				if(col == 3){
					return 52;
				}else if(col==8){
					return 49;
				}else{
					return 55;
				}
			}
		};
		commKTableModel.setCellAlignmentRender(cellAlignmentRender);

		//设置单元格图标渲染器
		Image image=SWTX.loadImageResource(Display.getCurrent(), "/icons/page_white_edit.png");
		CellImageRender cellImageRender=new CellImageRender() {
			@Override public Image receiveCellImage(int row, int col) {
				if(col == 8){
					return image;
				}else if(col == 9){
					return ActionCellRenderer.IMAGE_CALENDAR;
				}
				return image;
			}
		};
		commKTableModel.setCellImageRender(cellImageRender);

		//设置单元格鼠标悬浮信息渲染器
		CellTooltipRender cellTooltipRender=new CellTooltipRender() {
			@Override public String receiveCellTooltip(int row, int col) {
				// Only content rows of column 5 get a tooltip, taken from the same person the row
				// shows; every other cell gets an empty string.
				if(row >= 2 && col == 5){
					People people=peopleList.get(row - 2);
					if(people.isLoacal()){
						return "本地人";
					}else{
						return "外来人员";
					}
				}
				return "";
			}
		};
		commKTableModel.setCellTooltipRender(cellTooltipRender);

		//设置单元格前景色渲染器
		CellForegroundRender cellForegroundRender=new CellForegroundRender() {
			@Override public Color receiveCellForeground(int row, int col) {
				// The tests run in order 3, 4, 5, 6, 7, 8 on row+col, and the first match wins.
				// For example a sum of 6 hits %3 and gets the first color, 8 hits %4 and gets the
				// second, 7 gets the fifth, and 1 or 11 matches none and returns null. A new Color
				// is created on every call.
				if((col+row) % 3 == 0){
					return new Color(Display.getDefault(),5,206,206);
				}else if((col+row) % 4 == 0){
					return new Color(Display.getDefault(),15,0,150);
				}else if((col+row) % 5 == 0){
					return new Color(Display.getDefault(),135,206,0);
				}else if((col+row) % 6 == 0){
					return new Color(Display.getDefault(),205,206,100);
				}else if((col+row) % 7 == 0){
					return new Color(Display.getDefault(),255,0,0);
				}else if((col+row) % 8 == 0){
					return new Color(Display.getDefault(),0,30,255);
				}
				return null;
			}
		};
		commKTableModel.setCellForegroundRender(cellForegroundRender);

		// The model is attached only after all its renderers are set.
		kTable.setModel(commKTableModel);

		//单元格背景色渲染器（未设置到表格）
		CellBackgroundRender cellBackgroundRender=new CellBackgroundRender() {
			@Override public Color receiveCellBackground(int row, int col) {
				if((col+row) % 7 == 0){
					return new Color(Display.getDefault(),5,206,206);
				}else if((col+row) % 6 == 0){
					return new Color(Display.getDefault(),15,0,150);
				}else if((col+row) % 3 == 0){
					return new Color(Display.getDefault(),135,206,0);
				}else if((col+row) % 4 == 0){
					return new Color(Display.getDefault(),205,206,100);
				}else if((col+row) % 3 == 0){
					return new Color(Display.getDefault(),255,0,0);
				}else if((col+row) % 2 == 0){
					return new Color(Display.getDefault(),0,30,255);
				}
				return null;
			}
		};
		kTable.setModel(commKTableModel);

		// activate cell selection for the grid
		kTable.addCellSelectionListener(new KTableCellSelectionListener() {
			@Override public void fixedCellSelected(int col, int row, int statemask) {

			}

			@Override public void cellSelected(int col, int row, int statemask) {
				// Only content cells update the model's current row and column; fixed-cell clicks
				// do nothing.
				commKTableModel.setCurRow(row);
				commKTableModel.setCurCol(col);
			}
		});
		kTable.addCellMouseRightListener(new KTableCellMouseRightAdapter() {

			@Override public void cellMouseRightClick(int col, int row, Rectangle rectangle) {
				// Prints the row, the column and the cell rectangle passed with the right-click.
				System.out.println("右键选中"+row+"行,"+col+"列，位置"+rectangle);
			}
		});
	}

	/**
	 * 人信息表，用于测试表格数据展示显示
	 */
	class People{
		/**
		 * Backs one table row; the content, write-back, tooltip and action callbacks all read and
		 * write these fields.
		 */
		private String nameFirst;
		private String nameLast;
		private String age;
		private String sex;
		private String address;
		private String idCard;//身份证号
		private String telPhone;//电话、手机号
		private boolean loacal;//是否本地人
		private Date birthday;//出生年月日

		/**
		 * Strings start empty and the birthday starts at creation time, so the content callback
		 * never reads null here, and a row inserted by the add action shows the insertion date.
		 */
		People(){
			this.nameFirst="";
			this.nameLast="";
			this.age="";
			this.sex="";
			this.address="";
			this.idCard="";
			this.telPhone="";
			this.loacal=false;
			this.birthday=new Date();
		}

		public String getNameFirst() {
			return nameFirst;
		}

		public void setNameFirst(String nameFirst) {
			this.nameFirst = nameFirst;
		}

		public String getNameLast() {
			return nameLast;
		}

		public void setNameLast(String nameLast) {
			this.nameLast = nameLast;
		}

		public String getAge() {
			return age;
		}

		public void setAge(String age) {
			this.age = age;
		}

		public String getSex() {
			return sex;
		}

		public void setSex(String sex) {
			this.sex = sex;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getIdCard() {
			return idCard;
		}

		public void setIdCard(String idCard) {
			this.idCard = idCard;
		}

		public String getTelPhone() {
			return telPhone;
		}

		public void setTelPhone(String telPhone) {
			this.telPhone = telPhone;
		}

		public boolean isLoacal() {
			return loacal;
		}

		public void setLoacal(boolean loacal) {
			this.loacal = loacal;
		}

		public Date getBirthday() {
			return birthday;
		}

		public void setBirthday(Date birthday) {
			this.birthday = birthday;
		}
	}
}
