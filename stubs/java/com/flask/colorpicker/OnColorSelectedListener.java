// Stand-in for the colour picker (com.flask.colorpicker): told the colour a touch on the wheel picked.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
