// Stands in for the MPAndroidChart class of the same name (MPAndroidChart is not served by the
// registries here); only what the app's activities use.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A chart's x labels and its data sets.
 */
public class LineData {

    private final List<String> xVals = new ArrayList<>();
    private final List<LineDataSet> dataSets = new ArrayList<>();

    public List<String> getXVals() {
        return xVals;
    }

    public void addXValue(String xVal) {
        xVals.add(xVal);
    }

    public int getXValCount() {
        return xVals.size();
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public void addDataSet(LineDataSet set) {
        dataSets.add(set);
    }

    /** Returns null while there is no data set at that index. */
    public LineDataSet getDataSetByIndex(int index) {
        if (index < 0 || index >= dataSets.size()) {
            return null;
        }
        return dataSets.get(index);
    }

    /** Adds the entry to the data set at dataSetIndex; does nothing if there is none. */
    public void addEntry(Entry entry, int dataSetIndex) {
        LineDataSet set = getDataSetByIndex(dataSetIndex);
        if (set != null) {
            set.addEntry(entry);
        }
    }
}
