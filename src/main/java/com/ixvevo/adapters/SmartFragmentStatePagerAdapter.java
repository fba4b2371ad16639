/*
 * Extends FragmentStatePagerAdapter to record each live page fragment under its position. A
 * fragment is added when the pager creates or reuses it and dropped when the pager destroys it.
 * Subclasses still supply the fragments, and every page must be a FullRestaurantFragment or the
 * cast fails.
 */
package com.ixvevo.adapters;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.ixvevo.fragments.FullRestaurantFragment;

/**
 * Keeps the page fragments that are alive, by position, so the pager's owner can reach them.
 */
public abstract class SmartFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    private SparseArray<FullRestaurantFragment> registeredFragments = new SparseArray<>();

    public SmartFragmentStatePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass returns the fragment it already holds or makes one through getItem;
        // either way it is recorded.
        FullRestaurantFragment fragment = (FullRestaurantFragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The entry is removed before the superclass destroys the fragment, so
        // getRegisteredFragment does not hand out a destroyed page.
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Null when the page at that position is not alive.
     */
    public FullRestaurantFragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }
}
