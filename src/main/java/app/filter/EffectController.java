/*
 * Only declares listener types; OnUpdateListener has no methods.
 */
package app.filter;

/**
 * Callbacks of the filter panel.
 */
public interface EffectController {

    interface OnStateChangedListener {
        void onStateChanged(int page);
    }

    interface OnUpdateListener {
    }
}
