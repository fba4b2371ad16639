/*
 * Keeps a per-language list of categories for a search box. It loads the list from saved JSON
 * settings, refreshes it from CategoriesApi in the background, and filters it as the user types to
 * fill an autocomplete dropdown. The list and the latest filter results are static, so every
 * instance shares them. setupAutocomplete must run before typing, because the filter task and the
 * listeners use its text view. The context must be an Activity, so that the filter task can post
 * to the UI thread.
 */
package com.ixvevo.helpers;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.ixvevo.R;
import com.ixvevo.api.CategoriesApi;
import com.ixvevo.entities.Categories;
import com.ixvevo.entities.Category;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CategoriesHelper {
    protected Context context;
    /**
     * Shared by all instances. It is null until loaded from settings or set by a successful sync,
     * and it is sorted by name after each load.
     */
    protected static List<Category> currentCategories = null;
    /**
     * Results of the latest filter. Dropdown positions index into this list.
     */
    protected static List<Category> autocompleteResults = null;
    protected SettingsHelper settingsHelper;
    protected CategoriesApi categoriesApi;
    AutoCompleteTextView searchTextView;
    /**
     * The latest filter task. Each qualifying keystroke cancels it before starting another.
     */
    AsyncTask currentTask;
    ArrayAdapter<String> categoriesAdapter;

    public CategoriesHelper(Context context) {
        this.context = context;
        settingsHelper = new SettingsHelper(context);
        categoriesApi = new CategoriesApi(context);
    }

    public void syncCategories() {
        new SyncCategories().execute(1);
    }

    public void setupAutocomplete(AutoCompleteTextView searchTextView) {
        this.searchTextView = searchTextView;

        // Only the first setup with no shared list reads settings. Later instances reuse the
        // shared list.
        if (currentCategories == null) {
            currentCategories = getSavedLocalizedCategories();
            sortCurrentCategories();
            if (currentCategories == null) {
                // Nothing is saved for this language, so a network sync starts. The autocomplete
                // is wired anyway and finds no matches until the sync fills the list.
                new SyncCategories().execute();
            }
        }

        initAutoComplete();
    }

    /**
     * Lowercases and trims both sides, then returns the id of the first exact name match as a
     * string. It returns null when nothing matches or no list is loaded. For example, " Pizza "
     * matches a category named "pizza".
     */
    public String getCategoryFromText(String text) {
        text = text.toLowerCase().trim();

        if (currentCategories != null && currentCategories.size() > 0) {
            for (Category category : currentCategories) {
                if (category.name.toLowerCase().trim().equals(text)) {
                    return category.id.toString();
                }
            }
        }

        return null;
    }

    protected void initAutoComplete() {
        searchTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                // Filtering starts at two characters. Shorter input leaves the previous dropdown
                // as it is.
                if (s.length() > 1) {
                    // On the first keystroke there is no earlier task, so cancel throws on null
                    // and the exception is swallowed.
                    try {
                        currentTask.cancel(true);
                    } catch (Exception e) {}
                    currentTask = new FilterCategories().execute(text);
                }
            }
        });

        searchTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                try {
                    Category selectedCategory = autocompleteResults.get(pos);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Case-insensitive substring match that keeps the shared list's order; for example, "iz"
     * matches "Pizza". Input of only spaces trims to empty and matches every category, since
     * indexOf of an empty string is 0.
     */
    protected List<Category> getFilteredCategories(String text) {
        text = text.toLowerCase().trim();
        List<Category> filteredCategories = new ArrayList<>();

        if (currentCategories != null && currentCategories.size() > 0) {
            for (Category category : currentCategories) {
                if (category.name.toLowerCase().indexOf(text) > -1) {
                    filteredCategories.add(category);
                }
            }
        }

        return filteredCategories;
    }

    protected List<String> getResultCategoryNames(List<Category> categoryResults) {
        List<String> result = new ArrayList<>();

        for (Category cat : categoryResults) {
            result.add(cat.name);
        }

        return result;
    }

    protected void sortCurrentCategories() {
        if (currentCategories != null && currentCategories.size() != 0) {
            // Sorts in place with String.compareTo, which is case-sensitive, so names starting
            // with an uppercase letter come before lowercase ones.
            Collections.sort(currentCategories, new Comparator() {
                public int compare(Object object1, Object object2) {
                    return ((Category) object1).name.compareTo(((Category) object2).name);
                }
            });
        }
    }

    protected List<Category> getSavedLocalizedCategories() {
        List<Category> savedCategories = null;
        // Returns null when nothing is saved for this language. Otherwise the saved JSON holds a
        // whole Categories object, and its categories list is returned.
        String savedJson = settingsHelper.get(getLocalizedCategoriesKey(), null);

        if (savedJson != null && savedJson.length() > 0) {
            Categories categoriesObjects = new Gson().fromJson(savedJson, Categories.class);
            savedCategories = categoriesObjects.categories;
        }

        return savedCategories;
    }

    protected String getLocale() {
        return Locale.getDefault().getLanguage();
    }

    protected String getLocalizedCategoriesKey() {
        // One key per device language, for example "categories_en" for English.
        return "categories_" + getLocale();
    }

    protected String getLocalizedCategoriesHashKey() {
        return getLocalizedCategoriesKey() + "_hash";
    }

    /**
     * Gives an empty string when no hash was ever saved for this language.
     */
    protected String getCurrentCategoriesHash() {
        return settingsHelper.get(getLocalizedCategoriesHashKey(), "");
    }

    protected void saveLocalizedCategoriesHash(String hash) {
        settingsHelper.put(getLocalizedCategoriesHashKey(), hash);
    }

    /**
     * Writes the list and its hash under the current language, so the next sync sends the hash
     * that matches the saved list.
     */
    protected void saveLocalizedCategories(Categories categoriesObjects) {
        settingsHelper.put(getLocalizedCategoriesKey(), new Gson().toJson(categoriesObjects));
        saveLocalizedCategoriesHash(categoriesObjects.hash);
    }

    class FilterCategories extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... key) {
            // Filtering runs off the UI thread. The adapter is built and attached through
            // runOnUiThread.
            String keyword = key[0];
            autocompleteResults = getFilteredCategories(keyword);

            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Names are read from the shared results when this runnable runs, so a later
                    // filter may already have replaced them. Each run attaches a new adapter.
                    categoriesAdapter = new ArrayAdapter<String>(context, R.layout.autocomplete_list_rows, getResultCategoryNames(autocompleteResults));
                    searchTextView.setAdapter(categoriesAdapter);
                    categoriesAdapter.notifyDataSetChanged();
                }
            });

            return null;
        }
    }

    class SyncCategories extends AsyncTask<Integer, Void, Categories> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Categories doInBackground(Integer... params) {
            Categories loadedCategories = null;
            try {
                // Any failure is logged and gives a null result, which onPostExecute ignores.
                String hash = getCurrentCategoriesHash();
                loadedCategories = categoriesApi.getCategories(hash);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }

            return loadedCategories;
        }

        @Override
        protected void onPostExecute(final Categories categoriesObjects) {
            // A null, missing or empty result leaves both the shared and the saved lists
            // untouched, so a failed sync keeps the previous data.
            if (categoriesObjects != null && categoriesObjects.categories != null && categoriesObjects.categories.size() > 0) {
                saveLocalizedCategories(categoriesObjects);
                // Replaces the list for all instances and then sorts it, so later filters and
                // lookups use the new names.
                currentCategories = categoriesObjects.categories;
                sortCurrentCategories();
            }
        }
    }
}
