/*
 * Callback given the colour, as an int, that a picker was just set to.
 */
package photo.editor.tools.color;

/**
 * Told the colour a ColorListPicker was set to.
 */
public interface OnColorChangedListener {

    void onColorChanged(int color);
}
