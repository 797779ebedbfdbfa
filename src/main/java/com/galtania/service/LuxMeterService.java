package com.galtania.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galtania.dao.DocumentDao;
import com.galtania.dao.MeterDataDao;
import com.galtania.domain.Document;
import com.galtania.domain.MeterDate;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite store of the saved documents and their readings. Each reading's did is the _id of the
 * document it belongs to. The database stays open until closeDatabase, which also closes the
 * cursors handed out, so they must be read before that call.
 */
public class LuxMeterService implements DocumentDao, MeterDataDao {
    private static final String DB_NAME = "luxmeter.db";
    private static final int DB_VERSION = 1;
    private static final String DOCUMENTS = "documents";
    private static final String READINGS = "readings";

    private DBHelper helper;
    private SQLiteDatabase db;
    private List<Cursor> cursors = new ArrayList<>();

    public LuxMeterService(Context context) {
        helper = new DBHelper(context);
        db = helper.getWritableDatabase();
    }

    @Override
    public void insertDocument(Document d) {
        db.insert(DOCUMENTS, null, values(d));
    }

    @Override
    public void deleteDocument(Integer id) {
        db.delete(DOCUMENTS, "_id = ?", new String[]{String.valueOf(id)});
    }

    @Override
    public void modifiyDocument(Document d) {
        db.update(DOCUMENTS, values(d), "_id = ?", new String[]{String.valueOf(d.getId())});
    }

    /**
     * Returns the document with this id, or null when there is none.
     */
    @Override
    public Document getDocument(Integer id) {
        return firstDocument(db.query(DOCUMENTS, null, "_id = ?", new String[]{String.valueOf(id)},
                null, null, null));
    }

    /**
     * Returns the document inserted last (the highest _id), or null when the table is empty.
     */
    @Override
    public Document getTopDocument() {
        return firstDocument(db.query(DOCUMENTS, null, null, null, null, null, "_id DESC", "1"));
    }

    /**
     * All documents in the order they were saved, with the columns _id, file_type, file_title,
     * file_time, remarks, tem_unit and lux_unit.
     */
    @Override
    public Cursor getAllDocument() {
        Cursor cursor = db.query(DOCUMENTS, null, null, null, null, null, "_id ASC");
        cursors.add(cursor);
        return cursor;
    }

    @Override
    public void insertMeterdata(MeterDate m) {
        ContentValues values = new ContentValues();
        values.put("tem", m.getTem());
        values.put("lux", m.getLux());
        values.put("did", m.getDid());
        db.insert(READINGS, null, values);
    }

    @Override
    public void deleteMeterdata(Integer did) {
        db.delete(READINGS, "did = ?", new String[]{String.valueOf(did)});
    }

    /**
     * The readings of one document in the order they were saved, with the columns _id, tem, lux
     * and did.
     */
    @Override
    public Cursor getAllMeterdata(Integer id) {
        Cursor cursor = db.query(READINGS, null, "did = ?", new String[]{String.valueOf(id)},
                null, null, "_id ASC");
        cursors.add(cursor);
        return cursor;
    }

    @Override
    public float getMaxFs(Integer did) {
        return aggregate("SELECT MAX(lux) FROM readings WHERE did = ?", did);
    }

    @Override
    public float getMinFs(Integer did) {
        return aggregate("SELECT MIN(lux) FROM readings WHERE did = ?", did);
    }

    @Override
    public float getAvgFs(Integer did) {
        return aggregate("SELECT AVG(lux) FROM readings WHERE did = ?", did);
    }

    public void closeDatabase() {
        for (Cursor cursor : cursors) {
            cursor.close();
        }
        cursors.clear();
        helper.close();
    }

    /**
     * Runs one MAX, MIN or AVG query over the lux of one document's readings; 0 when it has
     * none.
     */
    private float aggregate(String sql, Integer did) {
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(did)});
        float result = 0;
        if (cursor.moveToFirst() && !cursor.isNull(0)) {
            result = cursor.getFloat(0);
        }
        cursor.close();
        return result;
    }

    private static ContentValues values(Document d) {
        ContentValues values = new ContentValues();
        values.put("file_type", d.getFile_type());
        values.put("file_title", d.getFile_title());
        values.put("file_time", d.getFile_time());
        values.put("remarks", d.getRemarks());
        values.put("tem_unit", d.getTem_unit());
        values.put("lux_unit", d.getLux_unit());
        return values;
    }

    /**
     * The cursor's first document, or null when it has none; closes the cursor.
     */
    private Document firstDocument(Cursor cursor) {
        Document d = null;
        if (cursor.moveToFirst()) {
            d = toDocument(cursor);
        }
        cursor.close();
        return d;
    }

    /**
     * The document in the cursor's current row.
     */
    public Document toDocument(Cursor cursor) {
        Document d = new Document();
        d.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
        d.setFile_type(cursor.getString(cursor.getColumnIndexOrThrow("file_type")));
        d.setFile_title(cursor.getString(cursor.getColumnIndexOrThrow("file_title")));
        d.setFile_time(cursor.getString(cursor.getColumnIndexOrThrow("file_time")));
        d.setRemarks(cursor.getString(cursor.getColumnIndexOrThrow("remarks")));
        d.setTem_unit(cursor.getString(cursor.getColumnIndexOrThrow("tem_unit")));
        d.setLux_unit(cursor.getString(cursor.getColumnIndexOrThrow("lux_unit")));
        return d;
    }

    /**
     * Creates the documents and readings tables on first use.
     */
    private static class DBHelper extends SQLiteOpenHelper {

        DBHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + DOCUMENTS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "file_type TEXT, file_title TEXT, file_time TEXT, remarks TEXT, "
                    + "tem_unit TEXT, lux_unit TEXT)");
            db.execSQL("CREATE TABLE " + READINGS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "tem TEXT, lux REAL, did INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + READINGS);
            db.execSQL("DROP TABLE IF EXISTS " + DOCUMENTS);
            onCreate(db);
        }
    }
}
