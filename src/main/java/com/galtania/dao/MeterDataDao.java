/*
 * Declares the storage of MeterDate readings by document id, plus the maximum, minimum and average
 * Fs for one document.
 */
package com.galtania.dao;

import android.database.Cursor;

import com.galtania.domain.MeterDate;

public interface MeterDataDao {
    void insertMeterdata(MeterDate m);
    void deleteMeterdata(Integer did);
    Cursor getAllMeterdata(Integer id);
    float getMaxFs(Integer did);
    float getMinFs(Integer did);
    float getAvgFs(Integer did);
}
