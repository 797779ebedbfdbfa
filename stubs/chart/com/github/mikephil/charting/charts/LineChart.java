// Stands in for the MPAndroidChart class of the same name (MPAndroidChart is not served by the
// registries here); only what the app's activities and layouts use.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * A plain line chart: each data set's visible entries joined by straight lines in the set's colour
 * and width, scaled between the visible entries' smallest and largest x index and value. The
 * style settings (borders, grid, touch, legend...) are only stored.
 */
public class LineChart extends View {

    private final Legend legend = new Legend();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;

    /** Width of the visible window in x indices; 0 means no limit. */
    private float visibleXRangeMaximum;
    /** First x index asked to be shown; clamped to the data when drawing. */
    private float viewStartX;

    private String description;
    private String noDataTextDescription;
    private boolean drawBorders;
    private boolean drawGridBackground;
    private int gridBackgroundColor;
    private boolean touchEnabled;
    private boolean dragEnabled;
    private boolean scaleEnabled;
    private boolean pinchZoom;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
        viewStartX = 0;
    }

    public LineData getData() {
        return data;
    }

    public Legend getLegend() {
        return legend;
    }

    /** Nothing is cached, so this only asks for a redraw. */
    public void notifyDataSetChanged() {
        invalidate();
    }

    /**
     * Limits the visible window to this many x steps: a range of 8 shows x indices start to
     * start + 8, the last 9 values once moveViewToX(count - 9) is called.
     */
    public void setVisibleXRangeMaximum(float range) {
        visibleXRangeMaximum = range;
    }

    /** Makes the window start at this x index, kept within the data when drawn. */
    public void moveViewToX(float xIndex) {
        viewStartX = xIndex;
        invalidate();
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNoDataTextDescription(String text) {
        this.noDataTextDescription = text;
    }

    public void setDrawBorders(boolean enabled) {
        this.drawBorders = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        this.gridBackgroundColor = color;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSetCount() == 0) {
            return;
        }

        // The visible window of x indices, kept within the data.
        int lastX = data.getXValCount() - 1;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            for (Entry e : data.getDataSetByIndex(i).getYVals()) {
                lastX = Math.max(lastX, e.getXIndex());
            }
        }
        float range = visibleXRangeMaximum > 0 ? visibleXRangeMaximum : lastX;
        float fromX = Math.max(0, Math.min(viewStartX, lastX - range));
        float toX = fromX + range;

        // Bounds of the visible entries of all sets, so the sets share their axes.
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE;
        float minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            for (Entry e : data.getDataSetByIndex(i).getYVals()) {
                if (e.getXIndex() >= fromX && e.getXIndex() <= toX) {
                    minX = Math.min(minX, e.getXIndex());
                    maxX = Math.max(maxX, e.getXIndex());
                    minY = Math.min(minY, e.getVal());
                    maxY = Math.max(maxY, e.getVal());
                }
            }
        }
        if (minX > maxX) {
            return; // nothing visible
        }

        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float density = getResources().getDisplayMetrics().density;

        for (int i = 0; i < data.getDataSetCount(); i++) {
            LineDataSet set = data.getDataSetByIndex(i);
            linePaint.setColor(set.getColor());
            linePaint.setStrokeWidth(set.getLineWidth() * density);
            List<Entry> entries = set.getYVals();
            Entry previous = null;
            for (Entry e : entries) {
                if (e.getXIndex() < fromX || e.getXIndex() > toX) {
                    continue;
                }
                if (previous != null) {
                    canvas.drawLine(
                            left + scale(previous.getXIndex(), minX, maxX) * width,
                            top + (1 - scale(previous.getVal(), minY, maxY)) * height,
                            left + scale(e.getXIndex(), minX, maxX) * width,
                            top + (1 - scale(e.getVal(), minY, maxY)) * height,
                            linePaint);
                }
                previous = e;
            }
        }
    }

    /** Where value lies between min and max, from 0 to 1; the middle when they are equal. */
    private static float scale(float value, float min, float max) {
        return max > min ? (value - min) / (max - min) : 0.5f;
    }
}
