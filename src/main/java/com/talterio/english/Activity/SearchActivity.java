/*
 * Builds an in-memory list of drama records from the application's cached content JSON and lets
 * the user filter it by keyword. loadDramas runs once in onCreate, filling both the initial grid
 * adapter and the dramas list. search rebuilds a fresh result adapter from dramas on each button
 * press or Enter key, dropping repeats by the record's fourth value. Tapping a grid item logs an
 * analytics event, passes title, playlist id and thumbnail to DramaActivity, and closes this
 * screen. Screen views, search keywords and result clicks all go through the application's
 * Tracker.
 */
package com.talterio.english.Activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.auth.FirebaseAuth;
import com.talterio.english.Class.RecordSextet;
import com.talterio.english.Misc.MainApplication;
import com.talterio.english.R;
import com.talterio.english.adapter.DramaGridAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends Activity {

    //Class Fields//
    MainApplication app;
    FirebaseAuth auth;
    /**
     * Scratch reference for search's loop; after a search it holds only the last record examined.
     */
    RecordSextet current;
    DramaGridAdapter adapter;
    DramaGridAdapter resultAdapter;
    JSONObject searchData;
    JSONObject currentItem;
    /**
     * Reassigned to each top-level array in turn while loadDramas walks the JSON keys.
     */
    JSONArray items;
    EditText searchInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        //Initialize application
        app = (MainApplication) getApplicationContext();

        //Initialize Firebase Auth
        auth = FirebaseAuth.getInstance();

        //Set Navigation Bar
        Toolbar toolbar = findViewById(R.id.tool);
        toolbar.setNavigationIcon(R.drawable.nav_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //Init Google Analytics
        Log.d("Google Analytics","Search Page");
        Tracker t = ((MainApplication) getApplication()).getTracker();
        t.setScreenName("Search Page");
        // One screen-view hit is sent for each onCreate, so recreating the activity reports the
        // page again.
        t.send(new HitBuilders.ScreenViewBuilder().build());
        t.enableAdvertisingIdCollection(true);

        //Init Adapter
        adapter = new DramaGridAdapter(getApplicationContext(),R.layout.item_drama);

        emptyText = findViewById(R.id.emptyText);
        searchButton = findViewById(R.id.searchBtn);

        gridView = findViewById(R.id.searchResultGrid);
        searchInput = findViewById(R.id.inputSearch);
        gridView.setAdapter(adapter);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });


        //Set Item Click Listener
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes whichever adapter is currently attached, so after a search
                // it refers to resultAdapter, not the full list.
                selected = (RecordSextet) gridView.getAdapter().getItem(position);
                String title = selected.getFirst();
                String pid = selected.getFourth();
                String thumb = selected.getThird();
                //Open the Drama
                openDrama(title,pid,thumb);
            }
        });

        //Listen to Enter
        searchInput.setOnKeyListener(new View.OnKeyListener()
        {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Matching only ACTION_DOWN gives one search per Enter press instead of one for
                // down and one for up; returning true consumes the key so it never reaches the
                // text field.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                   //Perform Search
                    search();
                    return true;
                }
                return false;
            }
        });

        //Load Data
        loadDramas();
    }

    TextView emptyText;
    ImageView searchButton;
    GridView gridView;
    /**
     * Holds the fourth values of records already shown in the current search; search clears it
     * first so duplicates are judged per search.
     */
    List<String> addedPids = new ArrayList<>();
    List<RecordSextet> dramas = new ArrayList<>();
    private RecordSextet selected;

    private void search() {
        //Create a new Drama Adapter for Search Result page
        resultAdapter = new DramaGridAdapter(getApplicationContext(),R.layout.item_drama);
        addedPids.clear();
        emptyText.setText(" ");

        Log.d("Search Result",addedPids.toString());

        for (int i = 0;i<dramas.size();i++) {
            //Find available series and add them to the GridView
            current = dramas.get(i);
            // This is a case-insensitive substring match on the fifth value. An empty input
            // matches every record, because contains("") is always true, so a blank search lists
            // all records minus duplicates.
            if (current.getFifth().toLowerCase().contains(searchInput.getText().toString().toLowerCase())) {
                // If two records share a fourth value, for example the same drama under two JSON
                // keys, only the first one in dramas order is added.
                if (addedPids.contains(current.getFourth())) {
                    Log.d("Search Result","Duplicate");
                    //Skipping the drama had been added
                }
                else {
                    Log.d("Search Result","Should Add");
                    resultAdapter.addSeries(current);
                    addedPids.add(current.getFourth());
                }
            }
            // The adapter is attached only when the loop reaches its last index, so with an empty
            // dramas list the grid keeps its current adapter and emptyText stays blank.
            if (i == (dramas.size() -1)) {
                //Set Adapter
                gridView.setAdapter(resultAdapter);
                if (resultAdapter.getCount() == 0) {
                    //If have no result
                    emptyText.setText(R.string.empty_search);
                }
            }
        }

        //Log the Search Behavior
        Log.d("Google Analytics","SearchBehavior" + searchInput.getText().toString());
        // The keyword event is sent whether or not anything matched.
        Tracker t = ((MainApplication) getApplication()).getTracker();
        t.send(new HitBuilders.EventBuilder()
                .setCategory("SearchBehavior")
                .setAction("Keywords")
                .setLabel(searchInput.getText().toString())
                .build());
        t.enableAdvertisingIdCollection(true);
    }

    private void loadDramas() {
        // With no cached content, the only way out is a dialog whose button closes the screen;
        // dramas stays empty, so later searches find nothing.
        if (app.getContentJson() == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this);
            builder.setMessage(R.string.msg_404)
                    .setTitle(R.string.attention_title)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
        else {
            try {
                searchData = new JSONObject(app.getContentJson());
                // Every top-level key is expected to map to an array of records, and all of them
                // go into one list. A drama listed under two keys therefore shows twice in the
                // initial grid but once in search results.
                for (Iterator<String> iter = searchData.keys(); iter.hasNext();) {
                    String key = iter.next();
                    items = searchData.getJSONArray(key);
                    Log.d("Search",items.toString());
                    for (int i = 0;i < items.length();i++) {
                        currentItem = items.getJSONObject(i);
                        // The title and secondary field names come from string resources, while
                        // the rest are fixed keys.
                        String title = currentItem.getString(getString(R.string.chinese_backend));
                        String secondaryBackend = currentItem.getString(getString(R.string.secondary_backend));
                        String thumb = currentItem.getString("thumb");
                        String pid = currentItem.getString("pid");
                        String keyword = currentItem.getString("keyword");
                        String ep = currentItem.getString("ep");
                        RecordSextet sextet = new RecordSextet(title,secondaryBackend,pid,thumb,keyword,ep);
                        Log.d("Initial Search",title);
                        adapter.addSeries(sextet);
                        dramas.add(sextet);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            };

        }
    }

    private void openDrama(String title, String pid, String thumb) {
        Log.d("Google Analytics","ClickedFromSearchResult" + title);
        Tracker t = ((MainApplication) getApplication()).getTracker();
        t.send(new HitBuilders.EventBuilder()
                .setCategory("ClickBehavior")
                .setAction("ClickedFromSearchResult")
                .setLabel(title)
                .build());
        t.enableAdvertisingIdCollection(true);

        // Title, playlist id and thumbnail travel as extras under these keys. Calling finish
        // afterward means back from the drama screen does not return here.
        Intent i = new Intent(getApplicationContext(),DramaActivity.class);
        i.putExtra("title",title);
        i.putExtra("playlistID",pid);
        i.putExtra("thumb",thumb);
        startActivity(i);
        finish();
    }

}
