/*
 * Base for fragments: onCreateView inflates the subclass layout without attaching it, then runs
 * initView, initListener and initData in that order before returning the view.
 */
package app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import androidx.annotation.Nullable;

public abstract class BaseFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View mView = inflater.inflate(getLayoutId(), container, false);
        initView(mView);
        initListener();
        initData();
        return mView;
    }

    public abstract int getLayoutId();

    public abstract void initView(View mView);

    public abstract void initData();

    /**
     * Empty by default so subclasses need not implement it.
     */
    public void initListener() {}


    public void showToast(String s) {
        Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
    }
}
