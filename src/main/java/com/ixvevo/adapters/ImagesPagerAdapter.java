/*
 * Supplies ViewPager pages for a list of place images: it creates one ImageView per page and
 * removes that view when the pager drops the page. The page view itself is the key object handed
 * back to the pager.
 */
package com.ixvevo.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvevo.entities.PlaceImage;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Gallery pages: one ImageView per place image, loaded from its URL.
 */
public class ImagesPagerAdapter extends PagerAdapter {
    private ArrayList<PlaceImage> images;

    public ImagesPagerAdapter(ArrayList<PlaceImage> images) {
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        // Picasso loads the image asynchronously, so the view is added empty and filled in when
        // the image arrives.
        Picasso.with(container.getContext()).load(images.get(position).getUrl()).into(imageView);
        // Pages must be added to the container here, because the adapter's base class does not add
        // them.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Returning the view makes it its own key, which destroyItem removes and isViewFromObject
        // compares by identity.
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
