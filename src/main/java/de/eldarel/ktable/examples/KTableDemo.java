/*
 * Builds a modal SWT dialog that shows a 10×10 grid of text cells in a KTable. open() calls
 * createContents() first because that creates the shell its event loop polls; createContents
 * builds the shell and a filling composite, and init/drawTable then attach the table and its model
 * to that composite. Selecting a cell writes that cell's column and row into the model as its
 * current position.
 */
package de.eldarel.ktable.examples;

import de.eldarel.ktable.KTable;
import de.eldarel.ktable.KTableCellSelectionListener;
import de.eldarel.ktable.model.CommonKtableModel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * 表格Demo
 *
 * 本项目有2种表格展示方式，一种为对话框类型KTableDemo表格；一种为窗口类型（SWT设计器窗口类型）KTableDemoWindow表格。
 * 其中窗口模式中，通过Composite容器添加KTable表格以及对应的渲染器实现表格的渲染控制。
 */
public class KTableDemo extends Dialog{

    /**
     * Create the dialog.
     * @param parent
     * @param style
     */
    public KTableDemo(Shell parent, int style)
    {
        super(parent, style);
        setText("SWT Dialog");
    }

    /**
     * Open the dialog.
     * @return the result
     */
    public Object open()
    {
        createContents();
        shell.open();
        shell.layout();
        Display display=getParent().getDisplay();
        // The loop dispatches pending events and sleeps when none are queued; it ends only once
        // the shell is disposed, so open() blocks until the dialog closes.
        while (!shell.isDisposed())
        {
            if (!display.readAndDispatch())
            {
                display.sleep();
            }
        }
        return result;
    }

    /**
     * Create contents of the dialog.
     */
    private void createContents()
    {
        shell=new Shell(getParent(), getStyle());
        shell.setSize(450, 300);
        shell.setText(getText());
        shell.setLayout(new FillLayout(SWT.HORIZONTAL));
        composite=new Composite(shell, SWT.NONE);
        composite.setLayout(new FillLayout(SWT.HORIZONTAL));
        init();
    }

    protected Object result;
    protected Shell shell;
    private Composite composite;

    private void init(){
        drawTable();
    }

    private void drawTable(){
        // Each cell text is "row_col", for example contentArray[3][7] holds "3_7".
        String[][] contentArray=new String[10][10];
        for(int i=0;i<10;i++)
        for(int j=0;j<10;j++){
            contentArray[i][j]=i+"_"+j;
        }
        KTable kTable=new KTable(composite, 198400);
        // The model gets 2 fixed rows and columns plus nNumRows-2 and nNumCols-2 content ones, so
        // with this 10×10 array it has 8 content rows and columns and 10 of each in total.
        int nNumRows=contentArray.length;
        int nNumCols=contentArray[0].length;
        // One entry per column, all left at Java's default int value of 0.
        int[] colAlignment=new int[nNumCols];
        // 前两行、前两列为固定单元格
        final CommonKtableModel commKTableModel=new CommonKtableModel(
                kTable, 2, 2, nNumRows-2, nNumCols-2);
        commKTableModel.setContentAlignment(49);
        commKTableModel.setColAlignment(colAlignment);
        commKTableModel.setContentArry(contentArray);
        // The model is attached only after alignment and content are set on it.
        kTable.setModel(commKTableModel);
        kTable.addCellSelectionListener(new KTableCellSelectionListener() {
            @Override public void fixedCellSelected(int col, int row, int statemask) {

            }

            // Only content cells update the model's current row and column; fixed-cell clicks do
            // nothing.
            @Override public void cellSelected(int col, int row, int statemask) {
                commKTableModel.setCurRow(row);
                commKTableModel.setCurCol(col);
            }
        });

    }

    public static void main(String[] args) {
        // A new parentless Shell serves as the dialog's parent, so main needs no other window.
        KTableDemo demo=new KTableDemo(new Shell(), SWT.NORMAL);
        demo.open();
    }
}
