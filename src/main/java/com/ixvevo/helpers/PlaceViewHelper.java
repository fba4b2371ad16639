/*
 * Renders one place's detail screen from a Place: provider logos, photos, static map, prices,
 * categories, contact links, seats, opening times, ratings and reviews, plus the favorite heart
 * and the zooming header image. initViews must run first, because it stores fragmentView, which
 * nearly every lookup searches, and it wires the scroller and header. initPlace then fills the
 * main sections, and the map, opening times, reviews, distance and favorite icon each have their
 * own entry point. Section builders record in visiblePortions whether they had content, and
 * fixEmptyCardViews reads those flags to show or hide four grouped cards. Reviews can be fetched
 * in the background; they are appended to the place and the list is rebuilt.
 */
package com.ixvevo.helpers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.ixvevo.AspectRatioFixedHeightImageView;
import com.ixvevo.AspectRatioImageView;
import com.ixvevo.GlobalSettings;
import com.ixvevo.R;
import com.ixvevo.activities.GalleryActivity;
import com.ixvevo.activities.MainActivity;
import com.ixvevo.animations.AddToFavoritesAnimator;
import com.ixvevo.entities.OpeningTime;
import com.ixvevo.entities.Place;
import com.ixvevo.entities.PlaceCategory;
import com.ixvevo.entities.PlacePhone;
import com.ixvevo.entities.PlacePrice;
import com.ixvevo.entities.PlaceProvider;
import com.ixvevo.entities.PlaceRating;
import com.ixvevo.entities.PlaceReview;
import com.ixvevo.entities.PlaceReviews;
import com.ixvevo.entities.PlaceSeats;
import com.ixvevo.interfaces.BooleanCallbackInterface;
import com.ixvevo.interfaces.SimpleCallbackInterface;
import com.shehabic.scrollviewzoomer.OnScrollCallback;
import com.shehabic.scrollviewzoomer.ScrollViewZoomer;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

/**
 * One instance serves one place view at a time, holding the activity, the current place and the
 * views it finds; most methods dereference place and fragmentView, so both must be set before they
 * run.
 */
public class PlaceViewHelper {
    private MainActivity activity;
    public Place place;
    public static final int SCALE_FEATURE_DURATION = 300;
    public ScrollViewZoomer scroller;
    public TextView pageIndicator;
    /**
     * Replaced by a new animator on each initFavoriteIcon call, so only the latest one's callbacks
     * are held here.
     */
    AddToFavoritesAnimator favoriteAnimator;

    public TextView mapLoadingText;

    public View fragmentView;

    public ImageView restaurantMainImage;

    /**
     * fragmentView is assigned before the lookups because findRestaurantView searches it;
     * initScrollAndPager runs last since it uses both scroller and restaurantMainImage.
     */
    public void initViews(View fragmentView) {
        this.fragmentView = fragmentView;
        scroller =  (ScrollViewZoomer)findRestaurantView(R.id.scrollable);
        restaurantMainImage = (ImageView)findRestaurantView(R.id.restaurant_main_image);
        pageIndicator = (TextView)findRestaurantView(R.id.page_indicator);
        initScrollAndPager();
    }

    /**
     * Leaves activity and place null, so methods that use either cannot run on an instance made
     * this way until they are set.
     */
    public PlaceViewHelper() {

    }

    public PlaceViewHelper(MainActivity activity) {
        this.activity = activity;
    }

    public PlaceViewHelper(MainActivity activity, Place place) {
        this.activity = activity;
        this.place = place;
    }









    /**
     * The place string and the user's token are read when the button is clicked, not when the
     * listener is attached.
     */
    public void initFeedbackButton() {
        findRestaurantView(R.id.report_restaurant).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.feedbackHelper.showRestaurantReportForm(place.toString(), activity.user.getToken().token);
            }
        });
    }




    /**
     * Clears the holder first so repeated calls do not stack logos, then adds one logo per
     * distinct known source.
     */
    protected void initProviders() {
        LinearLayout providersHolder = (LinearLayout)findRestaurantView(R.id.providers_holder);
        providersHolder.removeAllViews();
        if(place.getSids() == null || place.getSids().size() == 0) {
            providersHolder.setVisibility(View.GONE);

            return;
        }
        String providers = "";
        for (PlaceProvider provider: place.getSids()) {
            View providerView = createPlaceProvider(provider.getSource(), activity.getLayoutInflater());
            // providers acts as a seen-set of "_source" tokens: sources yelp, yelp, four_square
            // give "_yelp", then a skip, then "_four_square", so two logos; unknown sources return
            // a null view and are never recorded.
            if(providerView != null && providers.indexOf("_" + provider.getSource()) == -1) {
                providers += "_" + provider.getSource();
                providersHolder.addView(providerView);
            }
        }
        // Stays hidden when every source was unknown, since no child was added.
        if(providersHolder.getChildCount() == 0)
            providersHolder.setVisibility(View.GONE);
        else
            providersHolder.setVisibility(View.VISIBLE);
    }

    /**
     * Spaces and underscores are stripped and case folded, so "Four Square" and "four_square" both
     * become "foursquare"; the layout is inflated before the check, and any other name discards it
     * and returns null.
     */
    protected View createPlaceProvider(String providerName, LayoutInflater inflater) {
        ViewGroup provider = (ViewGroup) inflater.inflate(R.layout.provider, null);

        String s = providerName.replace(" ", "").replace("_", "").toLowerCase();
        AspectRatioFixedHeightImageView providerImage = (AspectRatioFixedHeightImageView) provider
                .findViewById(R.id.provider_image);
        if(s.equals("foursquare")) {
            providerImage.setImageResource(R.drawable.four_square);
        } else if(s.equals("yelp")) {
            providerImage.setImageResource(R.drawable.yelp);
        } else {
            return null;
        }

        return provider;
    }

    /**
     * Expects a whole number of metres; Integer.valueOf throws NumberFormatException on text like
     * "12.5". Example: "1534" is over 1000, 1534 / 10 = 153.4 rounds to 153, / 100 gives "1.53
     * km"; "1000" is not over 1000 and gives "1000 m".
     */
    protected String formatDistance(String distance) {
        String s;
        if(Integer.valueOf(distance) > 1000) {
            float f = Math.round(Float.valueOf(distance) / 10f) / 100f;
            s = f + " km";
        } else {
            s = distance + " m";
        }

        return s;
    }

    protected boolean hasImages() {
        // Uses the count field, not the size of the image list.
        return place.images != null && place.images.count > 0;
    }

    /**
     * The view is looked up again here so this works even if initViews found it earlier; with no
     * images the large placeholder from GlobalSettings loads and no click listener is attached.
     */
    public void initRestaurantImage() {
        restaurantMainImage = (ImageView)findRestaurantView(R.id.restaurant_main_image);
        String imgToLoad = GlobalSettings.noImageLarge;

        if(hasImages()) {
            imgToLoad = place.getPlaceImages().get(0).getUrl();
            restaurantMainImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openGallery();
                }
            });
        }

        Picasso.with(fragmentView.getContext()).load(imgToLoad).into(restaurantMainImage);
    }

    public void initImageCountHolder() {
        // Searches the whole activity through findView, not just fragmentView.
        LinearLayout imageCountHolder = (LinearLayout)findView(R.id.gallery_images_holder);
        if(hasImages()) {
            imageCountHolder.setVisibility(View.VISIBLE);
            TextView galleryImagesCount = (TextView) findView(R.id.gallery_images);
            galleryImagesCount.setText(String.valueOf(place.images.count));
            galleryImagesCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openGallery();
                }
            });
        } else {
            imageCountHolder.setVisibility(View.GONE);
        }
    }

    protected void openGallery() {
        Intent i = new Intent(activity, GalleryActivity.class);
        // Passes the place's image list and id as extras under "images" and "placeId".
        i.putExtra("images", place.getPlaceImages());
        i.putExtra("placeId", place.getId());

        activity.startActivity(i);
    }

    public void initDistance() {
        findView(R.id.distance_holder).setVisibility(View.VISIBLE);
        TextView restaurantDistance = (TextView)findView(R.id.distance);
        // The distance text goes through formatDistance, so a non-integer distance string throws
        // here.
        restaurantDistance.setText(formatDistance(place.getDistance()));
        findView(R.id.distance_holder).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendPlaceToMap();
                    }
                }
        );
    }

    public void updatePageIndicator() {
        // position is zero-based and static on MainActivity; position 0 with 5 places shows "1 /
        // 5".
        pageIndicator.setText(String.valueOf(MainActivity.position + 1) + " / " + String.valueOf(activity.places.size()));
    }

    /**
     * The section builders set their visiblePortions flags before fixEmptyCardViews reads them;
     * opening times and reviews are not part of this pass.
     */
    public void initPlace() {
        initViewPlaceHolders();
        initProviders();
        initRestaurantImage();
        fixEmptyCardViews();
    }

    public AspectRatioImageView placeMap;

    /**
     * Kept in a field because Picasso holds a Target only weakly, so an anonymous target passed
     * inline could be collected before the map loads. onPrepareLoad shows the loading text, a
     * loaded bitmap hides it and shows the map, and a failure hides both.
     */
    public Target target = new Target(){
        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
            if(bitmap != null) {
                mapLoadingText.setVisibility(View.GONE);
                placeMap.setVisibility(View.VISIBLE);
                placeMap.setImageBitmap(bitmap);
            } else {
                placeMap.setImageBitmap(bitmap);
                mapLoadingText.setVisibility(View.GONE);
                Crashlytics.log("Bitmap Loading failed");
            }
        }
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            placeMap.setVisibility(View.GONE);
            mapLoadingText.setVisibility(View.GONE);
        }
        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            placeMap.setVisibility(View.GONE);
            mapLoadingText.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Guards initPlaceMap and initOpeningTimes so each builds its section at most once until
     * resetBooleans clears the flags.
     */
    boolean placeMapLoaded = false;
    public boolean openingTimesInitialized = false;

    /**
     * Clears both guards so the next initPlaceMap and initOpeningTimes calls rebuild for the
     * current place.
     */
    public void resetBooleans() {
        placeMapLoaded = false;
        openingTimesInitialized = false;
    }

    /**
     * The place's location string is preferred, then the URL-encoded geo text; with neither, the
     * thrown exception is caught below, both views are hidden and placeMapLoaded stays false, so a
     * later call tries again.
     */
    public void initPlaceMap() {
        if(!placeMapLoaded) {
            placeMap = (AspectRatioImageView) findRestaurantView(R.id.locationHolder);
            mapLoadingText = (TextView) findRestaurantView(R.id.map_loading);
            placeMap.setVisibility(View.VISIBLE);

            try {
                String urlAddress;
                if(place.getLocation() != null)
                    urlAddress = place.getLocation().toString();
                else if(place.getGeo() != null && place.getGeo().length() > 0)
                    urlAddress =  URLEncoder.encode(place.getGeo(), "UTF-8");
                else
                    throw new Exception("Can't find anything to init the map");

                // Half the screen width with a 4:3 height: a 1080 px screen gives width 540 and
                // height 405, sent as "540x405".
                String width = String.valueOf(activity.getScreenWidth() / 2);
                String height = String.valueOf(Math.round(Float.valueOf(width) * 0.75f));
                // The same address is used both as the map centre and as the marker position.
                String staticMap =
                        "http://maps.google.com/maps/api/staticmap?center=" +
                                urlAddress +
                                "&zoom=16&size=" +
                                width + "x" + height +
                                "&format=jpeg&sensor=false&markers=icon:http://suggest.example/ixvevo_marker2.png|" + urlAddress;

                // Cleared to a transparent drawable first so an image from an earlier load is not
                // shown while the new one is fetched.
                placeMap.setImageResource(R.drawable.transparent);

                mapLoadingText.setVisibility(View.VISIBLE);
                Picasso.with(activity).load(staticMap).into(target);
                placeMap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        sendPlaceToMap();
                    }
                });

                // Set only after the request has been started, so a failed lookup above leaves the
                // map eligible for another attempt.
                placeMapLoaded = true;
            } catch (Exception e) {
                placeMap.setVisibility(View.GONE);
                mapLoadingText.setVisibility(View.GONE);
            }
        }
    }

    // Which sections currently have content; used to hide empty cards.
    protected boolean[] visiblePortions = new boolean[10];
    /**
     * Indices into visiblePortions; fixEmptyCardViews groups them into cards as reviews; menu,
     * website and phones; timetable and seats; rating, price and address.
     */
    private final int reviews_part = 0;
    private final int menu_part = 1;
    private final int website_part = 2;
    private final int phones_part = 3;
    private final int timetable_part = 4;
    private final int seats_part = 5;
    private final int rating_part = 6;
    private final int price_part = 7;
    private final int address_part = 8;

    /**
     * Only records the flag; views change when fixEmptyCardViews runs.
     */
    protected void hidePortion(int part) {
        visiblePortions[part] = false;
    }

    protected void showPortion(int part) {
        visiblePortions[part] = true;
    }

    protected void hideView(int resourceId) {
        findRestaurantView(resourceId).setVisibility(View.GONE);
    }

    protected void showView(int resourceId) {
        findRestaurantView(resourceId).setVisibility(View.VISIBLE);
    }



    /**
     * A grouped card is shown when any of its sections is flagged and hidden when none is; for
     * example, phones alone keep the menu, website and phones card visible. The flags start false,
     * so a card stays hidden until a builder marks one of its sections.
     */
    public void fixEmptyCardViews() {
        if(!visiblePortions[reviews_part])
            hideView(R.id.card_reviews_holder);
        else
            showView(R.id.card_reviews_holder);

        if(!visiblePortions[menu_part] &&
            !visiblePortions[website_part] &&
            !visiblePortions[phones_part])
                hideView(R.id.card_menu_website_phones_holder);
        else
                showView(R.id.card_menu_website_phones_holder);

        if(!visiblePortions[timetable_part] &&
            !visiblePortions[seats_part])
            hideView(R.id.card_timetable_seats_holder);
        else
            showView(R.id.card_timetable_seats_holder);

        if(!visiblePortions[rating_part] &&
                !visiblePortions[price_part] &&
                !visiblePortions[address_part])
            hideView(R.id.card_address_rating_price_holder);
        else
            showView(R.id.card_address_rating_price_holder);



    }




    /**
     * All four views are tagged with the place id; the toolbar heart is found in the activity,
     * while the other three come from the fragment view.
     */
    protected FavoriteIconViewHolder initAndGetFavoriteIconViewHolder() {
        FavoriteIconViewHolder holder = new FavoriteIconViewHolder();
        holder.addToFavoritesView = findRestaurantView(R.id.add_to_favorites);
        holder.smallHeart = (ImageView) findRestaurantView(R.id.add_to_favorites_small_icon);
        holder.circularBackground = (ImageView) findRestaurantView(R.id.add_to_favorites_background);
        holder.toolbarIcon = activity.findViewById(R.id.minimized_heart);
        holder.place = place;
        holder.smallHeart.setTag(place.getId());
        holder.toolbarIcon.setTag(place.getId());
        holder.addToFavoritesView.setTag(place.getId());
        holder.circularBackground.setTag(place.getId());

        return holder;
    }

    public void updateActionBarBackground() {
        // Passes the current scroll offset together with the scroller's initial offset.
        activity.updateActionBarBackground(scroller.getScrollY(), scroller.initialScroll);
    }

    /**
     * The before-favored check opens the social login and returns false for a user who is not a
     * social user; the favored and dismissed callbacks send the matching user-place action, update
     * the place's favorite flag and, in full display, refresh the action bar.
     */
    public void initFavoriteIcon(boolean isFavorite) {
        favoriteAnimator = new AddToFavoritesAnimator(activity, initAndGetFavoriteIconViewHolder(), isFavorite);
        favoriteAnimator.setOnBeforeFavored(new BooleanCallbackInterface() {
            @Override
            public boolean call() {
                if(!activity.isSocialUser()) {
                    activity.openSocialLogin();
                    return false;
                }

                return true;
            }
        });
        favoriteAnimator.setOnFavored(new SimpleCallbackInterface() {
            @Override
            public void call() {
                activity.sendUserPlaceAction(activity.createUserPlaceAction(300, place));
                place.setIsFavorite(true);
                if(activity.displayType == MainActivity.DISPLAY_TYPE_FULL) {
                    updateActionBarBackground();
                }
            }
        });
        favoriteAnimator.setOnDismissed(new SimpleCallbackInterface() {
            @Override
            public void call() {
                activity.sendUserPlaceAction(activity.createUserPlaceDeleteAction(300, place));
                place.setIsFavorite(false);
                if(activity.displayType == MainActivity.DISPLAY_TYPE_FULL) {
                    updateActionBarBackground();
                }
            }
        });
    }

    /**
     * The query goes into a geo URI with 0,0 coordinates, so the receiving map app places the pin
     * by searching the query text.
     */
    protected void sendPlaceToMap() {
        // Places without a location fall back to their geo text, as the map does.
        String query = place.getLocation() != null ? place.getLocation().toString() : Uri.encode(place.getGeo());
        String uri = String.format(Locale.ENGLISH, "geo:0,0?q=%s", query);
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse(uri));
        activity.startActivity(intent);
    }

    /**
     * Only exact matches, ignoring case, are renamed: "FOUR_SQUARE" becomes "Foursquare"; any
     * other source is returned unchanged.
     */
    protected String prepareProviderName(String sourceName) {
        if(sourceName.toLowerCase().equals("four_square")) {
            sourceName = "Foursquare";
        } else if(sourceName.toLowerCase().equals("yelp")) {
            sourceName = "Yelp";
        }

        return sourceName;
    }

     /**
      * Empty author images are treated as absent, and the click listener is added only when a
      * review URL exists. The author line reads like "Ann (Yelp)", and the text is the trimmed
      * review plus " ..." and the read_more string.
      */
     protected View createPlaceReviewView(final PlaceReview review, LayoutInflater inflater) {
        ViewGroup reviewView = (ViewGroup) inflater.inflate(R.layout.review, null);

        String authorImage = null;
        if(review.getImage() != null && review.getImage().length() > 0)
            authorImage = review.getImage();

        String providerName = prepareProviderName(review.getSource());

        if(review.getUrl() != null) {
            reviewView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.openInBrowser(review.getUrl());
                }
            });
        }

        if(authorImage != null) {
            ImageView authorImageView = (ImageView) reviewView.findViewById(R.id.image);
            Picasso.with(activity)
                    .load(authorImage)
                    .placeholder(R.drawable.ic_user)
                    .into(authorImageView);
        }

        if(review.getAuthor() == null || review.getAuthor().length() <= 0) {
            reviewView.findViewById(R.id.author).setVisibility(View.GONE);
        } else {
            String authorName = review.getAuthor().trim();
            authorName += " (" + providerName + ")";

            ((TextView) reviewView.findViewById(R.id.author)).setText(authorName);
        }

        ((TextView) reviewView.findViewById(R.id.text))
                .setText(review.getText().trim() + " ..." + activity.getString(R.string.read_more));

        return reviewView;
    }

    /**
     * Clears and rebuilds the list, sets the reviews flag, and may start a fetch. When that fetch
     * returns, its reviews are appended and this method runs again; the list is then non-empty, so
     * no second fetch starts.
     */
    public void initReviews() {
        ViewGroup reviews = (ViewGroup)findRestaurantView(R.id.reviews);
        reviews.setVisibility(View.GONE);
        reviews.removeAllViews();
        if(place.getPlaceReviews() != null && place.getPlaceReviews().size() > 0) {
            reviews.setVisibility(View.VISIBLE);
            for (PlaceReview placeReview : place.getPlaceReviews()) {
                View reviewView = createPlaceReviewView(placeReview, activity.getLayoutInflater());
                reviews.addView(reviewView);
            }
            showPortion(reviews_part);
        } else {
            hidePortion(reviews_part);
        }
        loadPlaceReviewsIfNeeded();

        fixEmptyCardViews();
    }

    /**
     * Fetches only when the place reports a positive review count but holds no review items; it
     * asks for the first page, offset 0 and limit 10, for the current position.
     */
    protected void loadPlaceReviewsIfNeeded() {
        if(place.reviews != null && place.reviews.count > 0 &&
                (place.reviews.items == null || place.reviews.items.size() == 0)) {
            loadPlaceReviews(Integer.valueOf(place.getId()), MainActivity.position, 0, 10);
        }
    }

    /**
     * One line per price, joined with newlines; returns null when the place has no prices.
     * Example: tier "2" with currency "$" gives the tier_2 string resource followed by " ($$)"; a
     * null tier gives just the price text with nothing appended.
     */
    public String getPrices() {
        String prices = null;
        if(place.getPrices() != null && place.getPrices().size() > 0) {
            String tier;
            ArrayList<String> lines = new ArrayList<>();
            for(PlacePrice pPrice: place.getPrices()) {

                String priceName;
                if(pPrice.tier != null) {
                    priceName = getTranslatedResource("tier_" + pPrice.tier);
                }
                else priceName = pPrice.price;

                tier = (pPrice.tier == null) ? "0" : pPrice.tier;

                // Integer.valueOf throws NumberFormatException for a non-numeric tier; for a null
                // tier the "0" gives an empty repeat, which the next line replaces anyway.
                String extra = stringRepeat(pPrice.currency, Integer.valueOf(tier));
                if(pPrice.tier == null) extra = "";
                else extra = " (" + extra.trim() + ")";
                lines.add(priceName + extra);
            }

            prices = TextUtils.join("\n", lines);
        }

        return prices;
    }

    /**
     * Looks up a string resource by its lowercased name; getIdentifier returns 0 when none exists,
     * and getString(0) then throws Resources.NotFoundException.
     */
    protected String getTranslatedResource(String resourceName) {
        String s = resourceName.toLowerCase();
        int resId = activity.getResources().getIdentifier(s, "string", activity.getPackageName());

        return activity.getString(resId);
    }


    /**
     * Sets the price, phone, seat, website, menu and address flags for fixEmptyCardViews;
     * categories and the place name are shown or hidden but set no flag.
     */
    void initViewPlaceHolders() {
        String prices = getPrices();
        setSingleValuedRestaurantFeature(R.id.prices, prices, null);
        if(prices == null || prices.length() == 0) {
            hidePortion(price_part);
        } else {
            showPortion(price_part);
        }
        String categories = getPlaceCategories();
        if(categories != null) {
            findRestaurantView(R.id.categories_holder).setVisibility(View.VISIBLE);
            ((TextView) findRestaurantView(R.id.categories)).setText(categories);
        } else {
            findRestaurantView(R.id.categories_holder).setVisibility(View.GONE);
        }
        // Only the first phone is shown and dialled on tap.
        if(place.getPhones() != null && place.getPhones().size() > 0) {
            final PlacePhone phone = place.getPhones().get(0);
            findRestaurantView(R.id.phones_holder).setVisibility(View.VISIBLE);
            ((TextView) findRestaurantView(R.id.phones)).setText(phone.getPhone());
            findRestaurantView(R.id.phones_holder).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.dialNumber(phone.getPhone());
                        }
                    }
            );
            showPortion(phones_part);
        } else {
            hidePortion(phones_part);
            findRestaurantView(R.id.phones_holder).setVisibility(View.GONE);
        }

        initSeats();
        // Defaults to an empty link, so with no links setSingleValuedRestaurantFeature hides the
        // website row and a null listener is set.
        String link = "";
        View.OnClickListener linkClick = null;
        if(place.getLinks() != null && place.getLinks().size() > 0) {
            link = place.getLinks().get(0).getUrl();
            final String lnk = link;
            linkClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.openInBrowser(lnk);
                }
            };
        }
        setSingleValuedRestaurantFeature(R.id.website, link, linkClick);
        if(link == null || link.length() == 0) {
            hidePortion(website_part);
        } else {
            showPortion(website_part);
        }

        initMenus(link);

        setSingleValuedRestaurantFeature(R.id.full_placename, place.getName(), null);
        String address = getPlaceAddress();

        // The listener is attached even when the address is empty, but the parent is then hidden,
        // so it cannot be tapped.
        setSingleValuedRestaurantFeature(R.id.full_address, address, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPlaceToMap();
            }
        });

        if(address == null || address.length() == 0) {
            hidePortion(address_part);
        } else {
            showPortion(address_part);
        }

        handlePlaceRatings();
    }

    /**
     * Only the first menu is shown; the listener goes on the menu text view, not on its holder.
     */
    public void initMenus(String link) {
        if(place.getMenus() != null && place.getMenus().size() > 0) {
            findRestaurantView(R.id.menu_holder).setVisibility(View.VISIBLE);
            final String menuLink = place.getMenus().get(0).getLink();
            ((TextView) findRestaurantView(R.id.menu)).setText("Menu: " + menuLink);
            findRestaurantView(R.id.menu).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.openInBrowser(menuLink);
                        }
                    }
            );

            showPortion(menu_part);
        } else {
            hidePortion(menu_part);
            findRestaurantView(R.id.menu_holder).setVisibility(View.GONE);
        }
    }

    /**
     * Builds one line per seats entry: the seats label, then indoor and outdoor counts, each left
     * out when null. For example, indoor 20 with no outdoor gives the seats label, three spaces,
     * then the indoor label with ": 20".
     */
    public void initSeats() {
        if(place.getSeats() != null && place.getSeats().size() != 0) {
            showPortion(seats_part);
            findRestaurantView(R.id.seats_holder).setVisibility(View.VISIBLE);
            TextView seatsHolder = (TextView) findRestaurantView(R.id.seats);
            seatsHolder.setText("");

            String[] seatsText = new String[place.getSeats().size()];
            int i = 0;
            for(PlaceSeats seats: place.getSeats()) {
                seatsText[i] = activity.getString(R.string.seats) + "   ";

                if(seats.indoor != null)
                    seatsText[i] += activity.getString(R.string.indoor) + ": " + seats.indoor + "     ";
                if(seats.outdoor != null)
                    seatsText[i] += activity.getString(R.string.outdoor) + ": " + seats.outdoor;
                i++;
            }
            seatsHolder.setText(TextUtils.join("\n", seatsText));
        } else {
            hidePortion(seats_part);
            findRestaurantView(R.id.seats_holder).setVisibility(View.GONE);
        }
    }

    /**
     * The flag is set even when the section is hidden, so nothing is retried until resetBooleans.
     * Only the first opening-times entry is rendered, and fixEmptyCardViews is not called here, so
     * the timetable card reflects this state only on a later call.
     */
    public void initOpeningTimes() {
        if(openingTimesInitialized)
            return;
        if (place.getOpeningTimes() == null || place.getOpeningTimes().size() == 0 || place.getOpeningTimes().get(0).getOpeningTime().size() == 0) {
            findRestaurantView(R.id.timetable_holder).setVisibility(View.GONE);
            hidePortion(timetable_part);
        } else {
            showPortion(timetable_part);
            findRestaurantView(R.id.timetable_holder).setVisibility(View.VISIBLE);
            LinearLayout timeTable = (LinearLayout)findRestaurantView(R.id.timetable);
            // Old rows are removed so a rebuild after resetBooleans does not duplicate days.
            if(timeTable.getChildCount() > 0) {
                timeTable.removeAllViews();
            }
            for(OpeningTime ot: place.getOpeningTimes().get(0).getOpeningTime()) {
                timeTable.addView(createTimeTableRow(ot, activity.getLayoutInflater()));
            }
        }

        openingTimesInitialized = true;
    }

    /**
     * The day name is translated through a string resource of the same name, which throws if no
     * such resource exists; hours are shown as given.
     */
    protected LinearLayout createTimeTableRow(OpeningTime openTime, LayoutInflater layoutInflater) {
        LinearLayout timeTableRow = (LinearLayout)layoutInflater.inflate(R.layout.open_time, null);
        ((TextView)timeTableRow.findViewById(R.id.day)).setText(getTranslatedResource(openTime.day));
        ((TextView)timeTableRow.findViewById(R.id.hours)).setText(openTime.hours);

        return timeTableRow;
    }

    /**
     * Joins address lines with ", ", so ["1 Main St", "Springfield"] becomes "1 Main St,
     * Springfield"; returns null when there are no lines.
     */
    public String getPlaceAddress() {
        String address = null;
        if(place.getAddress() != null && place.getAddress().size() > 0) {
            address = TextUtils.join(", ", place.getAddress()).trim();
        }

        return address;
    }

    /**
     * Keeps the first original name for each cleaned form; "Café" and then "Cafés" both clean to
     * "cafe", so only "Café" is listed. Returns null when nothing usable remains.
     */
    public String getPlaceCategories() {
        String categories = null;
        ArrayList<String> extractedCategories = new ArrayList<>();
        String aggregator = "";
        String cleaned;
        if(place.getCategories() != null && place.getCategories().size() > 0) {
            for(PlaceCategory category: place.getCategories()) {
                if(category != null && category.name != null) {
                    cleaned = cleanCategoryName(category.name);
                    // The brackets match whole cleaned names only, so "[cafe]" is not found inside
                    // "[cafeteria]".
                    if(aggregator.indexOf("[" + cleaned + "]") == -1) {
                        extractedCategories.add(category.name);
                        aggregator += "[" + cleaned + "]";
                    }
                }
            }

            if(extractedCategories.size() > 0)
                categories =  TextUtils.join(", ", extractedCategories).trim();
        }

        return categories;
    }

    /**
     * Lowercases, removes some generic words and merges spellings: "Sushi Restaurant" becomes
     * "sushi", "Cafés" becomes "cafes" and then "cafe", and "Ice Cream Shop" becomes "icecream".
     */
    protected String cleanCategoryName(String category) {
        return
            category.toLowerCase().replace("restaurant", "")
            .replace("café", "cafe").replace("cafes", "cafe").replace("cafés", "cafe")
            .replace("shop", "")

            .replace("bar", "")

            .replace("ice cream", "icecream")

            .trim();
    }

    /**
     * Clears the holder first so repeated calls do not duplicate rating rows; each rating adds one
     * row through addRating.
     */
    protected void handlePlaceRatings() {
        ViewGroup ratingsHolder = (ViewGroup)findRestaurantView(R.id.ratings_holder);
        ratingsHolder.removeAllViews();
        if(place.getRatings() != null && place.getRatings().size() > 0) {
            for (PlaceRating pRating : place.getRatings()) {
                addRating(pRating.getSource(), pRating.getSignals(), pRating.getRating());
            }
            findRestaurantView(R.id.rating_holder).setVisibility(View.VISIBLE);
            showPortion(rating_part);
        } else {
            hidePortion(rating_part);
            findRestaurantView(R.id.rating_holder).setVisibility(View.GONE);
        }
    }

    public void addRating(String provider, int reviews, float ratingValue) {
        // Uses the activity as context and inflater and adds the row to the fragment's ratings
        // holder.
        addRating(provider, reviews, ratingValue, activity,
                activity.getLayoutInflater(),
                (ViewGroup)findRestaurantView(R.id.ratings_holder));
    }

    /**
     * Strips only underscores, not spaces, and returns 0 for any other provider.
     */
    public int getProviderResourceLogo(String provider) {
        String s = provider.replace("_", "").toLowerCase();
        if(s.equals("foursquare")) {
            return R.drawable.four_square;
        } else if(s.equals("yelp")) {
            return R.drawable.yelp;
        } else {
            return 0;
        }
    }

    /**
     * Builds a drawable name from the provider and rating: four_square 7.5 floors to 7, halves to
     * "3.5" and gives "foursquare_3_5"; four_square 8.7 gives "4.0", then "4", so "foursquare_4";
     * yelp 4.5 gives "yelp_4_5". For other providers the suffix stays empty, the name ends in "_",
     * and the logo is left unset.
     */
    public void addRating(String provider, int reviews, float ratingValue, Context context,
                                   LayoutInflater layoutInflater,
                                   ViewGroup ratingsHolder) {
        String reviewsFileSuffix = "";
        int providerLogoResourceId = 0;
        if(provider.toLowerCase().equals("four_square")) {
            providerLogoResourceId = R.drawable.four_square;
            reviewsFileSuffix = String.valueOf((float)Math.floor(ratingValue) / 2f).replace(".0", "").replace(".", "_");
        } else if(provider.toLowerCase().equals("yelp")) {
            providerLogoResourceId = R.drawable.yelp;
            reviewsFileSuffix = String.valueOf(ratingValue).replace(".0", "").replace(".", "_");
        }
        String fileName = provider.replace("_","") + "_" + reviewsFileSuffix;
        String uri = "drawable/" + fileName;
        // getIdentifier returns 0 when no drawable has that name, and the rating image is then
        // left at its layout default.
        int ratingImageResId = context.getResources().getIdentifier(uri, null, context.getPackageName());

        ViewGroup ratingView = (ViewGroup) layoutInflater.inflate(R.layout.rating_full, null);
        if(ratingImageResId > 0) {
            ((ImageView) ratingView.findViewById(R.id.rating_image))
                    .setImageDrawable(context.getResources().getDrawable(ratingImageResId));
        }
        if(providerLogoResourceId != 0) {

            ((ImageView) ratingView.findViewById(R.id.rating_provider_image))
                    .setImageDrawable(context.getResources().getDrawable(providerLogoResourceId));
        }
        ((TextView) ratingView.findViewById(R.id.full_rating_text)).setText("(" +
                reviews + " reviews" + ")");
        // The row shows the review count as text such as "(12 reviews)".
        ratingsHolder.addView(ratingView);
    }

    /**
     * The listener is set on the text's parent even when the value is empty; a null or empty value
     * hides the parent instead of setting text.
     */
    protected void setSingleValuedRestaurantFeature(int resourceId, String textValue, View.OnClickListener clickListener) {
        TextView textView = (TextView)findRestaurantView(resourceId);
        View parentView = (View) textView.getParent();
        parentView.setOnClickListener(clickListener);
        if(textValue != null && textValue.length() != 0) {
            textView.setText(textValue);

            animateShowParent(parentView);
        } else {
            animateHideParent(parentView);
        }
    }

    /**
     * Acts only on a VISIBLE parent; a parent already GONE or INVISIBLE is left as it is.
     */
    protected void animateHideParent(View parentView) {
        if(parentView.getVisibility() == View.VISIBLE) {
            this.animateObject(parentView, 0.0f, SCALE_FEATURE_DURATION);
        }
    }

    /**
     * Acts only on a GONE parent, so an INVISIBLE parent stays INVISIBLE.
     */
    protected void animateShowParent(View parentView) {
        if(parentView.getVisibility() == View.GONE) {
            this.animateObject(parentView, 1.0f, SCALE_FEATURE_DURATION);
        }
    }

    /**
     * Switches visibility at once: 0.0 gives GONE, and any other value gives VISIBLE.
     */
    protected void animateObject(View view, float animateTo, int duration) {
        view.setVisibility(animateTo == 0.0F ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns an empty string when repeat is zero or negative; "$" repeated 3 times gives "$$$".
     */
    String stringRepeat(String text, int repeat) {
        String str = "";
        for (int i =0; i < repeat; i++) {
            str += text;
        }

        return  str;
    }

    public ArrayList<Integer> getPlaceActions() {
        return place.getActions();
    }

    public void likePlace() {
        place.addAction(100);
    }

    /**
     * Looks for the same action code 100 that likePlace adds; a null or empty action list gives
     * false.
     */
    public boolean isPlaceLiked() {
        if(getPlaceActions() != null && getPlaceActions().size() > 0) {
            for(Integer action: getPlaceActions()) {
                if(action == 100)
                    return true;
            }
        }

        return false;
    }

    /**
     * Example: with initialHeight 600, initialScroll 200 and scrollY 150, height is 50 and the
     * image becomes 650 px tall; both LayoutParams come from the same view, and the second value
     * is the one applied last. The top margin is reset only while scrolled above initialScroll.
     */
    void adjustRestaurantImage(int scrollY) {
        ViewGroup.LayoutParams params = restaurantMainImage.getLayoutParams();
        params.height = Math.max(0, activity.initialHeight + scrollY);
        restaurantMainImage.setLayoutParams(params);

        int height = scroller.initialScroll - scrollY;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)restaurantMainImage.getLayoutParams();
        lp.height = Math.max(0, activity.initialHeight + height);
        if(scrollY < scroller.initialScroll) {
            lp.setMargins(lp.leftMargin, activity.getTopMargin(), lp.rightMargin, lp.bottomMargin);
        }
        restaurantMainImage.setLayoutParams(lp);
    }

    /**
     * -1 marks the shared height on the activity as unset, so the dimension is read once and then
     * reused.
     */
    void initRestaurantImageHeight() {
        if(activity.initialHeight == -1) {
            activity.initialHeight = activity.getResources().getDimensionPixelSize(R.dimen.restaurant_image_height);
        }
    }


    public void setPosition(int position) {
        // Writes the static position shared through MainActivity, which updatePageIndicator and
        // loadPlaceReviewsIfNeeded read.
        MainActivity.position = position;
    }

    /**
     * Offsets the header image by the scroller's initial scroll so both start at the same point.
     */
    void initMainPager() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)restaurantMainImage.getLayoutParams();
        lp.setMargins(lp.leftMargin, scroller.initialScroll, lp.rightMargin, lp.bottomMargin);
        restaurantMainImage.setLayoutParams(lp);
    }

    /**
     * The callback resizes the header while scrolled above initialScroll and otherwise updates the
     * action bar; it is attached before scroller.initScroller runs.
     */
    void initScroller() {
        scroller.setVisibility(View.VISIBLE);

        scroller.setCallback(new OnScrollCallback() {
            @Override
            public void call(int scrollY) {
                if(scrollY < scroller.initialScroll) {
                    adjustRestaurantImage(scrollY);
                } else if(scrollY >= scroller.initialScroll) {
                    activity.updateActionBarBackground(scrollY, scroller.initialScroll);
                }
            }
        });
        scroller.initScroller();
        scroller.setVerticalScrollBarEnabled(false);
    }

    /**
     * The height must be known before the scroller callback can resize the image, and the pager
     * margin needs the scroller's initial offset.
     */
    public void initScrollAndPager() {
        initRestaurantImageHeight();
        initScroller();
        initMainPager();
    }

    public View findRestaurantView(int viewId) {
        return  fragmentView.findViewById(viewId);
    }

    /**
     * Searches the activity's whole layout rather than fragmentView.
     */
    protected View findView(int viewId) {
        return activity.findViewById(viewId);
    }

    /**
     * Uses a new task for each call, since an AsyncTask instance can be executed only once; the
     * arguments are passed in the order the task reads them.
     */
    public void loadPlaceReviews(int placeId, int position, int offset, int limit) {
        new LoadPlaceReviews().execute(placeId, position, offset, limit);
    }

    /**
     * Runs the review request off the UI thread and merges the result into the current place on
     * the UI thread.
     */
    public class LoadPlaceReviews extends AsyncTask<Integer, Void, PlaceReviews> {
        protected int placePosition;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected PlaceReviews doInBackground(Integer... params) {

            // Returns null without network, which onPostExecute treats as no result.
            if (!activity.isNetworkAvailable()) {
                activity.showMessage("Please ensure you're connected to the internet");
                return null;
            }

            String placeId = String.valueOf(params[0]);
            placePosition = params[1];
            int offset = params[2];
            int limit = params[3];

            return activity.apiFactory.createPlaceApi().getPlaceReviews(placeId, offset, limit);
        }

        @Override
        protected void onPostExecute(PlaceReviews result) {
            // Appends to the place's existing items, creating the list if needed, then rebuilds
            // the review views; empty or null results change nothing.
            if (result != null && result.count > 0) {
                if (place.reviews.items == null) {
                    place.reviews.items = new ArrayList<>();
                }
                for (PlaceReview r : result.items) {
                    place.reviews.items.add(r);
                }

                initReviews();
            }
        }
    }

    /**
     * Bundles the heart views, the toolbar icon and the place that AddToFavoritesAnimator
     * receives.
     */
    public class FavoriteIconViewHolder {
        public View addToFavoritesView;
        public ImageView circularBackground;
        public Place place;
        public ImageView smallHeart;
        public View toolbarIcon;
    }

}
