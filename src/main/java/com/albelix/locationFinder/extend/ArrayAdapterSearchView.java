/*
 * Shows location suggestions from an ArrayAdapter in a SearchView's own autocomplete field, in
 * place of the cursor-based suggestions adapter. The constructor finds that field, routes focus
 * changes of both the view and the field to this class, and gives the search plate a white
 * background. Gaining focus opens the dropdown. Losing focus puts back the text last stored by
 * setQueryText.
 */
package com.albelix.locationFinder.extend;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.cursoradapter.widget.CursorAdapter;

public class ArrayAdapterSearchView extends SearchView implements View.OnFocusChangeListener {

    public String queryText = null;

    public SearchView.SearchAutoComplete searchAutoComplete;


    public ArrayAdapterSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The field has to be found first, because setAdapter, setOnItemClickListener and setText
        // below all delegate to it.
        searchAutoComplete = (SearchView.SearchAutoComplete)findViewById(com.albelix.ljmusport.R.id.search_src_text);

        // Starts with no adapter and no item listener; callers supply both later through the
        // delegating setters.
        setAdapter(null);

        setOnItemClickListener(null);

        // Restore the last query text when the field loses focus
        setOnFocusChangeListener(this);
        searchAutoComplete.setOnFocusChangeListener(this);

        searchAutoComplete.setThreshold(0);


        LinearLayout buttonPlate = (LinearLayout) findViewById(com.albelix.ljmusport.R.id.search_plate);

        buttonPlate.setBackgroundColor(getResources().getColor(com.albelix.ljmusport.R.color.white));

    }


    /**
     * Keeps the text so onFocusChange can restore it; passing false to setQuery does not submit
     * the query.
     */
    public void setQueryText(String searchString) {
        queryText = searchString;
        setQuery(queryText, false);
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            Log.d("filteredLocations","filteredLocations--->");
            // Opens the list with whatever items the adapter set through setAdapter holds.
            searchAutoComplete.showDropDown();
        } else {
            // Set the text field back to the last query text
            setQuery(queryText, false);
        }
    }

    // Allow the autocomplete to use our custom array adapter
    public void setAdapter(ArrayAdapter<?> _adapter) {
        searchAutoComplete.setAdapter(_adapter);
    }

    // Pass the item click listener to the autocomplete
    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        searchAutoComplete.setOnItemClickListener(l);
    }


    public void setText(String string) {
        searchAutoComplete.setText(string);
    }


    /**
     * The empty body stops the SearchView from ever installing its cursor adapter, so suggestions
     * come only from setAdapter.
     */
    @Override
    public void setSuggestionsAdapter(CursorAdapter adapter) {
        // don't let anyone touch this
    }

}
