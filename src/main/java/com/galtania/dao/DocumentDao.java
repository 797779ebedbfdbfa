/*
 * Declares the operations that store, change, remove and read Document records, returning all
 * documents as a Cursor.
 */
package com.galtania.dao;

import android.database.Cursor;

import com.galtania.domain.Document;

public interface DocumentDao {
    void insertDocument(Document d);
    void deleteDocument(Integer id);
    void modifiyDocument(Document d);
    Document getDocument(Integer id);
    Document getTopDocument();
    Cursor getAllDocument();
}
