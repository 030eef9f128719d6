package app.theme.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * @Overview Fragment pager adapter backed by a fixed fragment list
 *
 */
public class FragmentTabAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;



    public FragmentTabAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragmentList) {
        super(fragmentManager);
        this.fragments=fragmentList;
    }

    /**
     * @return_v fragment at the given position
     * @param_v i position
     * @function getItem
     * look up fragment in list and return
     */
    @Override
    public Fragment getItem(int i) {
        // Positions map directly to list indices; the list is kept by reference, not copied.
        return this.fragments.get(i);
    }

    /**
     * @return_v fragments size
     * @param_v none
     * @function getCount
     * return the number of fragments
     */
    @Override
    public int getCount() {
        // The count follows the list it was given, so changing that list changes the pages.
        return this.fragments.size();
    }
}
