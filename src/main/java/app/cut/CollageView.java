/*
 * BlurEditor.getOnUndoClick gives an instance bound to that editor's stacks.
 */
package app.cut;

/**
 * The editor's undo (a) and redo (b), run by the eraser panel's buttons.
 */
public interface CollageView {
    void a();

    void b();
}
