package app.callback;

import app.base.BackHandledFragment;

/**
 * 传递BackHandledFragment的回调接口
 */
public interface DataCallback {
    /**
     * Passes a BackHandledFragment to the implementer.
     */
    void onCallback(BackHandledFragment backHandledFragment);
}
