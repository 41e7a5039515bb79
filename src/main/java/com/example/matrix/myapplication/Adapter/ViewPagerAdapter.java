/*
 * Keeps two parallel lists, one of tab fragments and one of titles. addFragment fills both
 * together, so index i of each describes the same page. The pager reads the lists through getItem,
 * getCount and getPageTitle. After a language change, changeLanguage walks the same fragment list
 * and tells each created page to reload.
 */
package com.example.matrix.myapplication.Adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.example.matrix.myapplication.Fragment.CategoriesListFragment;
import com.example.matrix.myapplication.Fragment.PopularAndLatestListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * MainActivity's tabs: one fragment and title per page, in the order they were added.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Grows through addFragment in this class. getmFragmentList hands out this same list, so a
     * caller that changes it also changes the page count.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();

    /**
     * Pages get setUserVisibleHint calls, which PopularAndLatestListFragment uses to refresh.
     */
    public ViewPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Hands back the instance given to addFragment, which is the one changeLanguage later
        // reaches.
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes the title list with the same position as getItem, which works because
        // addFragment keeps both lists the same length.
        return mFragmentTitleList.get(position);
    }

    public void addFragment(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }

    public List<Fragment> getmFragmentList() {
        return mFragmentList;
    }

    /**
     * Reloads every page for the newly selected languages. A page whose view does not exist yet
     * reads the selection when it is created.
     */
    public void changeLanguage() {
        for (Fragment fragment : mFragmentList) {
            if (fragment.getView() == null) {
                continue;
            }
            // Fragments of any other type are left as they are.
            if (fragment instanceof CategoriesListFragment) {
                ((CategoriesListFragment) fragment).changeLangId();
            } else if (fragment instanceof PopularAndLatestListFragment) {
                ((PopularAndLatestListFragment) fragment).changeLangId();
            }
        }
    }
}
