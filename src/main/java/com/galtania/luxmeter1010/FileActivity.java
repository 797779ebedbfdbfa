/*
 * Shows the saved measurement documents from the local database and lets the user open or delete
 * them. GetData fills the files list once in onCreate, and the adapter is built on that same list,
 * so later removals only need notifyDataSetChanged. A tap passes the document's fields as extras
 * to InfoActivity. A long press asks for confirmation, then deletes the document's readings and
 * the document itself.
 */
package com.galtania.luxmeter1010;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galtania.adapter.FileListAdapter;
import com.galtania.domain.Document;
import com.galtania.service.LuxMeterService;
import com.galtania.util.PermissionsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于显示文件列表
 */
public class FileActivity extends AppCompatActivity {

    /**
     * Shared with FileListAdapter; list positions match list-view positions, and both click
     * handlers rely on that.
     */
    private List<Document> files = new ArrayList<>();
    private ListView listView;
    private FileListAdapter fileListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file);
        // Must run before the adapter is created so that the first display already has the rows.
        GetData();
        listView = (ListView) findViewById(R.id.file_list);
        View empty = findViewById(R.id.empty);
        fileListAdapter = new FileListAdapter(this, files);
        listView.setAdapter(fileListAdapter);
        listView.setEmptyView(empty);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // These keys are the ones InfoActivity reads back, and did is the document id it
                // uses to query the readings.
                Bundle bundle = new Bundle();
                bundle.putString("file_title", files.get(position).getFile_title());
                bundle.putString("file_time", files.get(position).getFile_time());
                bundle.putString("file_type", files.get(position).getFile_type());
                bundle.putString("remarks", files.get(position).getRemarks());
                bundle.putString("tem_unit", files.get(position).getTem_unit());
                bundle.putString("lux_unit", files.get(position).getLux_unit());
                bundle.putInt("did",files.get(position).getId());
                Intent intent = new Intent(FileActivity.this, InfoActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        //listView的长按事件，用于删除文件
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                new AlertDialog.Builder(FileActivity.this)
                        .setMessage(getResources().getString(R.string.Adf))
                        .setNegativeButton(getResources().getString(R.string.No), null)
                        .setPositiveButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Readings are deleted before their document, both by the document
                                // id, and the database is closed before the in-memory row at the
                                // same position is removed.
                                LuxMeterService service = new LuxMeterService(FileActivity.this);
                                service.deleteMeterdata(files.get(position).getId());
                                service.deleteDocument(files.get(position).getId());
                                service.closeDatabase();
                                files.remove(position);
                                fileListAdapter.notifyDataSetChanged();
                            }
                        })
                        .setTitle(getResources().getString(R.string.PromptMessage)).show();

                // Returning true consumes the long press so that a plain item click does not also
                // fire.
                return true;
            }
        });
        PermissionsUtils.getInstance().chekPermissions(FileActivity.this);

    }

    public void File_back(View v){
        finish();
    }

    /**
     * Clears the list first so a repeat call does not append duplicates; the service turns each
     * cursor row into a Document before the database is closed.
     */
    public void GetData(){
        files.clear();
        LuxMeterService service = new LuxMeterService(this);
        Cursor cursor = service.getAllDocument();
        while (cursor.moveToNext()){
            files.add(service.toDocument(cursor));
        }
        service.closeDatabase();
    }

}
