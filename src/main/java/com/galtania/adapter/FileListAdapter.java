/*
 * Supplies one row view per Document to a list widget. The count and items come straight from the
 * list passed to the constructor, and item ids are the row positions. Each row is built fresh and
 * filled with the title, the time and an icon chosen by the document's type.
 */
package com.galtania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtania.domain.Document;
import com.galtania.holder.FileHolder;
import com.galtania.luxmeter1010.R;

import java.util.List;

public class FileListAdapter extends BaseAdapter {
    private List<Document> documents;
    private Context context;
    /**
     * Overwritten on every getView call, so it only ever holds the views of the row built last.
     */
    private FileHolder fileHolder;

    public FileListAdapter(Context context, List<Document> documents) {
        this.context = context;
        this.documents = documents;
    }

    @Override
    public int getCount() {
        return documents.size();
    }

    @Override
    public Object getItem(int position) {
        return documents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is never reused, so each returned
        // row is a separate object.
        View fileview = LayoutInflater.from(context).inflate(R.layout.file_item, null);
        fileHolder = new FileHolder();
        fileHolder.file_img = (ImageView) fileview.findViewById(R.id.file_img);
        fileHolder.time_txt = (TextView) fileview.findViewById(R.id.time_txt);
        fileHolder.title_txt = (TextView) fileview.findViewById(R.id.title_txt);
        // Only the exact string "Real" selects the file_rel icon; any other type, including
        // "Storage", gets file_stor. A null type makes equals throw here.
        if(documents.get(position).getFile_type().equals("Real")){
            fileHolder.file_img.setImageResource(R.drawable.file_rel);
        }else {
            fileHolder.file_img.setImageResource(R.drawable.file_stor);
        }
        fileHolder.title_txt.setText(documents.get(position).getFile_title());
        fileHolder.time_txt.setText(documents.get(position).getFile_time());
        return fileview;
    }

}
