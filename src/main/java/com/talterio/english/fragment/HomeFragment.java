/*
 * Builds the home screen: a carousel of top banners, two ad slots, and one horizontal row of
 * dramas per category, and opens DramaActivity for a tapped banner or row item. On creation the
 * banners come from the hosting activity's "topBanner" intent extra, and the rows come from the
 * layout JSON already stored in MainApplication. reloadContent fetches fresh layout and content
 * JSON in two AsyncTasks. The layout result flows through handleTopBanner to parseTopBanner and
 * parseHomeSections, then parseRows and buildRows, which share categoryKeys, categoryTitles and
 * rows. A row tap stores the drama in fields that openDramaFromHome reads, either at once or after
 * an interstitial closes.
 */
package com.talterio.english.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageListener;
import com.talterio.english.Activity.DramaActivity;
import com.talterio.english.Class.BannerItem;
import com.talterio.english.Class.RecordQuint;
import com.talterio.english.Misc.MainApplication;
import com.talterio.english.Misc.RecyclerItemClickListener;
import com.talterio.english.R;
import com.talterio.english.adapter.MainDramaAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {


    // Layout and GUI
    LinearLayout homeLayout;
    /**
     * Container that buildRows clears and refills with one title and one RecyclerView per
     * category.
     */
    LinearLayout categoryRowLayout;
    /**
     * Shown by reloadContent. It is dismissed by handleTopBanner when no layout arrived, or by
     * buildRows about two seconds after the rows are rebuilt.
     */
    public ProgressDialog loadingDialog;
    MainApplication app;
    // Banners
    List<BannerItem> banners = new ArrayList<>();

    //Ads
    CarouselView carouselView;
    PublisherAdView bannerAdView;
    PublisherAdView bottomAdView;
    PublisherInterstitialAd interstitialAd;

    /**
     * Number of the next onStart call, starting at 1.
     */
    int startCount = 1;
    // Category Rows ------------------------------------------
    private RecyclerView.Adapter[] rowAdapters = new MainDramaAdapter[15];
    /**
     * buildRows indexes these arrays, and rowAdapters, by row position, so the screen holds at
     * most 15 category rows.
     */
    final RecyclerView[] rowViews = new RecyclerView[15];
    final TextView[] rowTitles = new TextView[15];
    /**
     * categoryTitles, categoryKeys and rows are parallel: index i is the same category in all
     * three, and i is also the id of that category's RecyclerView.
     */
    ArrayList<String> categoryTitles = new ArrayList<>();
    ArrayList<String> categoryKeys = new ArrayList<>();
    /**
     * currentRow and currentItem are scratch fields that parseRows fills and then nulls while it
     * builds each row.
     */
    List<RecordQuint> currentRow = new ArrayList<>();
    List<List<RecordQuint>> rows = new ArrayList<>();
    RecordQuint currentItem;

    // Parsing Object
    String title;
    /**
     * title, playlistId and thumb hold the last tapped row item. onDramaClicked sets them, and
     * openDramaFromHome reads them, possibly later, from the interstitial's onAdClosed.
     */
    String playlistId;
    String thumb;


    /**
     * Converts density-independent pixels to pixels for the given display metrics and rounds the
     * result: 8 dp at density 2.0 gives 16 px.
     */
    private int dpToPx(int dp, DisplayMetrics displayMetrics) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics));
    }

    /**
     * Load Interstitial Ads
     */
    private void loadInterstitial() {
        // Uses the same keywords as the two banner requests built in onCreateView. The listener
        // set there opens the drama when this ad closes.
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                .addKeyword("tvb")
                .addKeyword("chinese")
                .addKeyword("drama")
                .addKeyword("asian")
                .build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Masks screenLayout down to its size bits. Only LARGE and XLARGE count as large; NORMAL,
     * SMALL and an undefined size do not. The label is only logged.
     */
    private Boolean isLargeScreen() {
        Boolean isLarge = false;
        String layoutSize = "null";
        switch (getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                layoutSize = "extra Large";
                isLarge = true;
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                layoutSize = "Large";
                isLarge = true;
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                layoutSize = "Normal";
                isLarge = false;
                break;
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                layoutSize = "Small";
                isLarge = false;
                break;
            default:
                layoutSize = "Dunno";
                isLarge = false;
                break;

        }
        Log.d("Screen", layoutSize);
        return isLarge;
    }

    /**
     * Load Rows Again to fetch new content
     */
    public void reloadContent() {
        // Google Analytics
        Tracker tracker = ((MainApplication) getActivity().getApplication()).getTracker();
        // Logs the reload as a Google Analytics event, shows the loading dialog, and then starts
        // both fetches. The carousel and rows refresh when the layout fetch finishes.
        tracker.send(new HitBuilders.EventBuilder().setCategory("NewFeatures")
                .setAction("AndroidReloadView").setLabel("Clicked").build());
        tracker.enableAdvertisingIdCollection(true);
        // ----------------
        // EndGoogle Analytics

        loadingDialog.show();
        // AsyncTask.execute runs tasks one at a time on its default serial executor, so the
        // content request finishes before the layout request starts. Both tasks get an empty
        // String[] because they read their URLs from string resources.
        ContentLoader contentLoader = new ContentLoader();
        contentLoader.execute(new String[0]);

        TopBannerLoader topBannerLoader = new TopBannerLoader();
        topBannerLoader.execute(new String[0]);
    }

    /**
     * The carousel calls this for each page position. It sizes the image, loads it with Glide, and
     * attaches a click that opens that banner's drama.
     */
    ImageListener bannerImageListener = new ImageListener() {
        @Override
        public void setImageForPosition(final int position, ImageView imageView) {
            final Display screen = getActivity().getWindowManager().getDefaultDisplay();
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) carouselView.getLayoutParams();
            // The height is 9/16 of the screen width, with the integer division done first: a 1080
            // px width gives 1080 / 16 = 67, and 67 * 9 = 603 px. The carousel's own layout params
            // object is reused for the image.
            params.height = (screen.getWidth() / 16) * 9;
            imageView.setLayoutParams(params);
            BannerItem currentItem = banners.get(position);
            // Run Glide
            String img = currentItem.getImg();
            Glide.with(getActivity())
                    .load(img)
                    .placeholder(R.drawable.placeholder_episode)
                    .into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Open Drama Page
                    BannerItem currentBanner = banners.get(position);
                    openDramaFromBanner(currentBanner.getChineseUrl(),
                            currentBanner.getPid(),
                            currentBanner.getThumb(),
                            currentBanner.getImg());

                }
            });

        }
    };

    /**
     * This event will be triggered when user click on the item in a row
     * all information will be transferred to dramaActivity
     */
    public void onDramaClicked(View view, int position) {
        // The item's parent is the row's RecyclerView, whose id buildRows set to the row index.
        // For example, tapping the third item of the second row gives rowNumber 1 and position 2.
        int rowNumber = ((View) view.getParent()).getId();
        RecordQuint currentItem = rows.get(rowNumber).get(position);
        title = currentItem.getFirst();
        playlistId = currentItem.getFourth();
        thumb = currentItem.getThird();
        // When an interstitial is loaded, the drama opens only after the ad closes, through
        // onAdClosed; otherwise it opens at once. onStart loads an interstitial only on every
        // fourth start.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {

            openDramaFromHome();

        }

    }

    /**
     * Building Rows for Home Fragment
     */
    public void buildRows(LinearLayout layout) {
        // Clearing first makes a rebuild replace the old rows rather than append new ones below
        // them.
        layout.removeAllViews();
        // The loop runs over categoryKeys, so rows and categoryTitles need at least as many
        // entries. parseRows ensures this by building exactly one row per key before calling here.
        for (int i = 0; i < categoryKeys.size(); i++) {
            List<RecordQuint> entry = rows.get(i);


            // Title Layout Generator
            LinearLayout.LayoutParams titleLayout = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            titleLayout.leftMargin = dpToPx(8, FacebookSdk.getApplicationContext().getResources().getDisplayMetrics());
            titleLayout.topMargin = dpToPx(7, FacebookSdk.getApplicationContext().getResources().getDisplayMetrics());
            titleLayout.bottomMargin = dpToPx(3, FacebookSdk.getApplicationContext().getResources().getDisplayMetrics());

            // Row Layout Generator

            LinearLayout.LayoutParams rowLayout = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            rowLayout.leftMargin = dpToPx(8, FacebookSdk.getApplicationContext().getResources().getDisplayMetrics());


            rowTitles[i] = new TextView(FacebookSdk.getApplicationContext());
            rowTitles[i].setText(categoryTitles.get(i));
            rowTitles[i].setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_color, null));
            // setTextSize(float) takes scaled pixels: 24 sp on large screens and 20 sp otherwise.
            if (isLargeScreen()) {
                rowTitles[i].setTextSize(24);

            } else {
                rowTitles[i].setTextSize(20);

            }

            rowTitles[i].setLayoutParams(titleLayout);


            layout.addView(rowTitles[i]);
            rowViews[i] = new RecyclerView(FacebookSdk.getApplicationContext());
            // Configuration
            rowViews[i].setLayoutParams(rowLayout);
            rowViews[i].setHasFixedSize(true);
            layout.addView(rowViews[i]);
            // Generate the list
            rowAdapters[i] = new MainDramaAdapter(entry);
            LinearLayoutManager layoutManager = new LinearLayoutManager(FacebookSdk.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
            rowViews[i].setLayoutManager(layoutManager);
            rowViews[i].setAdapter(rowAdapters[i]);
            rowViews[i].addOnItemTouchListener(new RecyclerItemClickListener(FacebookSdk.getApplicationContext(),
                    new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            onDramaClicked(view, position);
                        }

                        @Override
                        public void onItemLongClick(View view, int position) {

                        }
                    }

            ));
            // The row index is used as the view id to find the row on click
            rowViews[i].setId(i);

            // One delayed dismissal is posted per row while the dialog is showing, so the dialog
            // closes about two seconds after the rows are built.
            if (loadingDialog.isShowing()) {
                final Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                    }
                }, 2000);
            }


        }

    }


    /**
     * AsyncTask for fetching the layout JSON, which holds the top banner and the home rows
     */
    public class TopBannerLoader extends AsyncTask {

        // Do background
        @Override
        protected Object doInBackground(Object[] params) {
            // reloadContent passes new String[0], and that array arrives here as params itself, so
            // the cast to String[] holds. The array is empty and unused.
            return fetchTopBanner((String[]) params);
        }

        /**
         * Runs on the background thread and requests the URL held in the layout_url string
         * resource.
         */
        protected String fetchTopBanner(String... urls) {
            String data = null;
            try {
                OkHttpClient client = new OkHttpClient();

                String url = getResources().getString(R.string.layout_url);
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                // Any failure, network or otherwise, yields null, which handleTopBanner treats as
                // no data. So does a non-success HTTP response, whose body is not the layout.
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    data = response.body().string();
                }
                return data;
            } catch (Exception e) {
                return data;
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the main thread, so handleTopBanner may touch the dialog and views.
            handleTopBanner((String) o);
        }


        protected void handleTopBanner(String data) {
            super.onPostExecute(data);
            // A null result means the request threw or was not successful. The dialog closes, and
            // the current banners and rows stay on screen.
            if (data == null) {
                loadingDialog.dismiss();
                return;
            }
            // Stored before parsing because parseHomeSections reads the rows back through
            // app.getLayoutJson(). CategoryFragment and InfoFragment also read it from there.
            app.setLayoutJson(data);
            // parseTopBanner and parseHomeSections each catch their own JSON errors, so a
            // malformed banner section still lets the rows parse.
            parseTopBanner(data);
            parseHomeSections(data);


        }


    }

    /**
     * AsyncTask for fetching the content JSON and storing it in the application
     */
    public class ContentLoader extends AsyncTask {

        // Do background
        @Override
        protected Object doInBackground(Object[] params) {
            // The cast holds for the same reason as in TopBannerLoader.
            return fetchContent((String[]) params);
        }

        protected String fetchContent(String... urls) {
            String data = null;
            try {
                OkHttpClient client = new OkHttpClient();

                String url = getResources().getString(R.string.content_url);
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                // There is no success check here, so the body of an error response is stored as
                // the content JSON. If an exception is thrown, data stays null and null is stored.
                data = client.newCall(request).execute().body().string();
                return data;
            } catch (Exception e) {
                return data;
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            handleContent((String) o);
        }


        protected void handleContent(String data) {
            super.onPostExecute(data);

            // This only stores the content JSON in MainApplication; nothing on this screen is
            // redrawn from it.
            app.setContentJson(data);

        }


    }

    /**
     * open Drama Activity with fields
     */
    public void openDramaFromBanner(String chineseBackend, String pid, String thumb, String img) {
        // Logs a Google Analytics click event labelled with the chinese backend value and a
        // Facebook app event, then opens DramaActivity.
        Log.d("Google Analytics", "Clicked from Top" + chineseBackend);

        Tracker tracker = ((MainApplication) getActivity().getApplication()).getTracker();
        tracker.send(new HitBuilders.EventBuilder().setCategory("ClickBehavior")
                .setAction("ClickedFromTopCarousel").setLabel(chineseBackend).build());
        tracker.enableAdvertisingIdCollection(true);

        // Facebook App Event
        AppEventsLogger logger = AppEventsLogger.newLogger(getActivity());
        logger.logEvent("Enter Drama Page");


        Intent intent = new Intent(getActivity(), DramaActivity.class);
        // The chinese backend value goes out as the "title" extra and the pid as "playlistID".
        intent.putExtra("title", chineseBackend);
        intent.putExtra("playlistID", pid);
        intent.putExtra("thumb", thumb);
        startActivity(intent);
    }

    /**
     * open Drama Activity with fields
     */
    public void openDramaFromHome() {
        // Relies on title, playlistId and thumb from the last onDramaClicked. It is reached either
        // directly from there or from the interstitial's onAdClosed.
        Log.d("Google Analytics", "Clicked From Home" + title + ";" + playlistId + ";" + thumb);

        Tracker tracker = ((MainApplication) getActivity().getApplication()).getTracker();
        tracker.send(new HitBuilders.EventBuilder().setCategory("ClickBehavior")
                .setAction("ClickedFromHomePage").setLabel(title).build());
        tracker.enableAdvertisingIdCollection(true);

        // Facebook App Event
        AppEventsLogger logger = AppEventsLogger.newLogger(getActivity());
        logger.logEvent("Enter Drama Page");

        // Unlike openDramaFromBanner, the Intent is built with the application context, but
        // startActivity is still called on the fragment.
        Intent intent = new Intent(FacebookSdk.getApplicationContext(), DramaActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("playlistID", playlistId);
        intent.putExtra("thumb", thumb);
        startActivity(intent);
    }


    /**
     * Load Top Banner
     */
    public void parseTopBanner(String data) {


        try {
            // The top-level "TopBanner" array must exist. Each item needs the two backend keys
            // named in string resources, plus "pid", "thumb" and "img". Any missing field leaves
            // the carousel as it was.
            JSONObject rootObject = new JSONObject(data);
            JSONArray arrays = rootObject.getJSONArray("TopBanner");
            // A new list replaces the old one, together with the carousel's page count, only
            // after all items parse.
            List<BannerItem> parsedBanners = new ArrayList<BannerItem>();
            // Grab The Top Banner Item
            for (int i = 0; i < arrays.length(); i++) {
                JSONObject currentObj = arrays.getJSONObject(i);
                String chineseBackend = currentObj.getString(getString(R.string.chinese_backend));
                String secondaryBackend = currentObj.getString(getString(R.string.secondary_backend));
                String pid = currentObj.getString("pid");
                String thumb = currentObj.getString("thumb");
                String img = currentObj.getString("img");
                BannerItem currentItem = new BannerItem(chineseBackend, secondaryBackend, pid, thumb, img);
                parsedBanners.add(currentItem);
            }
            banners = parsedBanners;
            carouselView.setPageCount(banners.size());
            carouselView.setImageListener(bannerImageListener);


        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Load Rows for Home Fragment for diff category
     */
    public void parseHomeSections(String data) {
        // Both lists are reset before parsing, so if the "HomeFragment" array is missing they stay
        // empty.
        categoryKeys = new ArrayList<>();
        categoryTitles = new ArrayList<>();
        try {
            JSONObject rootObject = new JSONObject(data);
            JSONArray arrays = rootObject.getJSONArray("HomeFragment");
            // parseRows runs once, after the last section is read: with three sections it runs at
            // i == 2. An empty array gives lastIndex -1, so parseRows and buildRows never run and
            // the old rows stay on screen.
            int lastIndex = arrays.length() - 1;
            for (int i = 0; i < arrays.length(); i++) {
                JSONObject currentObj = arrays.getJSONObject(i);
                String currentTitle = currentObj.getString("title");
                String currentKey = currentObj.getString("key");
                categoryKeys.add(currentKey);
                categoryTitles.add(currentTitle);

                if (i == lastIndex) {
                    parseRows(app.getLayoutJson());
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Load all data inside rows of all categories
     * Input: JSON String
     */
    public void parseRows(String data) {

        JSONObject rootObject;
        try {
            rootObject = new JSONObject(data);
            // Each category key names its own top-level array. Rows are appended in categoryKeys
            // order, so row i matches title i.
            rows = new ArrayList<List<RecordQuint>>();
            for (int i = 0; i < categoryKeys.size(); i++) {
                currentRow = new ArrayList<>();
                JSONArray arrays = rootObject.getJSONArray(categoryKeys.get(i));
                // Every item needs the two backend keys from string resources, plus "pid", "thumb"
                // and "ep". A missing key or array throws, which leaves rows partly filled and
                // skips the call to buildRows.
                for (int j = 0; j < arrays.length(); j++) {
                    JSONObject currentObj = arrays.getJSONObject(j);
                    String chineseBackend = currentObj.getString(getString(R.string.chinese_backend));
                    String secondaryBackend = currentObj.getString(getString(R.string.secondary_backend));
                    String pid = currentObj.getString("pid");
                    String thumb = currentObj.getString("thumb");
                    String ep = currentObj.getString("ep");
                    currentItem = new RecordQuint(chineseBackend, secondaryBackend, pid, thumb, ep);
                    currentRow.add(currentItem);
                    currentItem = null;
                }
                rows.add(currentRow);
                currentRow = null;
                // The views are rebuilt only after the last category's row has been added.
                if (i == (categoryKeys.size() - 1)) {

                    buildRows(categoryRowLayout);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Override Method
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        app = (MainApplication) FacebookSdk.getApplicationContext();

        // Loading dialog
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage(getActivity().getString(R.string.content_loading));


        // The hosting activity must supply a serializable "topBanner" list in its intent extras.
        // The carousel starts from it before any reload.
        banners = (ArrayList<BannerItem>) getActivity().getIntent().getExtras().getSerializable("topBanner");
        carouselView = rootView.findViewById(R.id.carouselView);
        carouselView.setPageCount(banners.size());
        carouselView.setImageListener(bannerImageListener);
        // The interstitial is created here, but onStart loads it only on every fourth start.
        interstitialAd = new PublisherInterstitialAd(FacebookSdk.getApplicationContext());
        interstitialAd.setAdUnitId(app.getHomeInterstitialAdUnit());

        // Setting Up Event Handlers
        bannerAdView = rootView.findViewById(R.id.bannerAdView);
        bottomAdView = rootView.findViewById(R.id.bottom_ad_view);


        // Separate requests with the same keywords are built for the two banner slots.
        PublisherAdRequest bannerAdRequest =
                new PublisherAdRequest.Builder().addKeyword("tvb")
                        .addKeyword("chinese")
                        .addKeyword("drama")
                        .addKeyword("asian").build();

        PublisherAdRequest bottomAdRequest =
                new PublisherAdRequest.Builder().addKeyword("tvb")
                        .addKeyword("chinese")
                        .addKeyword("drama")
                        .addKeyword("asian").build();
        bannerAdView.loadAd(bannerAdRequest);
        bottomAdView.loadAd(bottomAdRequest);
        final FrameLayout bannerAdFrame = rootView.findViewById(R.id.bannerAdFrame);
        final FrameLayout bottomAd = rootView.findViewById(R.id.bottom_ad);


        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed center ad collapses its frame to zero height. A loaded ad sets it to 90
                // dp on large screens and 50 dp otherwise.
                ViewGroup.LayoutParams params = bannerAdFrame.getLayoutParams();
                params.height = dpToPx(0, FacebookSdk.getApplicationContext().getResources().getDisplayMetrics());
                bannerAdFrame.setLayoutParams(params);
            }

            @Override
            public void onAdLoaded() {
                Log.d("BannerAd", "Home Center AdLoaded");

                if (isLargeScreen()) {
                    ViewGroup.LayoutParams params = bannerAdFrame.getLayoutParams();
                    params.height = dpToPx(90, FacebookSdk.getApplicationContext().getResources().getDisplayMetrics());
                    bannerAdFrame.setLayoutParams(params);
                } else {
                    ViewGroup.LayoutParams params = bannerAdFrame.getLayoutParams();
                    params.height = dpToPx(50, FacebookSdk.getApplicationContext().getResources().getDisplayMetrics());
                    bannerAdFrame.setLayoutParams(params);
                }

            }
        });

        bottomAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // INVISIBLE hides the bottom ad but keeps its space, unlike the center frame,
                // which collapses.
                bottomAd.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAdLoaded() {
                Log.d("BannerAd", "Home Bottom AdLoaded");
                bottomAd.setVisibility(View.VISIBLE);

            }
        });

        homeLayout = rootView.findViewById(R.id.homeUI);
        categoryRowLayout = rootView.findViewById(R.id.categoryRow);


        // Builds the rows from the layout JSON already stored in MainApplication, so that JSON
        // must be set before this fragment's view is created.
        parseHomeSections(app.getLayoutJson());

        // Google AdMob Interstitial
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Closing the ad opens the drama picked in onDramaClicked.
                super.onAdClosed();
                openDramaFromHome();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // No drama waits on a failed load: onDramaClicked opens it at once while no
                // interstitial is loaded.
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });


        return rootView;
    }

    @Override
    public void onDestroy() {
        // The ad views are assigned only in onCreateView, so the null checks cover lifecycle calls
        // made when no view was created.
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        if (bottomAdView != null) {
            bottomAdView.destroy();
        }
        super.onDestroy();

    }

    @Override
    public void onPause() {
        // The ad views are paused before the fragment's own onPause and resumed before its
        // onResume.
        if (bannerAdView != null) {
            bannerAdView.pause();
        }
        if (bottomAdView != null) {
            bottomAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (bannerAdView != null) {
            bannerAdView.resume();
        }
        if (bottomAdView != null) {
            bottomAdView.resume();

        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // startCount is 4 on the fourth call and 8 on the eighth. It rises after the check, so the
        // first start sees 1 and loads nothing.
        if (startCount % 4 == 0 && startCount != 0) {
            Log.d("BannerAd", "Should Run Interstitial - " + app.getLoggedIn());
            Log.d("BannerAd", "Should Run Interstitial - " + startCount);
            loadInterstitial();

        } else {
            Log.d("BannerAd", "Should Not Run Interstitial " + startCount);

        }
        startCount++;
    }
}
