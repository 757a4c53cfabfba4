/*
 * A plain holder: selected marks the swatch shown as chosen, and only color has a getter.
 */
package app.editor.model;

/**
 * One swatch: a colour such as "#RRGGBB", or "colorPicker" for the entry that opens the picker.
 */
public class ColorItem {

    public String color;
    public boolean selected;

    public ColorItem(String color, boolean selected) {
        this.color = color;
        this.selected = selected;
    }

    public String getColor() {
        return color;
    }
}
