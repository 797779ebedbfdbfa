// Stands in for the MPAndroidChart class of the same name (MPAndroidChart is not served by the
// registries here); only what the app's activities use.
package com.github.mikephil.charting.utils;

/**
 * Passed to a ValueFormatter; the app never reads it, so it holds nothing.
 */
public class ViewPortHandler {
}
