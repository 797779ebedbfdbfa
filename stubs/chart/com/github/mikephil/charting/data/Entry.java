// Stands in for the MPAndroidChart class of the same name (MPAndroidChart is not served by the
// registries here); only what the app's activities use.
package com.github.mikephil.charting.data;

/**
 * One point of a data set: a value at an x index.
 */
public class Entry {

    private final float val;
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
