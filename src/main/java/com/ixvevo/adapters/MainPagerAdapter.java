/*
 * ViewPager adapter that creates one ImageView page per Place and uses that view itself as the
 * page key. A page with a usable first image loads it through Picasso, rewriting yelp URLs to
 * another suffix, and opens GalleryActivity when tapped. Any other page loads
 * GlobalSettings.noImageLarge. destroyItem clears the image and detaches the view.
 */
package com.ixvevo.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.ixvevo.GlobalSettings;
import com.ixvevo.R;
import com.ixvevo.activities.GalleryActivity;
import com.ixvevo.entities.Place;
import com.ixvevo.entities.PlaceImage;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MainPagerAdapter extends PagerAdapter {
    private ArrayList<Place> places;
    private LayoutInflater inflater;
    protected View[] views;
    Context context;

    public MainPagerAdapter(Context context, ArrayList<Place> places) {
        this.places = places;
        this.views = new View[places.size()];
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return places.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView as the page key, so a plain identity check is
        // enough to match a view to its page.
        return view == ((ImageView)object);
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        // The cast requires the root of R.layout.page to be an ImageView.
        ImageView imv = (ImageView) inflater.inflate(R.layout.page, container, false);
        final Place place = places.get(position);
        // The view is attached before loading, so Picasso targets a view that is already in the
        // pager.
        container.addView(imv);

        String img = "";

        if (this.hasImages(place)) {
            PlaceImage pImg = place.getPlaceImages().get(0);
            img = pImg.getUrl();
            // Matches the source in any letter case; the rule is the same as in FlipAdapter, so
            // "ms.jpg" becomes "l.jpg".
            if (pImg.getSource().toLowerCase().equals("yelp")) {
                img = pImg.getUrl().replace("ms.jpg", "l.jpg");
            }
        }
        if (this.hasImages(place)) {
            // Unlike the fallback branch, this load is not wrapped in a try, so an exception here
            // propagates to the pager.
            Picasso.with(imv.getContext()).load(img).into(imv);
            imv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hasImages(place)) {
                        Intent i = new Intent(context, GalleryActivity.class);
                        i.putExtra("images", place.getPlaceImages());
                        // Only the image list is passed; no place id extra is added.
                        context.startActivity(i);
                    }
                }
            });
            Log.d("url to load", String.valueOf(img));
        } else {
            try {
                Picasso.with(imv.getContext()).load(GlobalSettings.noImageLarge).into(imv);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
        return imv;
    }

    protected boolean hasImages(Place place) {
        return place.getPlaceImages() != null && (place.getPlaceImages().size() > 1 || place.getPlaceImages().size() == 1 && place.getPlaceImages().get(0).getUrl() != null && place.getPlaceImages().get(0).getUrl().length() > 4);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ImageView) object).setImageDrawable(null);
        container.removeView((View) object);
    }
}
