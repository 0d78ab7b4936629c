package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import d.b.j0;
import d.t.i_2;

import java.util.ArrayList;
import java.util.List;

public class FragmentPagesAdapter extends FragmentStateAdapter {

    public List<Fragment> fragments = new ArrayList<>();

    /**
     * Keeps the caller's list itself, not a copy, and it must not be null.
     */
    public FragmentPagesAdapter(@j0 FragmentManager fragmentManager, @j0 i_2 lifecycle, List<Fragment> fragments) {
        super(fragmentManager, lifecycle);
        this.fragments = fragments;
    }

    @j0
    @Override
    public Fragment createFragment(int position) {
        // Returns the stored instance; position runs from 0 to size()-1.
        return fragments.get(position);
    }


    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
