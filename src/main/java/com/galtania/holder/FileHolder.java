/*
 * Holds the row views of a file list item: title and time text, an image and a checkbox.
 */
package com.galtania.holder;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class FileHolder {

    public TextView title_txt;
    public TextView time_txt;
    public ImageView file_img;
    public CheckBox checkbox;


}
