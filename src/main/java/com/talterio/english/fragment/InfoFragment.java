/*
 * Lists the social links from the "InfoFragment" section of the stored layout JSON and opens each
 * one in WebActivity. onCreateView builds the list and adapter, attaches the click listener, and
 * then loads the links once, so MainApplication must already hold the layout JSON. A tap reads the
 * RecordTriple at that position and passes its first and third values, the title and the link, to
 * openWebPage. openWebPage logs an analytics event and then starts the activity.
 */
package com.talterio.english.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.auth.FirebaseAuth;
import com.talterio.english.Activity.WebActivity;
import com.talterio.english.Class.RecordTriple;
import com.talterio.english.Misc.MainApplication;
import com.talterio.english.R;
import com.talterio.english.adapter.SocialAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoFragment extends Fragment {
    MainApplication app;
    FirebaseAuth firebaseAuth;
    private RecordTriple selectedItem;
    ListView listView;
    SocialAdapter socialAdapter;


    /**
     * Load all social links
     */
    public void loadSocialLinks() {
        // Runs from onCreateView only after socialAdapter has been created and attached to the
        // list.
        try {
            JSONObject rootObject = new JSONObject(app.getLayoutJson());
            JSONArray arrays = rootObject.getJSONArray("InfoFragment");
            for (int i = 0; i < arrays.length(); i++) {
                // Each entry needs "title", "image" and "key", and the "key" value serves as the
                // page URL. A missing field throws JSONException and ends the loop, keeping the
                // entries already added.
                JSONObject currentObj = arrays.getJSONObject(i);
                String name = currentObj.getString("title");
                String thumb = currentObj.getString("image");
                String id = currentObj.getString("key");
                RecordTriple currentEntry = new RecordTriple(name, thumb, id);
                socialAdapter.addSocial(currentEntry);

            }
        } catch (JSONException e) {

            e.printStackTrace();

        }
    }

    public void openWebPage(String title, String url) {
        // Google Analytics
        Tracker tracker = ((MainApplication) getActivity().getApplication()).getTracker();
        tracker.send(new HitBuilders.EventBuilder().setCategory("SocialPageBehavior")
                .setAction("Selection").setLabel(title).build());
        tracker.enableAdvertisingIdCollection(true);

        // WebActivity receives the link as "url" and the label as "title".
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);

    }

    // Override Method
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_social, container, false);
        super.onCreate(savedInstanceState);
        app = (MainApplication) FacebookSdk.getApplicationContext();
        firebaseAuth = FirebaseAuth.getInstance();


        socialAdapter = new SocialAdapter(getActivity(), R.layout.item_social);
        listView = rootView.findViewById(R.id.socialListView);
        listView.setAdapter(socialAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The third value, read from the entry's "key" field, is opened as the URL.
                selectedItem = (RecordTriple) listView.getAdapter().getItem(i);
                String name = selectedItem.getFirst();
                String url = selectedItem.getThird();
                openWebPage(name, url);
            }
        });

        loadSocialLinks();
        return rootView;
    }
}
