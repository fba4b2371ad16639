/*
 * Adapter that shows one image page per Place, using the page layout. Each page loads the first
 * image through Picasso, or a placeholder when hasImages says the place has no usable image.
 * Tapping a page with images opens GalleryActivity. It also keeps a position-to-view array that
 * getView(int) reads. A recycled view is unlinked from its old slot before being stored under its
 * new position, so each view sits in at most one slot.
 */
package com.ixvevo.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.ixvevo.R;
import com.ixvevo.activities.GalleryActivity;
import com.ixvevo.entities.Place;
import com.ixvevo.entities.PlaceImage;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FlipAdapter extends BaseAdapter {
    private ArrayList<Place> places;
    private LayoutInflater inflater;
    private Callback callback;
    Context context;

    public FlipAdapter(Context context, ArrayList<Place> places) {
        this.places = places;
        // One slot per place, sized from the list at construction time.
        this.views = new View[places.size()];
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return places.size();
    }

    @Override
    public Object getItem(int position) {
        return places.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, which is what hasStableIds promises to the adapter view.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        final Place place = places.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.page, parent, false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Looked up on every bind, not only when the holder is created, so the holder's cached
        // field is refreshed each time.
        holder.imv = (ImageView) convertView.findViewById(R.id.restaurant_picture);

        String img = "";

        // For sources matching "yelp" in any letter case, the URL suffix is swapped, for example
        // ".../ms.jpg" becomes ".../l.jpg"; other sources keep the URL as given.
        if (this.hasImages(place)) {
            PlaceImage pImg = place.getPlaceImages().get(0);
            img = pImg.getUrl();
            if (pImg.getSource().toLowerCase().equals("yelp")) {
                img = pImg.getUrl().replace("ms.jpg", "l.jpg");
            }
        }

        if (this.hasImages(place)) {
            try {
                holder.imv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Picasso.with(holder.imv.getContext()).load(img).into(holder.imv);
            }catch (Exception e){
                holder.imv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                Crashlytics.logException(e);
            }
        } else {
            try {
                holder.imv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                Picasso.with(holder.imv.getContext()).load(R.drawable.ic_no_img_small).into(holder.imv);
            }catch(Exception e){
                Crashlytics.logException(e);
            }
        }
        holder.imv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hasImages is checked again at click time, so a place whose images were removed
                // after binding opens nothing.
                if (hasImages(place)) {
                    Intent i = new Intent(context, GalleryActivity.class);
                    i.putExtra("images", place.getPlaceImages());
                    i.putExtra("placeId", place.getId());
                    context.startActivity(i);
                }
            }
        });
        // A recycled convertView leaves the slot of the position it showed before.
        for (int i = 0; i < views.length; i++) {
            if (views[i] == convertView) {
                views[i] = null;
            }
        }
        // Storing this after the loop means the current position keeps the view even if it was
        // just cleared from that same slot.
        views[position] = convertView;
        return convertView;
    }

    protected View[] views;

    /**
     * Returns null for a position that has not been bound yet, or whose view now shows another.
     */
    View getView(int position) {
        return views[position];
    }

    protected boolean hasImages(Place place) {
        // True when there is more than one image, regardless of their URLs, or exactly one image
        // whose URL is longer than 4 characters. For example, "a.jp" (4 characters) gives false
        // and "a.jpg" gives true; a null or empty list gives false.
        return place.getPlaceImages() != null && (place.getPlaceImages().size() > 1 || place.getPlaceImages().size() == 1 && place.getPlaceImages().get(0).getUrl() != null && place.getPlaceImages().get(0).getUrl().length() > 4);
    }

    static class ViewHolder {
        ImageView imv;
    }

    public interface Callback {
        public void onPageRequested(int page);
    }
}
