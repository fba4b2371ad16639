/*
 * Fetches the category list for a given hash, returning null on any failure after logging it to
 * Crashlytics.
 */
package com.ixvevo.api;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.ixvevo.entities.Categories;

public class CategoriesApi extends AbstractApi {
    public CategoriesApi(Context context) {
        super(context);
    }

    public Categories getCategories(String currentHash) {
        ApiInterface restClass = restAdapter.create(ApiInterface.class);

        Categories categories = null;
        try {
            categories = restClass.getCategories(currentHash);
        } catch (Exception exception) {
            Crashlytics.logException(exception);
        }
        return categories;
    }
}
