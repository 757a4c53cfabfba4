/*
 * A single-method interface, so a lambda can implement it.
 */
package app.cut;

/**
 * Puts the eraser panel's zoom button back to its first icon.
 */
public interface DialogClickListener {
    void resetZoomIcon();
}
