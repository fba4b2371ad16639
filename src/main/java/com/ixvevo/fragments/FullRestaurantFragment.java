/*
 * Draws one place as a full page inside the pager, through a PlaceViewHelper bound to the inflated
 * view. It compares its own index with the shared MainActivity.position: place data loads only for
 * pages near the selection, and overlays load only for the selected page. The container calls the
 * update methods again when a page becomes selected. Place, position and activity must be set
 * before the view is created.
 */
package com.ixvevo.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvevo.R;
import com.ixvevo.activities.MainActivity;
import com.ixvevo.entities.Place;
import com.ixvevo.helpers.PlaceViewHelper;
import com.shehabic.scrollviewzoomer.ScrollViewZoomer;

public class FullRestaurantFragment extends Fragment {
    protected Place place;
    protected int position;
    protected MainActivity activity;
    protected PlaceViewHelper viewHelper;
    /**
     * Makes updatePlaceData run its work only once per view creation. onViewCreated resets it to
     * false.
     */
    protected boolean dataLoaded = false;

    protected View fragmentView;

    public void setActivity(MainActivity activity) {
        this.activity = activity;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Place getPlace() {
        return place;
    }

    public void setPlace(Place place) {
        this.place = place;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.place_details_full, container, false);
        this.fragmentView = rootView;
        this.viewHelper = new PlaceViewHelper(activity, place);
        this.viewHelper.fragmentView = rootView;
        return rootView;
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // A new helper is built here and bound to the same root view before its views are
        // initialised.
        viewHelper = new PlaceViewHelper(activity, place);
        viewHelper.fragmentView = rootView;
        viewHelper.initViews(rootView);

        dataLoaded = false;

        // load place data only for pages within 10 of the currently selected one
        if (Math.abs(position - MainActivity.position) < 10) {
            updatePlaceData();
        }

        // Only the selected page draws overlays now. Other pages get them from the container's
        // delayed selection callback.
        if (position == MainActivity.position) {
            updateOverlays();
        }
    }

    /**
     * Resets the helper's flags before initialising the place. Later calls do nothing until
     * onViewCreated clears dataLoaded again.
     */
    protected void updatePlaceData() {
        if (!dataLoaded) {
            viewHelper.resetBooleans();
            viewHelper.initPlace();
            dataLoaded = true;
        }
    }

    public void updateOverlays() {
        viewHelper.updatePageIndicator();
        viewHelper.initDistance();
        viewHelper.initImageCountHolder();
        updateFavoriteIconState();
        viewHelper.initPlaceMap();
        viewHelper.initFeedbackButton();
        viewHelper.initOpeningTimes();
        getReviewsIfNeeded();
    }

    /**
     * Rebinds the helper to this fragment's own root view. The container calls this first when
     * refreshing a newly selected page.
     */
    public void updateFragmentViewReference() {
        viewHelper.fragmentView = this.fragmentView;
    }

    public void updateFavoriteIconState() {
        // Reads the place's favorite flag each time, so place must be non-null here.
        viewHelper.initFavoriteIcon(place.isFavorite());
    }

    public ScrollViewZoomer getScroller() {
        return viewHelper.scroller;
    }

    public void getReviewsIfNeeded() {
        viewHelper.initReviews();
    }
}
