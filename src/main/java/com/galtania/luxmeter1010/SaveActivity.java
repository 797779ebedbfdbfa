/*
 * Collects a title and remarks and saves the current readings as a Document with its MeterDate
 * rows through LuxMeterService. MainActivity.save_type picks the row list: RelDates when it is
 * "Real", StorageDates otherwise. Both are static lists shared with other screens; SettingActivity
 * clears StorageDates before each read. Save stops MainActivity's sampling, shows a progress
 * dialog the user cannot dismiss, and runs AddInfo on a background thread. AddInfo inserts the
 * document, reads back the top document for its id, stamps every row with it and closes the
 * database.
 */
package com.galtania.luxmeter1010;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.galtania.dialog.CustomProgressDialog;
import com.galtania.domain.Document;
import com.galtania.domain.MeterDate;
import com.galtania.service.LuxMeterService;
import com.galtania.util.PermissionsUtils;
import com.galtania.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SaveActivity extends AppCompatActivity {
    /**
     * Rows saved when MainActivity.save_type is "Real".
     */
    public static List<MeterDate> RelDates = new ArrayList<>();
    /**
     * Rows saved for any other save_type. SettingActivity clears this list before each read
     * command.
     */
    public static List<MeterDate> StorageDates = new ArrayList<>();
    private SharedPreferences sp;
    private FloatingActionButton save_button;
    private EditText title_ed,remarks_ed;
    private CustomProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        save_button = (FloatingActionButton)findViewById(R.id.save_button);
        title_ed = (EditText)findViewById(R.id.title_ed);
        remarks_ed = (EditText)findViewById(R.id.remarks_ed);
        sp = getSharedPreferences("LuxMeter",MODE_PRIVATE);
        progressDialog = CustomProgressDialog.createDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.Saving));
        // Both flags are off, so the dialog stays up until the worker thread dismisses it after
        // the save.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        PermissionsUtils.getInstance().chekPermissions(this);
    }
    public void Save_back(View v){
        finish();
    }
    public void Save(View v){
        Animation animation = AnimationUtils.loadAnimation(this,R.anim.click_in);
        save_button.startAnimation(animation);
        // trim() makes a title of only spaces count as empty, so nothing is saved and the Peat
        // toast appears.
        if(title_ed.getText().toString().trim().length()==0){
            ToastUtils.showToast(this,getResources().getString(R.string.Peat));
        }else {
            MainActivity.isStart = false;
            MainActivity.start.setText(getResources().getString(R.string.start));
            if(MainActivity.task != null){
                MainActivity.task.cancel();
                MainActivity.task=null;
            }
            if(MainActivity.timer != null){
                MainActivity.timer.cancel();
                MainActivity.timer=null;
            }
            progressDialog.show();
            // The worker waits 300 ms, saves, then dismisses the dialog and finishes from this
            // thread. An interrupt during the sleep skips the save, the dismiss and the finish
            // together.
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    try {
                        sleep(300);
                        AddInfo();
                        progressDialog.dismiss();
                        finish();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();

        }
    }
    private void AddInfo(){
        // Only the day is kept, as year-month-day with no time of day.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String dat = df.format(new Date(System.currentTimeMillis()));//获取当前系统时间
        LuxMeterService luxMeterService = new LuxMeterService(this);
        Document document;
        // A "Real" document carries two unit strings read from the "LuxMeter" preferences, the
        // second under "Illum_unit". Any other type stores empty strings for both.
        if(MainActivity.save_type.equals("Real")){
            document = new Document(MainActivity.save_type, title_ed.getText().toString(), dat,remarks_ed.getText().toString(),sp.getString("",null),sp.getString("Illum_unit",null));
        }else {
            document = new Document(MainActivity.save_type, title_ed.getText().toString(), dat,remarks_ed.getText().toString(),"","");
        }
        luxMeterService.insertDocument(document);
        // The rows get their document id from getTopDocument, read right after insertDocument.
        // This id is what links each MeterDate to the document just saved.
        Document top_document = luxMeterService.getTopDocument();
        if(MainActivity.save_type.equals("Real")){
            // Each MeterDate is changed in place by setDid. The static list is not cleared here,
            // so it keeps the same objects with their new ids.
            for (MeterDate meterDate:RelDates){
                meterDate.setDid(top_document.getId());
                luxMeterService.insertMeterdata(meterDate);
            }
        }else {
            for (MeterDate meterDate:StorageDates){
                meterDate.setDid(top_document.getId());
                luxMeterService.insertMeterdata(meterDate);
            }
        }

        // The database is closed once, after the document and all rows are inserted.
        luxMeterService.closeDatabase();
    }
}
