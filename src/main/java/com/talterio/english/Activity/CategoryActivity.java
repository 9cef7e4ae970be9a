/*
 * Shows one category of dramas in a grid. The category's array is read out of the application's
 * cached content JSON by the "key" extra, and the toolbar is titled with the "title" extra.
 * Tapping a cell sends a ClickBehavior analytics event and opens DramaActivity for that drama.
 * onCreate builds the adapter before loading, since loadDramas adds records straight into it, and
 * then attaches it to the grid.
 */
package com.talterio.english.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.auth.FirebaseAuth;
import com.talterio.english.Class.RecordQuint;
import com.talterio.english.Misc.MainApplication;
import com.talterio.english.R;
import com.talterio.english.adapter.DramaAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryActivity extends Activity {

    /**
     * Last tapped grid item; it is only read inside the click handler.
     */
    private RecordQuint selectedDrama;
    DramaAdapter dramaAdapter;
    String title;
    MainApplication app;
    FirebaseAuth auth;

    /**
     * Sends the click hit, whose action names this category through this.title while its label is
     * the tapped drama's title parameter. It then starts DramaActivity with the extras "title",
     * "playlistID" and "thumb".
     */
    private void openDrama(String title, String ID, String image) {
        Log.d("Google Analytics", "ClickBehavior - " + this.title + ";" + title);
        MainApplication application = (MainApplication) getApplication();
        Tracker mTracker = application.getTracker();

        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("ClickBehavior")
                .setAction("ClickedFromCategory - " + this.title)
                .setLabel(title)
                .build());

        mTracker.enableAdvertisingIdCollection(true);

        Intent intent = new Intent(getApplicationContext(), DramaActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("playlistID", ID);
        intent.putExtra("thumb", image);
        startActivity(intent);
    }


    /**
     * app.getContentJson() is parsed as a JSON object, and key selects one array from it. Each
     * element needs the string fields named by chinese_backend, secondary_backend, "thumb", "pid"
     * and "ep". A missing field stops the loop, but dramas already added stay in the adapter.
     */
    public void loadDramas(String key) {
        // Without content (its load failed), the grid stays empty.
        if (app.getContentJson() == null) {
            return;
        }
        try {
            JSONObject parentObject = new JSONObject(app.getContentJson());
            // A missing key or a non-array value throws JSONException here, so nothing is added
            // and the grid shows empty.
            JSONArray parentArray = parentObject.getJSONArray(key);
            for (int i = 0; i < parentArray.length(); i++) {
                JSONObject dramaObject = parentArray.getJSONObject(i);
                String chinese = dramaObject.getString(getString(R.string.chinese_backend));
                String english = dramaObject.getString(getString(R.string.secondary_backend));
                String image = dramaObject.getString("thumb");
                String pid = dramaObject.getString("pid");
                String ep = dramaObject.getString("ep");

                // Record fields are passed in the order chinese, english, pid, image, ep; the
                // click handler reads them back through getFirst, getThird and getFourth.
                RecordQuint dramaRecord = new RecordQuint(chinese, english, pid, image, ep);
                dramaAdapter.addDrama(dramaRecord);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        app = (MainApplication) getApplicationContext();
        auth = FirebaseAuth.getInstance();
        dramaAdapter = new DramaAdapter(getApplicationContext(), R.layout.item_drama);
        Intent intent = getIntent();
        Bundle suppliedBundle = intent.getExtras();
        // Title and dramas are loaded only when extras exist; otherwise title stays null for the
        // toolbar and analytics, and the grid is empty.
        if (suppliedBundle != null) {
            title = intent.getStringExtra("title");
            loadDramas(intent.getStringExtra("key"));
        }
        Toolbar categoryToolbar = findViewById(R.id.categoryToolbar);

        categoryToolbar.setNavigationIcon(R.drawable.search_back);
        categoryToolbar.setTitle(title);
        categoryToolbar.setTitleTextColor(ResourcesCompat.getColor(getResources(), R.color.text_color, null));
        categoryToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final GridView gridView = findViewById(R.id.dramaGrid);
        gridView.setAdapter(dramaAdapter);

        Log.d("Google Analytics", "Category Page - " + title);

        MainApplication application = (MainApplication) getApplication();
        Tracker mTracker = application.getTracker();
        mTracker.setScreenName("Category Page - " + title);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        mTracker.enableAdvertisingIdCollection(true);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Takes the record at the tapped position from the grid's adapter, which is
                // dramaAdapter.
                selectedDrama = (RecordQuint) gridView.getAdapter().getItem(position);

                String chinese = selectedDrama.getFirst();
                String pid = selectedDrama.getFourth();
                String image = selectedDrama.getThird();
                // Passes getFirst() as the title, getFourth() as the playlist ID and getThird() as
                // the thumbnail.
                openDrama(chinese, pid, image);

            }
        });

    }

    /**
     * Handles the home button by navigating up to the parent activity declared for this one in the
     * manifest; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

}
