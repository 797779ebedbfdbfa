// Stands in for the MPAndroidChart class of the same name (MPAndroidChart is not served by the
// registries here); only what the app's activities use.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * A labelled list of entries drawn as one line. Only the colour and the line width are used when
 * drawing; the other settings are stored.
 */
public class LineDataSet {

    private final List<Entry> yVals;
    private final String label;

    private int color = Color.rgb(140, 234, 255);
    private float lineWidth = 1f;
    private int valueTextColor;
    private float circleSize;
    private int circleColor;
    private int highLightColor;
    private boolean drawFilled;
    private int fillColor;
    private ValueFormatter valueFormatter;

    /** yVals may be null, giving an empty set. */
    public LineDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals == null ? new ArrayList<Entry>() : yVals;
        this.label = label;
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public int getEntryCount() {
        return yVals.size();
    }

    public String getLabel() {
        return label;
    }

    void addEntry(Entry entry) {
        yVals.add(entry);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float width) {
        this.lineWidth = width;
    }

    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }

    public void setCircleSize(float size) {
        this.circleSize = size;
    }

    public void setCircleColor(int color) {
        this.circleColor = color;
    }

    public void setHighLightColor(int color) {
        this.highLightColor = color;
    }

    public void setDrawFilled(boolean filled) {
        this.drawFilled = filled;
    }

    public void setFillColor(int color) {
        this.fillColor = color;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }
}
