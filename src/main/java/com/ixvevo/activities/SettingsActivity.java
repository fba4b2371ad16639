/*
 * Builds a single-choice list of language names in code and checks the row of the saved language.
 * On a tap it stores the matching code, applies it through changeLocale and closes.
 */
package com.ixvevo.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixvevo.R;
import com.ixvevo.helpers.SettingsHelper;

import java.util.Arrays;

/**
 * Lets the user pick the app's language; the code is saved under the locale_lang key, and an
 * empty code keeps the device language.
 */
public class SettingsActivity extends FoodActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // codes and the languages titles are parallel arrays: row i means codes[i], so both must
        // have the same length or codes[position] fails.
        final String[] codes = getResources().getStringArray(R.array.language_codes);
        ListView languages = new ListView(this);
        languages.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        languages.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.languages)));
        // indexOf gives -1 when the saved code is not among codes, so no real row is marked.
        languages.setItemChecked(Arrays.asList(codes).indexOf(getSavedLanguage()), true);
        languages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The code is saved under the value of the locale_lang string, not under a literal
                // key.
                new SettingsHelper(SettingsActivity.this).setString(getString(R.string.locale_lang), codes[position]);
                // The locale is applied right after saving and before finish, so later screens use
                // the chosen language.
                changeLocale(codes[position]);
                finish();
            }
        });
        setContentView(languages);
    }
}
