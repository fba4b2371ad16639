/*
 * RecyclerView adapter that binds one card per Place. Each card shows the name, a first image or
 * GlobalSettings.noImageSmall, and optional category, price and address lines. It also shows a
 * list of rating rows built by PlaceViewHelper. Tapping a card stores the position in
 * MainActivity's static field and asks the activity to open the full restaurant view.
 */
package com.ixvevo.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvevo.GlobalSettings;
import com.ixvevo.R;
import com.ixvevo.activities.MainActivity;
import com.ixvevo.entities.Place;
import com.ixvevo.entities.PlaceImage;
import com.ixvevo.entities.PlaceRating;
import com.ixvevo.helpers.PlaceViewHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RestaurantListAdapter extends RecyclerView.Adapter<RestaurantListAdapter.ViewHolder>{

    private ArrayList<Place> places;
    private int rowLayout;
    private Context mContext;
    private MainActivity activity;
    private PlaceViewHelper viewHelper;

    /**
     * Looks up all child views once per row view, so rebinding a recycled row avoids repeated
     * findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView placeName;
        public TextView placeCategories;
        public TextView placePrices;
        public TextView placeAddress;
        public ViewGroup ratingsHolder;
        public ImageView placeImage;
        public CardView fullCard;
        public ViewHolder(View itemView) {
            super(itemView);
            placeName = (TextView) itemView.findViewById(R.id.restaurant_name);
            placeCategories = (TextView) itemView.findViewById(R.id.categories);
            placePrices = (TextView) itemView.findViewById(R.id.prices);
            placeAddress = (TextView) itemView.findViewById(R.id.address);
            ratingsHolder = (ViewGroup) itemView.findViewById(R.id.ratings_holder);
            placeImage = (ImageView) itemView.findViewById(R.id.restaurant_picture);
            fullCard = (CardView) itemView.findViewById(R.id.place_card);
        }
    }

    public RestaurantListAdapter(ArrayList<Place> places, int rowLayout, Context context, MainActivity activity) {
        this.places = places;
        this.rowLayout = rowLayout;
        this.mContext = context;
        this.activity = activity;
    }

    @Override
    public RestaurantListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(rowLayout, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        final Place place =  places.get(position);
        // The helper is stored in a field and replaced on each bind; handlePlaceRatings reads that
        // field, so it must run after this assignment within the same bind.
        viewHelper = new PlaceViewHelper(activity, place);
        viewHolder.placeName.setText(place.getName());

        try {
            String img = "";
            // A non-empty list with a non-empty first URL uses that URL as is; anything else falls
            // back to noImageSmall.
            if(place.getPlaceImages() != null && place.getPlaceImages().size() > 0 && !TextUtils.isEmpty(place.getPlaceImages().get(0).getUrl())) {
                img = place.getPlaceImages().get(0).getUrl();
            }else{
                img = GlobalSettings.noImageSmall;
            }
            // Any exception from loading is printed and swallowed, so the rest of the row still
            // binds.
            Picasso.with(mContext).load(img).into(viewHolder.placeImage);

        } catch (Exception e) {
            e.printStackTrace();
        }

        String categories = viewHelper.getPlaceCategories();
        String prices = viewHelper.getPrices();
        String address = viewHelper.getPlaceAddress();
        // A null value hides its line, but an empty string keeps it visible with no text.
        addDetail(categories, viewHolder.placeCategories);
        addDetail(prices, viewHolder.placePrices);
        addDetail(address, viewHolder.placeAddress);

        handlePlaceRatings(place, viewHolder.ratingsHolder);

        viewHolder.fullCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static position is set before initFullRestaurantView is called, so the
                // activity sees the tapped row's index.
                MainActivity.position = position;
                activity.initFullRestaurantView();
            }
        });
    }

    protected void handlePlaceRatings(Place place, ViewGroup ratingsHolder){
        // A null or empty ratings list hides the whole holder.
        if (place.getRatings() != null && place.getRatings().size() != 0){
            ratingsHolder.setVisibility(View.VISIBLE);
            // Clearing first matters because a recycled holder still contains the rating views
            // from the place it showed before.
            ratingsHolder.removeAllViews();
            for (PlaceRating pRating : place.getRatings()) {
                viewHelper.addRating(pRating.getSource(), pRating.getSignals(), pRating.getRating(), mContext,
                        activity.getLayoutInflater(), ratingsHolder);
            }
        }else{
            ratingsHolder.setVisibility(View.GONE);
        }
    }

    protected void addDetail(String value, TextView tv){
        if (value != null){
            tv.setVisibility(View.VISIBLE);
            tv.setText(value);
        }
        else{
            tv.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so the RecyclerView binds nothing.
        return places==null?0:places.size();
    }

}
