/*
 * Shows the categories listed under the "CategoryFragment" section of the stored layout JSON as a
 * grid, and opens CategoryActivity for the tapped one. onCreateView wires up the grid and its
 * click listener. Each time the page becomes visible, setUserVisibleHint calls loadCategories,
 * which builds a fresh adapter from the JSON. A tap reads the RecordTriple at that grid position
 * and passes its first and third values to openCategory, which logs an analytics event and then
 * starts the activity.
 */
package com.talterio.english.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.auth.FirebaseAuth;
import com.talterio.english.Activity.CategoryActivity;
import com.talterio.english.Class.RecordTriple;
import com.talterio.english.Misc.MainApplication;
import com.talterio.english.R;
import com.talterio.english.adapter.CategoryAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This fragment shows all categories in a grid
 */
public class CategoryFragment extends Fragment {
    MainApplication app;
    FirebaseAuth firebaseAuth;
    private RecordTriple selectedItem;
    GridView gridView;
    CategoryAdapter categoryAdapter;


    /**
     * Load all categories
     */
    public void loadCategories() {

        // A new adapter is made on every call, so showing the page again replaces the grid's
        // entries rather than adding to the old adapter.
        categoryAdapter = new CategoryAdapter(getActivity(), R.layout.item_category);
        gridView.setAdapter(categoryAdapter);

        try {
            // Reads the layout JSON that HomeFragment's TopBannerLoader stores with
            // setLayoutJson. It needs onCreateView to have set app and gridView first.
            JSONObject rootObject = new JSONObject(app.getLayoutJson());
            JSONArray arrays = rootObject.getJSONArray("CategoryFragment");
            for (int i = 0; i < arrays.length(); i++) {
                // Each entry needs "title", "ios" and "key", and the "ios" value is stored as the
                // thumbnail. A missing field throws JSONException, which ends the loop. Entries
                // read before it stay in the grid and the rest are skipped.
                JSONObject currentObj = arrays.getJSONObject(i);
                String name = currentObj.getString("title");
                String thumb = currentObj.getString("ios");
                String id = currentObj.getString("key");
                RecordTriple currentEntry = new RecordTriple(name, thumb, id);
                categoryAdapter.addCategory(currentEntry);

            }
        } catch (JSONException e) {

            e.printStackTrace();

        }
    }

    public void openCategory(String title, String categoryId) {
        // Google Analytics
        Tracker tracker = ((MainApplication) getActivity().getApplication()).getTracker();
        tracker.send(new HitBuilders.EventBuilder().setCategory("CategoryPageBehavior")
                .setAction("Selection").setLabel(title).build());
        tracker.enableAdvertisingIdCollection(true);

        // CategoryActivity receives the category name under "title" and the category key under
        // "key".
        Intent intent = new Intent(getActivity(), CategoryActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("key", categoryId);
        startActivity(intent);

    }

    // Override Method
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_category, container, false);
        super.onCreate(savedInstanceState);
        app = (MainApplication) FacebookSdk.getApplicationContext();
        firebaseAuth = FirebaseAuth.getInstance();
        gridView = rootView.findViewById(R.id.category_grid);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectedItem = (RecordTriple) gridView.getAdapter().getItem(i);
                String categoryName = selectedItem.getFirst();
                // The third value is the entry's "key" field, which openCategory sends on as the
                // category id.
                String categoryId = selectedItem.getThird();
                openCategory(categoryName, categoryId);


            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("Parse", "Category Resume View");

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("Parse", "Set User Visible - " + isVisibleToUser);
        // Only the change to visible reloads the grid; hiding the page leaves it as it is.
        if (isVisibleToUser) {
            loadCategories();
        }

    }
}
