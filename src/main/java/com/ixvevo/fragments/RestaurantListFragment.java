/*
 * Shows the shared MainActivity.places list as cards in a vertical RecyclerView and switches the
 * activity's action bar to list mode. The activity must be set before the view is created, because
 * the adapter, the action bar update and the label lookup all use it.
 */
package com.ixvevo.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvevo.R;
import com.ixvevo.activities.MainActivity;
import com.ixvevo.adapters.RestaurantListAdapter;
import com.ixvevo.entities.Place;
import com.ixvevo.helpers.PlaceViewHelper;

import java.util.ArrayList;

public class RestaurantListFragment extends FoodFragment {
    private RecyclerView mRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.restaurant_list, container, false);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.restaurant_list);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        new PlaceViewHelper(this.activity);
        // The adapter is given the static list as it stands when the view is created.
        ArrayList<Place> places = MainActivity.places;

        RestaurantListAdapter adapter = new RestaurantListAdapter(places, R.layout.restaurant_card, rootView.getContext(), this.activity);
        mRecyclerView.setAdapter(adapter);
        activity.updateActionBarBackgroundForList();

        // The toolbar label stays hidden at alpha 0 for the normal list. When favorites or history
        // are listed, it shows the activity's label text at alpha 1.
        float alpha = 0;

        if (activity.isFavoritesOrHistory) {
            alpha = 1;
            ((TextView) activity.findViewById(R.id.action_bar_restaurant_label)).setText(activity.toolbarLabel);
        }

        activity.findViewById(R.id.action_bar_restaurant_label).setAlpha(alpha);

        return rootView;
    }
}
