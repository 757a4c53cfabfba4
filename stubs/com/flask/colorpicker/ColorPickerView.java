/*
 * Stand-in for the QuadFlask colour picker (not served here): a dialog with a grid of colours;
 * only the members the app calls.
 */
package com.flask.colorpicker;

/**
 * A plain class in this stub, unlike the library's ColorPickerView, which is a View.
 */
public class ColorPickerView {

    public enum WHEEL_TYPE {
        FLOWER
    }
}
