package app.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import app.callback.DataCallback;

public abstract class BackHandledFragment extends BaseFragment {
    public DataCallback backHandler;

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Fails fast when getActivity() does not implement DataCallback; onStart relies on backHandler having
        // been set here.
        if (!(getActivity() instanceof DataCallback)) {
            throw new ClassCastException(
                    "Hosting Activity must implement BackHandledInterface");
        } else {
            this.backHandler = (DataCallback) getActivity();
        }
    }

    public abstract boolean onBackPressed();

    @Override
    public void onStart() {
        super.onStart();
        // tell the hosting activity which fragment handles back presses
        this.backHandler.onCallback(this);
    }
}
