/*
 * Shows one drama's detail page and launches its episodes in BCOVPlayerActivity. onCreate reads
 * the intent extras and starts DramaFetchTask, which fetches the drama document over REST.
 * applyDramaJson fills the header views and hands the document's bcov_id to loadPlaylist, which
 * fills the episodes list through the Brightcove Catalog. That same list backs EpisodeAdapter and
 * is later serialized into the player intent. Taps pass through showPlaybackDialog's availability,
 * update and geo-block checks, while the favourite state is kept in Firestore under
 * user/{uid}/favorite/{playlistId}, read in onResume and written by toggleFavorite.
 */
package com.talterio.english.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.PlaylistListener;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventEmitterImpl;
import com.brightcove.player.model.Playlist;
import com.brightcove.player.model.Video;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.talterio.english.Class.RecordQuad;
import com.talterio.english.Misc.MainApplication;
import com.talterio.english.Misc.RecyclerItemClickListener;
import com.talterio.english.R;
import com.talterio.english.adapter.EpisodeAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class DramaActivity extends AppCompatActivity {
    /**
     * Comes from the document's isUpdating field in applyDramaJson and is only forwarded to the
     * player as an extra.
     */
    boolean isUpdating;
    String title,subTitle,thumb,bcovId;
    JSONObject dramaJson;
    /**
     * isFavorite mirrors whether the signed-in user's favourite document for playlistId exists,
     * and it picks between the delete and add branches of toggleFavorite. hasHistory makes both
     * play paths ask whether to resume at historyIndex.
     */
    Boolean isFavorite = false, hasHistory=false;
    /**
     * Read from the "playlistID" extra. It is both the suffix of the drama fetch URL and the
     * Firestore document id of the favourite, and it stays "" when the activity starts without
     * extras.
     */
    String playlistId = "";
    String legacyId = "";
    /**
     * Loaded from the "updateInfo" preferences at the end of onCreate. updateRequired counts as
     * set only when it equals "true" ignoring case.
     */
    String updateRequired,updateUrl;
    Boolean geoBlocked;

    PublisherAdView adView;
    /**
     * This one list object is shared with EpisodeAdapter and appended to by loadPlaylist. Each
     * RecordQuad holds name, description, thumbnail URL and video id, in that order.
     */
    List<RecordQuad> episodes = new ArrayList<RecordQuad>();
    RecyclerView episodeRecyclerView;
    ProgressDialog loadingDialog;
    FirebaseFirestore firestore;

    EpisodeAdapter episodeAdapter;
    FirebaseAuth auth ;
    Boolean emailVerified=false;
    /**
     * selectedIndex is the tapped row, set just before showPlaybackDialog runs. historyIndex is
     * the position found by resumeFromHistory and starts at 0.
     */
    Integer historyIndex=0,selectedIndex=0;
    String lastWatched="";
    Tracker tracker;
    MainApplication app;
    Double progressValue=0.0;

    /**
     * resumeFromHistory matches this against each episode's fourth value, the video id, so it must
     * hold a video id for a match to occur.
     */
    String episodeId = "";
    boolean initialized;
    /**
     * resumeFromHistory only runs its lookup once both isReady and playlistLoaded are true.
     * fromHistory comes from the intent and makes a match start playback immediately.
     */
    Boolean isReady=false, playlistLoaded=false, isAvailable=false,fromHistory=false;
    ImageButton playButton, favButton;
    /**
     * Converts density-independent pixels using the display density and rounds to the nearest
     * pixel, so 50 dp at density 2.0 gives 100 px and 0 dp always gives 0.
     */
    private int dpToPx(int dp, DisplayMetrics displayMetrics) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics));
    }

    /**
     * Masks screenLayout down to its size bucket and returns true only for the LARGE and XLARGE
     * buckets. The text label exists only for the log line.
     */
    private Boolean isLargeScreen() {
        String layoutSize;
        int size = getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;
        Boolean large = false;
        switch (size) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                layoutSize = "Small";
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                layoutSize = "Normal";
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                layoutSize = "Large";
                large = true;
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                layoutSize = "extra Large";
                large = true;
                break;
            default:
                layoutSize = "Dunno";
                break;
        }
        Log.d("Screen",layoutSize);
        return large;
    }
    /**
     * The checks run in order and the first one that matches replaces playback with a dialog. The
     * episode to start is read from selectedIndex rather than from the index argument.
     */
    public void showPlaybackDialog(int index, String parent){
        AlertDialog.Builder builder;
        // A drama marked unavailable can't be played; confirming the message closes the page.
        if (!isAvailable){
            builder = new AlertDialog.Builder (this)
                    .setMessage(getString(R.string.msg_notvalid))
                    .setCancelable(true)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    });
            builder.show();


        }
        else if (updateRequired.toLowerCase().equals("true")){
            builder = new AlertDialog.Builder (this)
                    .setMessage(getString(R.string.update_msg))
                    .setCancelable(false)
                    .setPositiveButton(R.string.app_store, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // Opens updateUrl in whatever app handles the link, then finishes
                            // every activity in this task and ends the process so the app starts
                            // from scratch next time.
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
                            startActivity(i);
                            finishAffinity();
                            Process.killProcess(Process.myPid());
                        }
                    });
            builder.show();
        }
        else if (geoBlocked){
            builder = new AlertDialog.Builder (this)
                    .setMessage(getString(R.string.geo_block_msg))
                    .setCancelable(false)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Ok button is clicked
                            finish();
                        }
                    });
            builder.show();
        }
        else {
            Log.d("Google Analytics", "Drama Click Behavior - " + parent);

            // Records which drama the episode tap came from, labelled with the parent title.
            Tracker tracker = ((MainApplication) this.getApplication()).getTracker();
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("DramaPageBehavior")
                    .setAction("ClickedFromEpisode")
                    .setLabel(parent)
                    .build());
            tracker.enableAdvertisingIdCollection(true);

            // Without history, the tapped episode plays at once. Otherwise the positive button
            // resumes at historyIndex through playFromHistory, and the negative button starts the
            // tapped episode.
            if (!hasHistory) {
                playSelectedEpisode();
            }
            else {
                AlertDialog.Builder historyDialog = new AlertDialog.Builder(this)
                        .setMessage(getResources().getString(R.string.msg_history_prompt)  + lastWatched)
                        .setCancelable(true)
                        .setPositiveButton("繼續觀看", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                playFromHistory();
                            }
                        })
                        .setNegativeButton("重新播放", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                playSelectedEpisode();
                            }
                        });

                historyDialog.show();
            }
        }
    }

    /**
     * Expects a Firestore REST document, where every value under "fields" is wrapped in an object
     * with a "stringValue" entry. getJSONObject throws when a field is absent, and the catch below
     * then skips every later step, including loadPlaylist.
     */
    public void applyDramaJson(String json) {
        try {
            dramaJson = new JSONObject(json);
            JSONObject fields = dramaJson.getJSONObject("fields");
            // A missing stringValue counts as "false", and lowercasing lets "True" or "TRUE" turn
            // updating on.
            String updating = fields.getJSONObject("isUpdating").optString("stringValue","false").toLowerCase();



            if (updating.equals("true")) {

                isUpdating = true;
            } else {

                isUpdating = false;
            }

            Log.d("VVVVV","Is Available - " +fields.getJSONObject("isAvailable").optString("stringValue","true"));
            // Unlike isUpdating, a missing stringValue here counts as available.
            isAvailable = fields.getJSONObject("isAvailable").optString("stringValue","true").toLowerCase().equals("true");



            // A legacy_id shorter than four characters, such as "" or "12", is replaced by
            // drama_id. "A1234" has five characters and is kept.
            legacyId = fields.getJSONObject("legacy_id").optString("stringValue").length()<4 ? fields.getJSONObject("drama_id").optString("stringValue") : fields.getJSONObject("legacy_id").optString("stringValue");


            TextView titleView = findViewById(R.id.dramaTitle);
            TextView subTitleView = findViewById(R.id.dramaSecondTitle);
            TextView genreView = findViewById(R.id.dramaGenres);
            TextView yearView = findViewById(R.id.dramaYear);
            TextView epView = findViewById(R.id.dramaEpisodes);
            TextView castView = findViewById(R.id.dramaChar);
            ImageView dramaImageView = findViewById(R.id.dramaImage);
            // The chinese_as_main resource decides which language is the main title. subTitle
            // always keeps the other one, and toggleFavorite later builds its label from it.
            if (getString(R.string.chinese_as_main).toLowerCase().equals("true")){
                titleView.setText(fields.getJSONObject("chinese").optString("stringValue"));
                subTitleView.setText(fields.getJSONObject("english").optString("stringValue"));
                subTitle = fields.getJSONObject("english").optString("stringValue");
            }
            else {
                titleView.setText(fields.getJSONObject("english").optString("stringValue"));
                subTitleView.setText(fields.getJSONObject("chinese").optString("stringValue"));
                subTitle = fields.getJSONObject("chinese").optString("stringValue");
            }

            genreView.setText(fields.getJSONObject("genre").optString("stringValue"));
            yearView.setText(fields.getJSONObject("year").optString("stringValue"));
            epView.setText(fields.getJSONObject("status").optString("stringValue"));
            castView.setText(fields.getJSONObject("cast").optString("stringValue"));
            // Loads the large image with the application context and shows the placeholder until
            // it arrives or if it fails.
            Glide.with(getApplicationContext())
                    .load(fields.getJSONObject("large").optString("stringValue"))
                    .placeholder(R.drawable.placeholder_drama)
                    .into(dramaImageView);

            // Kept in a field because the retry in loadPlaylist's error path reads bcovId again.
            bcovId =  fields.getJSONObject("bcov_id").optString("stringValue");
            loadPlaylist(bcovId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh Catalog on every call from the account and policy ids in resources. The
     * "limit" field asks for at most 80 videos, so a longer playlist is cut to that many episodes.
     */
    public void loadPlaylist(String playlistID){
        final EventEmitter eventEmitter = new EventEmitterImpl();
        final Catalog catalog;
        catalog = new Catalog(eventEmitter,getResources().getString(R.string.bcov_account_id),getResources().getString(R.string.bcov_policy_id));


        Map<String, String> fields = new HashMap<String, String>();
        fields.put("limit", "80");


        catalog.findPlaylistByID(playlistID, null, fields, new PlaylistListener() {
            @Override
            public void onPlaylist(Playlist playlist) {
                Log.d("VVV", "Get The Playlist");
                for (int i = 0; i < playlist.getCount(); i++) {
                    try {
                        Video video = playlist.getVideos().get(i);

                        // The properties map is copied into JSON so its "customFields" entry can
                        // be parsed. A video without customFields throws and is skipped, while the
                        // rest of the loop carries on.
                        JSONObject properties = new JSONObject(video.getProperties());
                        JSONObject customFields = new JSONObject(properties.getString("customFields"));

                        // A missing English title or description becomes a single space rather
                        // than null.
                        String videoName = customFields.optString("title_en", " ");
                        String videoDescription = customFields.optString("description_en", " ");
                        String thumbNailUrl = video.getThumbnail().toString();
                        String videoId = video.getId();
                        RecordQuad record = new RecordQuad(videoName,videoDescription,thumbNailUrl,videoId);
                        episodes.add(record);
                        // Notifies after every append, so rows appear one by one while the loop
                        // runs.
                        episodeAdapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The loading dialog stays up from onCreate until the first playlist arrives, and
                // the check lets later calls pass without error.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }


                // The play button only appears when at least one episode was parsed.
                if (episodes.size() > 0) {
                    playButton.setVisibility(View.VISIBLE);
                }
                // The flag must be set before the call, because resumeFromHistory returns early
                // unless both it and isReady are true.
                playlistLoaded = true;
                resumeFromHistory();




            }
            @Override
            public void onError(String s) {
                Handler handler = new Handler();
                final Runnable r = new Runnable() {
                    public void run() {
                        // Stops the retry loop once the page is gone, so no request outlives the
                        // activity.
                        if (isDestroyed()) {
                            return;
                        }
                        Log.d("VVV","Request Error - Run Again");
                        loadPlaylist(bcovId);
                    }
                };
                // Retries every 2.5 s until the playlist loads or the page is destroyed. The retry
                // reads the bcovId field, not the playlistID argument.
                handler.postDelayed(r,2500);

            }


        });
    }

    /**
     * Scans the whole list without breaking, so when several episodes share the id the last one
     * wins. With no match, historyIndex keeps its previous value, 0 at first.
     */
    public void resumeFromHistory(){
        if (isReady && playlistLoaded){
            for(int i=0; i<episodes.size(); i++){
                if (episodes.get(i).getFourth().equals(episodeId)){

                    historyIndex = i;
                }
            }
            Log.d("History","This Ep is at - " + historyIndex.toString());
            // Playback starts here on its own only when the page was opened with fromHistory set.
            if (fromHistory){
                playFromHistory();
            }

        }
        else{
            Log.d("History","This Ep Not Available - " + isReady +  " - " + playlistLoaded );

        }
    }
    // Fetches the drama document from Firestore over REST.
    public class DramaFetchTask extends AsyncTask<String,Void,String> {

        @Override
        protected String doInBackground(String... lang){
            String json = null;
            try{
                // The request URL is the drama_url resource followed by playlistId, so "123" is
                // appended as is.
                String url = getString(R.string.drama_url) + playlistId;
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(url)
                        .build();

                // Any exception during the request leaves json null, which onPostExecute does not
                // parse.
                json = client.newCall(request).execute().body().string();
            }
            catch (Exception e){
                // a failed request leaves json null
            }
            return json;
        }

        /**
         * Runs on the main thread, so the views and loadingDialog can be used here.
         */
        protected void onPostExecute(String result){
            super.onPostExecute(result);
            // Without a document there is nothing to load, so the loading dialog closes.
            if (result == null) {
                loadingDialog.dismiss();
                return;
            }
            applyDramaJson(result);
        }

    }
    /**
     * There are three outcomes. A signed-out user is sent to LoginActivity, a user with an
     * unverified email only gets a toast, and a verified user either removes or adds the favourite
     * depending on isFavorite.
     */
    public void toggleFavorite(){
        final FirebaseUser currentUser = auth.getCurrentUser();
        Task task;
        OnCompleteListener completeHandler;
        if (currentUser == null){
            Intent intent = new Intent(this.getApplicationContext(), LoginActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_out_up, R.anim.stay);
        }
        else {
            // emailVerified is only refreshed in onResume, so it reflects the user as of the last
            // time this page came to the front.
            if (!emailVerified){
                Toast.makeText(this, R.string.msg_email_verification, Toast.LENGTH_SHORT).show();
            }
            else {

                // Removing deletes the favourite document with id playlistId. On completion the
                // handler switches the heart icon to empty.
                if (isFavorite){
                    task = firestore.collection("user")
                            .document(auth.getCurrentUser().getUid())
                            .collection("favorite")
                            .document(playlistId)
                            .delete();
                    completeHandler = new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            isFavorite = false;
                            favButton.setImageResource(R.drawable.icon_heart);
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_remove_fav),Toast.LENGTH_LONG).show();



                        }
                    };
                }
                else {
                    // Adding first reads the whole favourite collection so the count can be
                    // checked against the limit before anything is written.
                    task = firestore.collection("user")
                            .document(auth.getCurrentUser().getUid())
                            .collection("favorite")
                            .get();
                    completeHandler = new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(Task<QuerySnapshot> task) {
                            QuerySnapshot result = task.getResult();
                            // The list is full when it holds favLimit favorites.
                            if (result.size()>=app.getFavLimit()){
                                Log.d("Fav", "fav - " + result.size());
                                Toast.makeText(DramaActivity.this, "你的收藏列表已滿，請到會員專區刪除部份收藏節目，方可新增此節目。", Toast.LENGTH_SHORT).show();
                            }
                            else {
                                // Spaces in the subtitle become underscores, so playlist "123"
                                // with subtitle "My Love Story" gives "123-My_Love_Story".
                                String label = playlistId + "-" + subTitle.replaceAll(" ","_");
                                // Seconds since the epoch, not milliseconds.
                                Long tsLong = System.currentTimeMillis()/1000;

                                Map<String,Object> favData = new HashMap<>();
                                favData.put("d",tsLong);
                                favData.put("i",thumb);

                                favData.put("n",title);
                                favData.put("pid",playlistId);
                                favData.put("uri",label);


                                // The document id is playlistId, so adding the same drama again
                                // overwrites its entry instead of creating a second one.
                                firestore.collection("user")
                                        .document(auth.getCurrentUser().getUid())
                                        .collection("favorite")
                                        .document(playlistId).set(favData)
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(Task<Void> task) {
                                                isFavorite = true;
                                                favButton.setImageResource(R.drawable.icon_heart_full);
                                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_success_fav),Toast.LENGTH_LONG).show();
                                            }
                                        });
                            }
                        }
                    };
                }
                // Both branches leave a task and a matching handler, and the listener is attached
                // only once the branch is chosen.
                task.addOnCompleteListener(completeHandler);
            }
        }

    }

    /**
     * Sends the full episode list with selectedIndex so the player knows the whole playlist. The
     * title extra has the playlist id in brackets, such as "Drama(123)".
     */
    public void playSelectedEpisode(){

            Intent intent = new Intent(this,BCOVPlayerActivity.class);
            intent.putExtra("index",selectedIndex);
            intent.putExtra("title",title+"("+playlistId+")");
            intent.putExtra("isUpdating",isUpdating);
            intent.putExtra("parent",title);
            // The list is passed as a Serializable extra, so RecordQuad has to be serializable for
            // the intent to be delivered.
            intent.putExtra("episodes",(Serializable) episodes);
            intent.putExtra("legacy_id",legacyId);
            startActivity(intent);



    }
    /**
     * Opens the player at historyIndex with the same list, update flag, parent title and legacy id
     * as playSelectedEpisode.
     */
    public void playFromHistory(){
            Intent intent = new Intent(this,BCOVPlayerActivity.class);
            // This path starts at the watched episode (historyIndex) and sends no "title" extra.
            intent.putExtra("index",historyIndex);
            intent.putExtra("isUpdating",isUpdating);
            intent.putExtra("parent",title);
            intent.putExtra("episodes",(Serializable) episodes);
            intent.putExtra("legacy_id",legacyId);
            startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drama);
        tracker = ((MainApplication) this.getApplication()).getTracker();
        app = (MainApplication) this.getApplicationContext();
        auth = FirebaseAuth.getInstance();
        firestore = FirebaseFirestore.getInstance();


        //common parameters: title, playlistID
        initialized = false;
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            title = extras.getString("title","");
            playlistId = extras.getString("playlistID");
            fromHistory = extras.getBoolean("fromHistory",false);
            thumb = extras.getString("thumb","");
            new DramaFetchTask().execute();
        }

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.loading));
        loadingDialog.show();




        ImageView backBtn = findViewById(R.id.backBtn);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The adapter wraps the same list that loadPlaylist later fills, which is why
        // notifyDataSetChanged is enough to show new rows.
        episodeAdapter = new EpisodeAdapter(episodes);


        episodeRecyclerView = findViewById(R.id.episodeView);
        episodeRecyclerView.setHasFixedSize(true);
        episodeRecyclerView.setAdapter(episodeAdapter);
        LinearLayoutManager mLayoutManager = new  LinearLayoutManager(this);
        episodeRecyclerView.setLayoutManager(mLayoutManager);

        playButton = findViewById(R.id.playBtn);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the same resume-or-restart choice as showPlaybackDialog, but skips the
                // availability, update and geo checks.
                if (hasHistory){
                    RecordQuad item = episodes.get(0);
                    AlertDialog.Builder dialog = new AlertDialog.Builder(DramaActivity.this)
                            .setMessage(getResources().getString(R.string.msg_history_prompt) + " " + lastWatched)
                            .setCancelable(true)
                            .setPositiveButton("繼續觀看", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    playFromHistory();
                                }
                            })
                            .setNegativeButton("重新播放", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    playSelectedEpisode();
                                }
                            });
                    dialog.show();

                }
                else {
                    playSelectedEpisode();
                }
            }

        });

        favButton = findViewById(R.id.favBtn);
        // Hidden until onResume, which shows it after starting the read of the user's favourite
        // state.
        favButton.setVisibility(View.INVISIBLE);
        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavorite();
            }
        });

        adView = findViewById(R.id.center_ad_view);

        // Adds the drama title as a keyword, which is "" when the intent carried no extras.
        PublisherAdRequest allowedAdRequest = new PublisherAdRequest.Builder()
                .addKeyword("studio")
                .addKeyword("chinese")
                .addKeyword("drama")
                .addKeyword("asian")
                .addKeyword(title)
                .build();

        adView.loadAd(allowedAdRequest);

        final LinearLayout bannerFrame = findViewById(R.id.bannerFrame);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {


                ViewGroup.LayoutParams params = bannerFrame.getLayoutParams();
                params.height = dpToPx(0, getApplicationContext().getResources().getDisplayMetrics());
                bannerFrame.setLayoutParams(params);
            }

            @Override public void onAdLoaded() {
                Log.d("BannerAd","Drama Center AdLoaded");

                ViewGroup.LayoutParams params;
                int heightDp;

                // Large and extra-large screens get a 90 dp frame and all others 50 dp, so 50 dp
                // at density 3.0 becomes 150 px.
                if (isLargeScreen()) {
                    params = bannerFrame.getLayoutParams();
                    heightDp = 90;
                }
                else {
                    params = bannerFrame.getLayoutParams();
                    heightDp = 50;
                }

                params.height = dpToPx(heightDp, getApplicationContext().getResources().getDisplayMetrics());

                bannerFrame.setLayoutParams(params);
            }
        });


        // Long presses do nothing, while a tap records the row in selectedIndex before the checks
        // in showPlaybackDialog run.
        episodeRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {

            @Override public void onItemClick(View view, int position) {

                selectedIndex = position;
                showPlaybackDialog(position,title);

                }

            @Override public void onItemLongClick(View view, int position) {
                }
                }));

        // These preferences are read once per page creation. Their values are only used when the
        // user taps an episode, after onCreate has finished.
        SharedPreferences updateInfo = getSharedPreferences("updateInfo", MODE_PRIVATE);
        updateRequired = updateInfo.getString("updateRequired",null);
        updateUrl = updateInfo.getString("updateURL",null);

        SharedPreferences geoInfo = getSharedPreferences("geoInfo", MODE_PRIVATE);
        geoBlocked = geoInfo.getBoolean("geoCheckFailed",false);
    }

    @Override
    public void onDestroy() {
        // Releases the ad view before the activity is torn down.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        // The back key always closes this page and is reported as handled.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // Pauses ad refreshing while the page is not in front; onResume resumes it.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adView!= null) {
            adView.resume();
        }
        super.onResume();
        // A user may come back from LoginActivity signed in, so the stored favourite state is read here.
        FirebaseUser user = auth.getCurrentUser();
        // Runs on every resume, so a sign-in, or a favourite changed on another screen, shows up
        // when the user returns.
        if (user != null) {
            emailVerified = user.isEmailVerified();
            firestore.collection("user").document(user.getUid()).collection("favorite").document(playlistId).get()
                    .addOnCompleteListener(this, new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(Task<DocumentSnapshot> task) {
                            isFavorite = task.getResult().exists();
                            favButton.setImageResource(isFavorite ? R.drawable.icon_heart_full : R.drawable.icon_heart);
                        }
                    });
        }
        // Shown even when nobody is signed in, since tapping it then leads to the login screen
        // through toggleFavorite.
        favButton.setVisibility(View.VISIBLE);
    }

}
