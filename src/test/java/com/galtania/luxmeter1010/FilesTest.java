package com.galtania.luxmeter1010;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.galtania.domain.Document;
import com.galtania.domain.MeterDate;
import com.galtania.service.LuxMeterService;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import jxl.Sheet;
import jxl.Workbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Saving readings as a document, the file list, a document's details and export. */
public class FilesTest extends Screens {

    @Test
    public void savesTheRealTimeReadingsUnderARequiredTitle() throws Exception {
        MainActivity activity = connect();
        activity.findViewById(R.id.start).performClick();
        idle(300);
        menuItem(activity, R.id.save_menu);
        SaveActivity save = next(activity, SaveActivity.class);
        save.findViewById(R.id.save_button).performClick();
        assertEquals(string(save, R.string.Peat), toast());
        assertFalse(save.isFinishing());

        ((EditText) save.findViewById(R.id.title_ed)).setText("Desk");
        ((EditText) save.findViewById(R.id.remarks_ed)).setText("north window");
        save.findViewById(R.id.save_button).performClick();
        idle(900);
        assertTrue(save.isFinishing());
        LuxMeterService service = new LuxMeterService(save);
        Document document = service.getTopDocument();
        assertEquals(Arrays.asList("Real", "Desk", "north window", "℃", "Lux"), Arrays.asList(document.getFile_type(),
                document.getFile_title(), document.getRemarks(), document.getTem_unit(), document.getLux_unit()));
        assertEquals(523.4f, service.getMaxFs(document.getId()), 0.01f);
        service.closeDatabase();
    }

    @Test
    public void listsDocumentsByTypeAndDeletesOnLongPress() throws Exception {
        int real = store("Real", "Desk", 100f);
        store("Storage", "Hall", 200f);
        FileActivity files = files(launch());
        ListView list = files.findViewById(R.id.file_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(R.drawable.file_rel, icon(list, 0));
        assertEquals(R.drawable.file_stor, icon(list, 1));
        assertEquals("Desk", text(list.getAdapter().getView(0, null, list), R.id.title_txt));

        for (int left = 1; left >= 0; left--) {
            list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(0);
            assertEquals(left, list.getAdapter().getCount());
        }
        assertEquals(View.VISIBLE, files.findViewById(R.id.empty).getVisibility());
        LuxMeterService service = new LuxMeterService(files);
        assertFalse(service.getAllDocument().moveToNext());
        assertFalse(service.getAllMeterdata(real).moveToNext());
        service.closeDatabase();
    }

    @Test
    public void showsADocumentsStatisticsAndChart() throws Exception {
        store("Real", "Desk", 100f, 200f, 300.5f);
        InfoActivity info = details(launch());
        assertEquals("Desk", text(info, R.id.info_title));
        assertEquals("remarks", text(info, R.id.remarks));
        assertEquals("300.5", text(info, R.id.max));
        assertEquals("100.0", text(info, R.id.min));
        assertEquals("200.2", text(info, R.id.avg));
        LineChart chart = info.findViewById(R.id.info_chart);
        assertEquals(Arrays.asList("1", "2", "3"), chart.getData().getXVals());
        assertEquals(300.5f, chart.getData().getDataSetByIndex(0).getYVals().get(2).getVal(), 0f);
    }

    @Test
    public void exportsExcelOrPdfOnlyWhenAFormatIsChosen() throws Exception {
        store("Real", "Desk", 100f, 200f);
        InfoActivity info = details(launch());
        File data = new File(Environment.getExternalStorageDirectory(), "LuxMeter/Data");
        Dialog dialog = export(info, 0);
        assertTrue(dialog.isShowing());
        assertFalse(data.exists() && data.list().length > 0);

        export(info, R.id.rb_import_excel);
        assertEquals(1, data.list().length);
        assertTrue(toast().endsWith("LuxMeter/Data/Desk_2026-12-16.xls"));
        Sheet sheet = Workbook.getWorkbook(new File(data, "Desk_2026-12-16.xls")).getSheet(0);
        assertEquals(string(info, R.string.Temperature), sheet.getCell(2, 0).getContents());
        assertEquals("200.0 Lux", sheet.getCell(1, 2).getContents());
        assertEquals("21.5℃", sheet.getCell(2, 2).getContents());

        export(info, R.id.rb_import_pdf);
        idle(3000);
        assertTrue(new File(data, "Desk.pdf").length() > 0);
        assertTrue(toast().endsWith("LuxMeter/Data/Desk.pdf"));

        dialog = export(info, 0);
        dialog.findViewById(R.id.btn_import_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void exportsStorageDocumentsWithoutATemperatureColumn() throws Exception {
        store("Storage", "Hall", 50f);
        export(details(launch()), R.id.rb_import_excel);
        File file = new File(Environment.getExternalStorageDirectory(), "LuxMeter/Data/Hall_2026-12-16.xls");
        Sheet sheet = Workbook.getWorkbook(file).getSheet(0);
        assertEquals(2, sheet.getColumns());
        assertEquals("50.0 Lux", sheet.getCell(1, 1).getContents());
    }

    @Test
    public void excelExportThatFailsIsNotReportedAsSaved() throws Exception {
        store("Real", "Desk", 100f);
        InfoActivity info = details(launch());
        // Storage that cannot take the folder: a file already holds its name.
        File data = new File(Environment.getExternalStorageDirectory(), "LuxMeter/Data");
        data.getParentFile().mkdirs();
        assertTrue(data.createNewFile());
        export(info, R.id.rb_import_excel);
        assertNull(toast());
    }

    /** Saves a document and its readings the way SaveActivity does; returns its id. */
    private int store(String type, String title, float... lux) {
        LuxMeterService service = new LuxMeterService(org.robolectric.RuntimeEnvironment.getApplication());
        service.insertDocument(new Document(type, title, "2026-12-16", "remarks", "℃", "Lux"));
        int id = service.getTopDocument().getId();
        for (float value : lux) {
            MeterDate reading = new MeterDate("21.5", value);
            reading.setDid(id);
            service.insertMeterdata(reading);
        }
        service.closeDatabase();
        return id;
    }

    private static FileActivity files(MainActivity activity) {
        activity.file(null);
        return next(activity, FileActivity.class);
    }

    private static InfoActivity details(MainActivity activity) {
        FileActivity files = files(activity);
        ListView list = files.findViewById(R.id.file_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return next(files, InfoActivity.class);
    }

    /** Download, choose the format (0: none) and confirm; returns the dialog. */
    private static Dialog export(InfoActivity info, int format) {
        info.Download(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (format != 0) {
            dialog.findViewById(format).performClick();
        }
        dialog.findViewById(R.id.btn_import_confirm).performClick();
        return dialog;
    }

    private static int icon(ListView list, int position) {
        ImageView image = list.getAdapter().getView(position, null, list).findViewById(R.id.file_img);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }
}
