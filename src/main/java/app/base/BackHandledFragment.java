package app.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import app.callback.BackHandledInterface;

public abstract class BackHandledFragment extends BaseFragment {
    public BackHandledInterface backHandler;

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Fails fast when getActivity() does not implement BackHandledInterface; onStart relies on backHandler having
        // been set here.
        if (!(getActivity() instanceof BackHandledInterface)) {
            throw new ClassCastException(
                    "Hosting Activity must implement BackHandledInterface");
        } else {
            this.backHandler = (BackHandledInterface) getActivity();
        }
    }

    public abstract boolean onBackPressed();

    @Override
    public void onStart() {
        super.onStart();
        // tell the hosting activity which fragment handles back presses
        this.backHandler.setSelectedFragment(this);
    }
}
