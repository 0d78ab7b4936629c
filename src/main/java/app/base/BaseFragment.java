package app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import d.b.k0;

public abstract class BaseFragment extends Fragment {

    @Override
    public void D0(@k0 Bundle savedInstanceState) {
        super.D0(savedInstanceState);
    }


    @k0
    @Override
    public View onCreateView(LayoutInflater inflater, @k0 ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is added to container later. initView
        // and initData run again each time the view is recreated.
        View mView = inflater.inflate(getLayoutId(), container, false);
        initView(mView);
        initData();
        return mView;
    }

    public abstract int getLayoutId();

    public abstract void initView(View mView);

    public abstract void initData();


    public void showToast(String s) {
        Toast.makeText(j(), s, Toast.LENGTH_SHORT).show();
    }
}
