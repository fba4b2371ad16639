// Stand-in for Google Maps' MapFragment: a fragment holding a GoogleMap, shown as an empty view.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Hosts a GoogleMap; its view is a plain View because the map is not rendered. */
@SuppressWarnings("deprecation")
public class MapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    /**
     * Never null here; the SDK's gives null until the view is ready.
     */
    public GoogleMap getMap() {
        return map;
    }
}
