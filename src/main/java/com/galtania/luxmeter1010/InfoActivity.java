/*
 * Shows one saved document: its title and remarks, the maximum, minimum and average readings, and
 * a line chart of every lux reading. onCreate first reads the intent extras and database rows in
 * getData. It then builds an empty chart and adds one entry per reading in load order. The
 * readings sit in a public static list, which Download hands to ImportDialog together with a
 * Document rebuilt from the extras. CreatExcel can write the same readings to an .xls sheet.
 */
package com.galtania.luxmeter1010;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.galtania.dialog.ImportDialog;
import com.galtania.domain.Document;
import com.galtania.domain.MeterDate;
import com.galtania.service.LuxMeterService;
import com.galtania.util.ToastUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class InfoActivity extends AppCompatActivity {

    /**
     * Static, so it outlives this screen and is shared by every instance; getData clears it before
     * refilling so that readings of an earlier document do not carry over.
     */
    public static ArrayList<MeterDate> meterDates = new ArrayList<>();
    private TextView title, remarks, avg, max, min;
    private LineChart chart;
    private Intent intent;
    private Context context;
    private Document d;
    private DecimalFormat n;
    private String file_type;
    private String lux_unit;
    private String tem_unit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        // One decimal place, used for the max, min and average labels.
        n = new DecimalFormat("0.0");
        title = (TextView) findViewById(R.id.info_title);
        remarks = (TextView) findViewById(R.id.remarks);
        avg = (TextView) findViewById(R.id.avg);
        max = (TextView) findViewById(R.id.max);
        min = (TextView) findViewById(R.id.min);
        context = this;
        // Runs after the views are found because it fills them, and before the chart entries
        // because the lux unit it reads is used to name the data set.
        getData();
        chart = (LineChart) findViewById(R.id.info_chart);
        // Sets an empty LineData that addEntry then fetches and fills.
        createChart();
        for (int i = 0; i < meterDates.size(); i++) {
            addEntry(meterDates.get(i).getLux());
        }
    }

    private void getData() {
        meterDates.clear();
        intent = this.getIntent();
        title.setText(intent.getExtras().getString("file_title"));
        remarks.setText(intent.getExtras().getString("remarks"));
        file_type = intent.getExtras().getString("file_type");
        lux_unit = intent.getExtras().getString("lux_unit");
        tem_unit = intent.getExtras().getString("tem_unit");
        String file_time = intent.getExtras().getString("file_time");
        int did = intent.getExtras().getInt("did");
        // A fresh Document that carries only the title, time, type and units from the extras;
        // Download passes this object on.
        d = new Document();
        d.setFile_time(file_time);
        d.setFile_title(intent.getExtras().getString("file_title"));
        d.setFile_type(file_type);
        d.setLux_unit(lux_unit);
        d.setTem_unit(tem_unit);
        LuxMeterService service = new LuxMeterService(this);
        // The statistics come from separate service queries on the document id, not from the list
        // loaded below.
        max.setText(n.format(service.getMaxFs(did)));
        min.setText(n.format(service.getMinFs(did)));
        avg.setText(n.format(service.getAvgFs(did)));
        Cursor cursor = service.getAllMeterdata(did);
        // Each row becomes a MeterDate with its id, temperature as text, lux as a float and the
        // document id, kept in query order.
        while (cursor.moveToNext()) {
            MeterDate meterDate = new MeterDate();
            meterDate.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            meterDate.setTem(cursor.getString(cursor.getColumnIndex("tem")));
            meterDate.setLux(cursor.getFloat(cursor.getColumnIndex("lux")));
            meterDate.setDid(cursor.getInt(cursor.getColumnIndex("did")));
            meterDates.add(meterDate);
        }
        service.closeDatabase();
    }

    public void I_Back(View v) {
        finish();
    }

    public void Download(View v) {
        ImportDialog importDialog = new ImportDialog(context, d, meterDates);
        importDialog.show();
    }

    private void CreatExcel() {
        // The folder is created if absent, and the file is named from the title and time extras as
        // title_time.xls.
        File path = new File("mnt/sdcard/LuxMeter/Data");
        if(!path.exists()){
            path.mkdirs();
        }
        String filePath = "mnt/sdcard/LuxMeter/Data/" + intent.getExtras().getString("file_title")
                + "_" + intent.getExtras().getString("file_time") + ".xls";
        File path1 = new File(filePath);
        try {
            WritableWorkbook workbook = Workbook.createWorkbook(path1);
            WritableSheet sheet = workbook.createSheet("Data", 0);
            // Row 0 holds the headers; the temperature column appears only when file_type is not
            // "Storage", and the same test skips the temperature cell in each row.
            sheet.addCell(new Label(0,0,getResources().getString(R.string.Sequence)));
            sheet.addCell(new Label(1,0,getResources().getString(R.string.Illuminancy)));
            if(!file_type.equals("Storage")){
                sheet.addCell(new Label(2,0,getResources().getString(R.string.Temperature)));
            }
            DecimalFormat df = new DecimalFormat("0.0");
            int i = 1;
            // Data rows start at 1 and the sequence column repeats the row number, so three
            // readings fill rows 1 to 3 labelled 1, 2, 3; lux is written with one decimal followed
            // by the unit.
            for (MeterDate m:meterDates) {
                sheet.addCell(new Label(0,i,""+i));
                sheet.addCell(new Label(1,i,df.format(m.getLux()) + lux_unit));
                if(!file_type.equals("Storage")){
                    sheet.addCell(new Label(2,i,m.getTem() + tem_unit));
                }
                i++;
            }
            workbook.write();
            workbook.close();
            ToastUtils.showToast(this,getResources().getString(R.string.Filesaved) + filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void createChart() {

        chart.setDrawBorders(false);
        // A blank description and blank no-data text hide the chart's default captions.
        chart.setDescription(" ");
        chart.setNoDataTextDescription(" ");
        chart.setDrawGridBackground(false);
        chart.setGridBackgroundColor(Color.BLACK);

        // 可触摸
        chart.setTouchEnabled(true);

        // 拖拽和缩放
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);

        // 也可以不同轴向单独缩放
        chart.setPinchZoom(false);

        chart.setBackgroundColor(Color.argb(10, 255, 255, 255));

        LineData data = new LineData();
        chart.setData(data);
        Legend legend = chart.getLegend();
        legend.setForm(Legend.LegendForm.CIRCLE);
        legend.setFormSize(6f);
        legend.setTextColor(Color.BLACK);
    }

    private void addEntry(float lux) {
        LineData data = chart.getData();
        // Index 0 is the only data set and does not exist until the first reading arrives, so the
        // first call creates it with a one-decimal value formatter.
        LineDataSet set = data.getDataSetByIndex(0);

        if (set == null) {
            set = createLineDataSet();
            final DecimalFormat mFormat = new DecimalFormat("0.0");

            set.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    return mFormat.format(value);
                }
            });
            data.addDataSet(set);
        }

        // The x label is one more than the current label count, while the entry's x index is the
        // number of entries already in the set. Labels therefore run 1, 2, 3 over indices 0, 1, 2;
        // for the third reading the label is "3" and the index is 2.
        data.addXValue(data.getXValCount() + 1 + "");
        data.addEntry(new Entry(lux, set.getEntryCount()), 0);

        // let the chart know it's data has changed
        chart.notifyDataSetChanged();
    }

    private LineDataSet createLineDataSet() {
        // The legend label combines the illuminance string with the lux unit read in getData.
        LineDataSet set = new LineDataSet(null, getResources().getString(R.string.Illuminancy)+"（" + lux_unit + "）");

        set.setLineWidth(1.75f);

        set.setValueTextColor(Color.BLACK);
        set.setCircleSize(2f);
        set.setColor(Color.parseColor("#2B8AC2"));
        set.setCircleColor(Color.parseColor("#2B8AC2"));
        set.setHighLightColor(Color.parseColor("#2B8AC2"));
        set.setDrawFilled(true);
        set.setFillColor(Color.parseColor("#2B8AC2"));
        return set;
    }
}
