/*
 * Full-screen pager of place images. It starts from the image list passed in the intent and shows
 * author and provider credits for the page in view. It then fetches the place's full image set in
 * the background and appends it without moving the user off the current page. The lock state of
 * the HackyViewPager is saved and restored when the activity is recreated.
 */
package com.ixvevo.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvevo.App;
import com.ixvevo.R;
import com.ixvevo.adapters.ImagesPagerAdapter;
import com.ixvevo.entities.PlaceImage;
import com.ixvevo.entities.PlaceImages;
import com.ixvevo.entities.User;
import com.ixvevo.factories.ApiFactory;
import com.ixvevo.helpers.PlaceViewHelper;
import com.ixvevo.pagers.HackyViewPager;
import com.ixvevo.services.FloatingService;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import javax.inject.Inject;

public class GalleryActivity extends FoodActivity {

    /**
     * Bundle key for the pager's lock state in saved instance state.
     */
    private static final String ISLOCKED_ARG = "isLocked";

    @Inject
    public User user;


    @Inject
    public ApiFactory apiFactory;

    private ViewPager mViewPager;
    private MenuItem menuLockItem;
    private ImageView imageAuthorImage;
    private TextView imageAuthorName;
    private LinearLayout imageAuthorHolder;
    private ImageView imageProviderImage;
    private PlaceViewHelper placeViewHelper;
    private ArrayList<PlaceImage> images;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((App) getApplication()).getObjectGraph().inject(this);
        setContentView(R.layout.activity_gallery);
        // The layout must supply a HackyViewPager, because the lock code later casts mViewPager
        // back to that type.
        mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
        imageAuthorHolder = (LinearLayout) findViewById(R.id.image_author_holder);
        imageAuthorImage = (ImageView) findViewById(R.id.image_author_image);
        imageAuthorName = (TextView) findViewById(R.id.image_author_name);
        imageProviderImage = (ImageView) findViewById(R.id.image_provider_image);
        placeViewHelper = new PlaceViewHelper();
        Intent sender = getIntent();
        // The list must hold at least one image, because setImageCopyrights(0) reads index 0 right
        // after the pager is set up.
        images = (ArrayList<PlaceImage>) sender.getSerializableExtra("images");
        String placeId = sender.getStringExtra("placeId");
        initViewPager();

        // The lock state is restored only when the activity is recreated; a fresh start keeps the
        // pager's default.
        if (savedInstanceState != null) {
            boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG, false);
            ((HackyViewPager) mViewPager).setLocked(isLocked);
        }

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the author and provider credits in step with the page now in view.
                setImageCopyrights(i);

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        //set first image copyrights
        setImageCopyrights(0);

        //load complete images
         new LoadPlaceImages().execute(placeId);
    }

    /**
     * Fetches the place's complete image list off the UI thread and merges it into images.
     */
    public class LoadPlaceImages extends AsyncTask<String, Void, PlaceImages> {

        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected PlaceImages doInBackground(String... params) {
            // Stays null when offline, so onPostExecute leaves the pager unchanged.
            PlaceImages images = null;
            // The network check runs on the background thread. Only the toast is posted to the UI
            // thread.
            if (!isNetworkAvailable()) {
                // Toasts must be shown from the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMessage("Please ensure you're connected to the internet");
                    }
                });
            } else {
                String placeId = params[0];

                // The API call runs here, on the background thread, with the placeId passed to
                // execute.
                images = apiFactory.createPlaceApi().getPlaceImages(placeId);

            }


            return images;
        }

        @Override
        protected void onPostExecute(PlaceImages placeImages) {
            // Null or empty results leave the pager unchanged. Otherwise the new items are
            // appended and the adapter is rebuilt so the pager sees them, on the page shown before.
            if (placeImages != null && placeImages.count > 0) {
                for (PlaceImage placeImage : placeImages.items) {
                    images.add(placeImage);
                }
                int shown = mViewPager.getCurrentItem();
                initViewPager();
                mViewPager.setCurrentItem(shown, false);
            }
        }
    }

    //used to test get check in hover
    protected void openFakeCheckIn() {
        // Starts FloatingService with a fixed id, name and image URL instead of a real place.
        Intent floatingIntent = new Intent(this, FloatingService.class);
        floatingIntent.putExtra("id", "1");
        floatingIntent.putExtra("name", "Test Place");
        floatingIntent.putExtra("image", "http://s3-media2.fl.yelpcdn.com/bphoto/9BoClduNENWA44K80sbM6w/l.jpg");

        startService(floatingIntent);

    }

    protected void initViewPager() {
        // A new adapter resets the pager to its first page, which is why onPostExecute restores
        // the current position afterwards.
        mViewPager.setAdapter(new ImagesPagerAdapter(images));


    }
    private void setImageCopyrights(int position) {
        // position must be a valid index into images.
        PlaceImage pImg = images.get(position);

        // A null or empty author hides the whole author block, including the author image.
        if (pImg.getAuthor()==null || (pImg.getAuthor() != null && pImg.getAuthor().length() == 0)) {
            imageAuthorHolder.setVisibility(View.GONE);
        } else {
            imageAuthorHolder.setVisibility(View.VISIBLE);

            // A non-empty URL is loaded through Picasso, which falls back to ic_user on error. An
            // empty URL shows ic_user directly.
            if (pImg.getAuthorImageUrl() != null && pImg.getAuthorImageUrl().length() > 0) {
                imageAuthorImage.setVisibility(View.VISIBLE);
                Picasso.with(this).load(pImg.author_image_url).error(R.drawable.ic_user).into(imageAuthorImage);
            } else {
                imageAuthorImage.setImageResource(R.drawable.ic_user);
            }
            imageAuthorName.setText(pImg.getAuthor());
        }
        // The provider logo is chosen from the image's source through PlaceViewHelper, and is
        // shown whether or not an author exists.
        int providerLogoResource = placeViewHelper.getProviderResourceLogo(pImg.getSource());
        imageProviderImage.setImageResource(providerLogoResource);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning false means no options menu is shown for this screen.
        return false;

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return false;
    }


    private boolean isViewPagerActive() {
        // Guards the cast in onSaveInstanceState. mViewPager is null if state is saved before
        // onCreate has found the view.
        return (mViewPager != null && mViewPager instanceof HackyViewPager);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (isViewPagerActive()) {
            // Stored before calling super, so the value is in the bundle that onCreate reads back.
            outState.putBoolean(ISLOCKED_ARG, ((HackyViewPager) mViewPager).isLocked());
        }
        super.onSaveInstanceState(outState);
    }

}
