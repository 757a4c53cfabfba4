/*
 * Receives the tapped palette index; the receiver maps it to a colour.
 */
package app.callback;

/**
 * A tap on a colour of the palette, by its position.
 */
public interface ColorListener {
    void onColorSelected(int position);
}
