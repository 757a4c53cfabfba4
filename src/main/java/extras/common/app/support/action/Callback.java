/*
 * A one-method action type, so a lambda can be passed to runAfterCheck.
 */
package extras.common.app.support.action;

/**
 * An action that ActivityHelper.runAfterCheck runs.
 */
public interface Callback {
    void run();
}
