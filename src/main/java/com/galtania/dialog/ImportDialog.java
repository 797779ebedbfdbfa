/*
 * Shows a dialog that exports one Document's MeterDate readings to external storage under
 * LuxMeter/Data, either as an .xls sheet through jxl or as a .pdf table through iText. The confirm
 * button reads which radio button is selected. The spreadsheet is written synchronously on the
 * calling thread. The PDF is built on a new worker thread, which posts message 291 to a Handler
 * created in the constructor when it finishes, so the saved-path toast runs on that handler's
 * thread. In both cases the dialog dismisses right after the export starts.
 */
package com.galtania.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.galtania.domain.Document;
import com.galtania.domain.MeterDate;
import com.galtania.luxmeter1010.R;
import com.galtania.util.ToastUtils;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class ImportDialog extends Dialog implements View.OnClickListener {
    private Button btn_import_cancel;
    private Button btn_import_confirm;
    private RadioGroup rg_import_radiogroup;
    /**
     * Readings to export, in order; both formats number the rows by their 1-based positions in
     * this list.
     */
    private ArrayList<MeterDate> list;
    private Document d;
    private String title;
    private String date;
    private String tempunit;
    private Context context;
    private SimpleDateFormat simpleDateFormat;
    private DecimalFormat decimalFormat;
    /**
     * Bound to the looper of the thread that ran the constructor; it receives the completion
     * message from the PDF thread.
     */
    private Handler handler;

    public ImportDialog(@NonNull final Context context, final Document d, ArrayList<MeterDate> list) {
        super(context, R.style.DialogTheme);
        this.context = context;
        this.d = d;
        this.list = list;
        setContentView(R.layout.import_dialog);
        btn_import_cancel = (Button) findViewById(R.id.btn_import_cancel);
        btn_import_confirm = (Button) findViewById(R.id.btn_import_confirm);
        rg_import_radiogroup = (RadioGroup) findViewById(R.id.rg_import_radiogroup);
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        decimalFormat = new DecimalFormat("0.0");
        btn_import_cancel.setOnClickListener(this);
        btn_import_confirm.setOnClickListener(this);
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Only what == 291 shows a toast. The path shown leaves out the external storage
                // root and matches the name createPDF uses, which has no time suffix.
                if (msg.what == 291) {
                    String filename = "LuxMeter/Data/" + d.getFile_title() + ".pdf";
                    ToastUtils.showToast(context, context.getResources().getString(R.string.Filesaved) + filename);
                }
                return true;
            }
        });
    }

    /**
     * Creates the data folder if needed and writes <title>_<time>.xls, with a header at row 0 and
     * one row per reading from row 1. The temperature column is written only when the file type is
     * not "Storage". For example, readings with lux 12.34 and 5.0 give rows "1", "12.3 unit" and
     * "2", "5.0 unit". Any exception is only printed, and no toast appears.
     */
    private void CreatExcel() {
        String home = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "LuxMeter/Data";
        File excelpath = new File(home);
        if (!excelpath.exists()) {
            excelpath.mkdirs();
        }
        String filename = home + "/" + d.getFile_title() + "_" + d.getFile_time() + ".xls";
        File file = new File(filename);
        try {
            WritableWorkbook book = Workbook.createWorkbook(file);
            WritableSheet sheet = book.createSheet("Data", 0);
            sheet.addCell(new Label(0, 0, context.getResources().getString(R.string.Sequence)));
            sheet.addCell(new Label(1, 0, context.getResources().getString(R.string.Illuminancy)));
            if(!d.getFile_type().equals("Storage")){
                sheet.addCell(new Label(2, 0, context.getResources().getString(R.string.Temperature)));
            }
            // Serves as both the sheet row index and the sequence label, since the header takes
            // row 0.
            int index = 1;
            for (MeterDate m : list) {
                sheet.addCell(new Label(0, index, index + ""));
                String lux = decimalFormat.format(m.getLux()) + " " + d.getLux_unit();
                sheet.addCell(new Label(1, index, lux));
                if(!d.getFile_type().equals("Storage")){
                    // The temperature text and its unit are joined with no space here, unlike in
                    // the PDF rows.
                    String temp = m.getTem() + d.getTem_unit();
                    sheet.addCell(new Label(2, index, temp));
                }
                index++;
            }
            // The workbook's cells reach the file only through write, which has to come before
            // close.
            book.write();
            book.close();
            String msg = "LuxMeter/Data/" + d.getFile_title() + "_" + d.getFile_time() + ".xls";
            ToastUtils.showToast(context, context.getResources().getString(R.string.Filesaved) + msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The file is named from the title alone, so a second export of a document with the same title
     * targets the same path. All three columns, temperature included, are written whatever the
     * file type is.
     */
    private void createPDF() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String tempPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "LuxMeter/Data";
                    String pathname = tempPath + "/" + d.getFile_title() + ".pdf";
                    File tempFile = new File(tempPath);
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    //创建一个文件对象
                    com.itextpdf.text.Document document = new com.itextpdf.text.Document();
                    //设置输出方式
                    PdfWriter.getInstance(document, new FileOutputStream(pathname));
                    //文件打开，准备写入数据
                    document.open();
                    //创建表格,3列不同宽度的表格
                    PdfPTable pdfPTable = new PdfPTable(3);
                    // The widths array below replaces this total: 50 + 150 + 80 gives a 280-point
                    // table, and setLockedWidth makes those absolute widths apply.
                    pdfPTable.setTotalWidth(350);
                    //表格的宽度
                    float[] widths = {50f, 150f, 80f};
                    pdfPTable.setTotalWidth(widths);
                    //锁住宽度
                    pdfPTable.setLockedWidth(true);
                    String Sequence = context.getResources().getString(R.string.Sequence);
                    String Illuminancy = context.getResources().getString(R.string.Illuminancy);
                    String Temperature = context.getResources().getString(R.string.Temperature);
                    pdfPTable.addCell(new PdfPCell(new Paragraph(Sequence, setChineseFont())));
                    pdfPTable.addCell(new Paragraph(Illuminancy, setChineseFont()));
                    pdfPTable.addCell(new Paragraph(Temperature, setChineseFont()));
                    int i = 0;
                    while (i < list.size()) {
                        // The sequence cell is added as a plain string, so it uses the default
                        // font instead of the CJK font.
                        pdfPTable.addCell(i+1+"");
                        String lux = decimalFormat.format(list.get(i).getLux()) + " " + d.getLux_unit();
                        pdfPTable.addCell(new Paragraph(lux, setChineseFont()));
                        pdfPTable.addCell(new Paragraph(list.get(i).getTem()+" "+d.getTem_unit(), setChineseFont()));
                        i = i + 1;
                    }
                    //向pdf中添加pdf表格
                    document.add(pdfPTable);
                    //关闭文件
                    document.close();
                    // 发消息通知主线程更新UI
                    handler.sendEmptyMessage(291);
                } catch (FileNotFoundException e) {
                    // On failure the stack trace is only printed and no message is sent, so no
                    // toast appears.
                    e.printStackTrace();
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_import_cancel:
                dismiss();
                break;
            case R.id.btn_import_confirm:
                // If neither radio button is checked, nothing is exported and the dialog stays
                // open.
                switch (rg_import_radiogroup.getCheckedRadioButtonId()) {
                    case R.id.rb_import_excel:
                        // CreatExcel finishes and shows its toast before dismiss runs, whereas
                        // createPDF returns at once and reports later through the handler.
                        CreatExcel();
                        dismiss();
                        break;
                    case R.id.rb_import_pdf:
                        createPDF();
                        dismiss();
                        break;
                }
                break;
            default:

        }
    }

    /**
     * Builds a new 12-point, non-embedded font on every call, and the PDF table calls it once per
     * text cell. If creation fails, it prints the stack trace and returns null.
     */
    public static Font setChineseFont() {
        BaseFont bfChinese = null;
        Font fontChinese = null;
        try {
            //STSong-Light和UniGB-UCS2-H分别是字体和编码
            bfChinese = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", BaseFont.NOT_EMBEDDED);
            fontChinese = new Font(bfChinese, 12, Font.NORMAL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fontChinese;
    }
}
