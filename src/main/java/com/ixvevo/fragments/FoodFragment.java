/*
 * Base fragment holding the MainActivity that subclasses use while building their views, so it
 * must be set first.
 */
package com.ixvevo.fragments;

import android.support.v4.app.Fragment;

import com.ixvevo.activities.MainActivity;

public class FoodFragment extends Fragment {
    protected MainActivity activity;

    public void setActivity(MainActivity activity) {
        this.activity = activity;
    }
}
