package app.callback;

import app.base.BackHandledFragment;

/**
 * 传递BackHandledFragment的回调接口
 */
public interface BackHandledInterface {
    /**
     * Tells the activity which fragment handles back presses.
     */
    void setSelectedFragment(BackHandledFragment backHandledFragment);
}
