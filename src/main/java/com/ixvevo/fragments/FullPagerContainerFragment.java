/*
 * Shows a swipeable pager of full restaurant pages, one per place, with previous and next arrow
 * buttons. The selected index is shared through the static MainActivity.position: page selection
 * writes it, arrow clicks and getScroller read it, and view setup restores the pager from it.
 * After each selection, a callback delayed by 400 ms refreshes that page's arrows, data and
 * overlays, but only if no later selection has happened in the meantime. The activity must be set
 * before onViewCreated, because the arrows and the adapter are built through it.
 */
package com.ixvevo.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.ixvevo.R;
import com.ixvevo.activities.MainActivity;
import com.ixvevo.adapters.RestaurantFullAdapter;
import com.ixvevo.entities.Place;
import com.ixvevo.interfaces.SimpleCallbackInterface;
import com.shehabic.scrollviewzoomer.ScrollViewZoomer;

import java.util.ArrayList;
import java.util.List;

public class FullPagerContainerFragment extends FoodFragment {
    protected List<Place> places;
    protected ViewPager pager;
    protected RestaurantFullAdapter adapter;
    protected ImageView prevRestaurant;
    protected ImageView nextRestaurant;

    public List<Place> getPlaces() {
        return places;
    }
    public void setPlaces(List<Place> places) {
        this.places = places;
    }

    public FullPagerContainerFragment() {
        this.places = new ArrayList<Place>();
    }

    /**
     * Detaches the listener and the adapter, then drops the list. Any exception, such as a null
     * pager when no view was created, is logged rather than thrown. Afterwards places is null, so
     * the arrow methods must not run.
     */
    public void clearAdapter() {
        try {
            pager.setOnPageChangeListener(null);
            pager.setAdapter(null);
            adapter = null;
            places = null;
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pager_pager, container, false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Moves by direction steps from the shared selected index. A target outside 0..places.size()-1
     * is ignored: for example, -1 from index 0 gives -1, so nothing happens.
     */
    protected void gotoRestaurant(int direction) {
        int newPos = MainActivity.position + direction;

        if (newPos >= 0 && newPos < places.size()) {
            pager.setCurrentItem(newPos);
        }
    }

    /**
     * Looks up the arrows in the activity's view hierarchy rather than this fragment's view, and
     * wires them to step one page back or forward.
     */
    protected void initDirectionArrows() {
        prevRestaurant = (ImageView) activity.findViewById(R.id.prev_restaurant_button);
        nextRestaurant = (ImageView) activity.findViewById(R.id.next_restaurant_button);

        prevRestaurant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoRestaurant(-1);
            }
        });

        nextRestaurant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoRestaurant(1);
            }
        });
    }
    protected void adjustDirectionArrows(int position) {

        prevRestaurant.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
        // With 5 places, the previous arrow is hidden only at index 0 and the next arrow only from
        // index 4 on. An empty list gives size()-1 = -1, so the next arrow is hidden at every
        // position.
        nextRestaurant.setVisibility(position >= places.size() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initDirectionArrows();
        pager = (ViewPager) view.findViewById(R.id.view_pager);
        // Pages are registered through the child manager of the activity's current fragment, and
        // the adapter is given this fragment's places list.
        adapter = new RestaurantFullAdapter(activity.currentFragment.getChildFragmentManager(), places, activity);
        pager.setAdapter(adapter);
        // Keeps up to four pages on each side of the current one alive, so nearby swipes reuse
        // existing page fragments.
        pager.setOffscreenPageLimit(4);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(final int position) {
                // Written at once, so the delayed check below can tell whether a later selection
                // has replaced this one.
                MainActivity.position = position;
                activity.runDelayedOnUiThread(new SimpleCallbackInterface() {
                    @Override
                    public void call() {
                        // Fast swipes queue several callbacks, and only the one matching the
                        // latest selection refreshes. For example, selecting 2 and then 3 within
                        // 400 ms skips the refresh for page 2.
                        if (position == MainActivity.position) {
                            adjustDirectionArrows(position);
                            final FullRestaurantFragment fragment = adapter.getRegisteredFragment(position);
                            fragment.updateFragmentViewReference();
                            fragment.updatePlaceData();
                            fragment.updateOverlays();
                        }
                    }
                }, 400);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // A saved position above zero is restored when it lies within the shared list. Otherwise
        // the pager starts at 0.
        int activePosition = 0;
        if (MainActivity.position > 0 && MainActivity.places != null && MainActivity.places.size() > 0) {

            if (MainActivity.position < MainActivity.places.size()) {
                activePosition = MainActivity.position;
                pager.setCurrentItem(activePosition);
            }

        } else {
            if (MainActivity.places != null) {
                pager.setCurrentItem(activePosition);
            }
        }
        // Sets arrow visibility for the starting index directly rather than relying on the page
        // listener.
        adjustDirectionArrows(activePosition);
    }

    public ScrollViewZoomer getScroller() {
        // Returns the zoomable scroller of the selected page, or null when no fragment is
        // registered for that index.
        final FullRestaurantFragment fragment = adapter.getRegisteredFragment(MainActivity.position);
        if (fragment != null) {
            return fragment.getScroller();
        }
        return null;
    }
}
