/*
 * Supplies a ViewPager2 with fragments from a list given at construction, one page per list entry,
 * position by position.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import java.util.ArrayList;
import java.util.List;

public class FragmentPagesAdapter extends FragmentStateAdapter {

    public List<Fragment> fragments = new ArrayList<>();

    public FragmentPagesAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle, List<Fragment> fragments) {
        super(fragmentManager, lifecycle);
        // Keeps the caller's list itself, so the page count follows later changes to that list.
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // position must lie in 0 to size-1 or get throws.
        return fragments.get(position);
    }


    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
