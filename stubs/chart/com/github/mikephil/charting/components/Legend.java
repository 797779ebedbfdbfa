// Stands in for the MPAndroidChart class of the same name (MPAndroidChart is not served by the
// registries here); only what the app's activities use.
package com.github.mikephil.charting.components;

/**
 * The chart's legend settings. They are only stored; the stand-in chart draws no legend.
 */
public class Legend {

    public enum LegendForm {
        CIRCLE
    }

    private LegendForm form = LegendForm.CIRCLE;
    private float formSize;
    private int textColor;

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public void setFormSize(float size) {
        this.formSize = size;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }
}
