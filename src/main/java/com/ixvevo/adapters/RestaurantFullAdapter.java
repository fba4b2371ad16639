/*
 * Pager adapter that builds a FullRestaurantFragment for each place in the list. Each fragment
 * receives its Place, the owning MainActivity and its position before it is returned.
 */
package com.ixvevo.adapters;

import android.support.v4.app.FragmentManager;

import com.ixvevo.activities.MainActivity;
import com.ixvevo.entities.Place;
import com.ixvevo.fragments.FullRestaurantFragment;

import java.util.List;

public class RestaurantFullAdapter extends SmartFragmentStatePagerAdapter {

    List<Place> places;
    MainActivity activity;

    public RestaurantFullAdapter(FragmentManager fm, List<Place> places, MainActivity activity) {
        super(fm);
        this.places = places;
        this.activity = activity;
    }

    @Override
    public FullRestaurantFragment getItem(int position) {
        // A new fragment is made on each call, with its data set through setters rather than
        // arguments.
        FullRestaurantFragment fullRestaurantFragment = new FullRestaurantFragment();
        fullRestaurantFragment.setPlace(places.get(position));
        fullRestaurantFragment.setActivity(activity);
        fullRestaurantFragment.setPosition(position);
        return fullRestaurantFragment;
    }

    @Override
    public int getCount() {
        // The count follows the live list, so changes to it show up after the pager is notified.
        return places.size();
    }
}
