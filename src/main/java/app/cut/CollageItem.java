/*
 * Each flag is true while the matching stack holds a mask.
 */
package app.cut;

/**
 * Where the editor reports whether undo and redo can be used (the eraser panel's buttons).
 */
public interface CollageItem {
    void setUndoEnabled(boolean undoEnabled);

    void setRedoEnabled(boolean redoEnabled);
}
