package app.base;

import android.os.Bundle;

import app.callback.DataCallback;

public abstract class BackHandledFragment extends BaseFragment {
    public DataCallback backHandler;

    @Override
    public void D0(Bundle bundle) {
        super.D0(bundle);
        // Fails fast when j() does not implement DataCallback; a1 relies on backHandler having
        // been set here.
        if (!(j() instanceof DataCallback)) {
            throw new ClassCastException(
                    "Hosting Activity must implement BackHandledInterface");
        } else {
            this.backHandler = (DataCallback) j();
        }
    }

    public abstract boolean onBackPressed();

    @Override
    public void a1() {
        super.a1();
        // tell the hosting activity which fragment handles back presses
        this.backHandler.setSelectedFragment(this);
    }
}
