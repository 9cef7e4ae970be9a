/*
 * Runs the startup screen. onCreate starts three background downloads: the config, content and
 * layout feeds. When each one finishes it sets its flag and calls tryShowAd, which asks for the
 * splash interstitial only once all three flags are true, so whichever download ends last triggers
 * it. The config feed also starts a geo check and stores ad units and API limits in the shared
 * MainApplication, where tryShowAd reads its ad unit. The layout feed either raises a blocking
 * update dialog or parses the top banners. When the ad closes, fails or leaves the app,
 * showNextScreen passes the banner list to MainActivity and finishes.
 */
package com.talterio.english.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.analytics.Tracker;
import com.pushwoosh.Pushwoosh;
import com.talterio.english.Class.BannerItem;
import com.talterio.english.Misc.MainApplication;
import com.talterio.english.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends FragmentActivity {

    /**
     * Application object shared with later screens; the loaders write ad units, feed bodies and
     * limits into it.
     */
    MainApplication app;
    Tracker analyticsTracker;

    PublisherInterstitialAd interstitialAd;

    /**
     * Readiness flags are set from onPostExecute callbacks, which AsyncTask runs on the main
     * thread, so no locking is used. geoBlocked stays null until the geo check returns.
     */
    Boolean adShown = false, contentLoaded = false, topBannerLoaded = false, configLoaded = false, geoBlocked;

    // Parsing helper
    int bannerIndex = 0;
    /**
     * Assigned only on the non-update path of parseLayoutResponse; showNextScreen compares
     * bannerIndex against its length.
     */
    JSONArray topBannerArray;
    /**
     * Sent to MainActivity as a Serializable extra; the runtime ArrayList is what makes that cast
     * valid.
     */
    List<BannerItem> banners = new ArrayList<>();

    // Update System
    String savedUpdateRequired, savedUpdateUrl;
    /**
     * Filled from the layout feed; storeUrl is read later by the update dialog's button listener.
     */
    String alertMessage, storeUrl, requireUpdate;

    // Loading block for ad request
    public void tryShowAd() {
        Log.d("Location", "Running Request Interstitial");
        // Each loader calls this when it finishes, so calls made before the last one do nothing.
        // For example, with layout and content done and config pending, nothing happens; when
        // config finishes, the ad is requested.
        if (topBannerLoaded && contentLoaded && configLoaded) {
            Log.d("Location", "All Three Done");

            interstitialAd = new PublisherInterstitialAd(this.getApplicationContext());
            // The ad unit comes from the config feed; the configLoaded check above guarantees
            // parseConfigResponse has already stored it.
            interstitialAd.setAdUnitId(app.getSplashInterstitialAdUnit());

            PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                    .addKeyword("tvb")
                    .addKeyword("chinese")
                    .addKeyword("drama")
                    .addKeyword("asian")
                    .build();

            interstitialAd.loadAd(adRequest);

            // Every outcome except a successful show moves on to showNextScreen: closing, failure
            // to load, or leaving the app. A failed ad therefore still leads past the splash.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Log.d("iAd", "isAdClosed");
                    showNextScreen();
                }
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Log.d("iAd", "failedToLoad - "+Integer.toString(errorCode));
                    showNextScreen();
                }
                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    showNextScreen();
                }
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Shown as soon as it loads; the next screen waits for onAdClosed.
                    interstitialAd.show();
                    adShown = true;
                    Log.d("iAd", "isAdShown");
                }
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    Log.d("iAd", "isAdOpened");
                    adShown = true;
                }
            });
        }
    }

    // Handler for ads
    public void showNextScreen() {

        Log.d("iAd", "Running Splash");
        // Leaving the app through the ad and closing it later both land here; only the first opens
        // MainActivity.
        if (isFinishing()) {
            return;
        }
        // parseLayoutResponse leaves bannerIndex at the array length once every banner is parsed.
        // This equality means the banner list is complete.
        if (bannerIndex == topBannerArray.length()) {
            Log.d("iAd", "Everything done and leave splash.");

            // The banner list goes across as a serialized extra under the key "topBanner".
            Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);

            Bundle b = new Bundle();
            b.putSerializable("topBanner", (Serializable) banners);
            mainIntent.putExtras(b);


            startActivity(mainIntent);
            // After finish, isFinishing is true, so any later listener callback returns at the
            // guard above.
            SplashActivity.this.finish();

        } else {
            Log.d("iAd", "Run FinishSplash Again!");
            showNextScreen();
        }
    }

    // Parse General JSON Objects
    public void parseLayoutResponse(String response) {

        try {

            // A missing key or malformed body throws JSONException, which is caught below. No flag
            // is then set and the splash stays.
            JSONObject obj = new JSONObject(response);
            // Get Current Version and URL and Parse It

            JSONArray arrayVersion = obj.getJSONArray("AndroidVersion");
            // Only the first entry of "AndroidVersion" is read.
            JSONObject objectVersion = arrayVersion.getJSONObject(0);

            // Lowercased so that "TRUE" or "True" also match "true".
            requireUpdate = objectVersion.getString("requireUpdates?").toLowerCase();

            if (requireUpdate.equals("true")) {

                alertMessage = objectVersion.getString("alertMessage");
                storeUrl = objectVersion.getString("storeURL");

                Log.d("RequireUpdate(VC)", requireUpdate);

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setMessage(alertMessage);
                // The dialog can't be cancelled and has no other button, so the store link is the
                // only way out.
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent updateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
                        startActivity(updateIntent);
                        // finishAffinity closes this task's activities and killProcess ends the
                        // app right after the store page is opened.
                        finishAffinity();
                        Process.killProcess(Process.myPid());
                    }
                });

                alertDialog.create().show();
            } else {

                topBannerArray = obj.getJSONArray("TopBanner");
                // Walks every entry. For 3 banners, bannerIndex goes 0, 1, 2 and stops at 3, equal
                // to the length, which is the state showNextScreen waits for.
                while (bannerIndex < topBannerArray.length()) {

                    JSONObject bannerParse = topBannerArray.getJSONObject(bannerIndex);

                    // The key names for the two URLs come from string resources rather than
                    // literals.
                    String chineseURL = bannerParse.getString(getString(R.string.chinese_backend));
                    String secondaryURL = bannerParse.getString(getString(R.string.secondary_backend));
                    String pid = bannerParse.getString("pid");
                    String thumb = bannerParse.getString("thumb");
                    String img = bannerParse.getString("img");

                    banners.add(new BannerItem(chineseURL, secondaryURL, pid, thumb, img));
                    bannerIndex += 1;
                }

                // Not set on the update path, so the splash stays behind the update dialog.
                topBannerLoaded = true;
                this.tryShowAd();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // App apk update
    public class MiscLoadTask extends AsyncTask<String, Integer, String> {

        /**
         * Returns the raw config body, or null on any failure. A null result is not parsed, so
         * the splash stays.
         */
        protected String doInBackground(String... arg0) {

            try {

                OkHttpClient httpClient = new OkHttpClient();
                // The config URL comes from the misc_url resource; the request runs on the
                // background thread.
                String forwardUrl = SplashActivity.this.getResources().getString(R.string.misc_url);

                Request request = new Request.Builder().url(forwardUrl).build();
                Response response = httpClient.newCall(request).execute();

                return response.body().string();

            } catch (Exception e) {

                return null;

            }
        }

        protected void onPostExecute(String result) {

            // onPostExecute runs on the main thread, so parseConfigResponse can touch flags and
            // start another task.
            super.onPostExecute(result);
            if (result != null) {
                parseConfigResponse(result);
            }
        }
    }

    // Store geo block state
    public void handleGeoResponse(String response) {

        SharedPreferences infoOfGeo = getSharedPreferences("geoInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = infoOfGeo.edit();

        // Only status 403 counts as blocked. Any other code, or null when the request threw,
        // stores false.
        if ("403".equals(response)) {
            geoBlocked = true;
            Toast.makeText(getApplicationContext(), getString(R.string.geo_block_msg), Toast.LENGTH_LONG).show();
        } else {
            geoBlocked = false;
        }

        // Saved under "geoCheckFailed" in the "geoInfo" preferences; apply writes it
        // asynchronously.
        editor.putBoolean("geoCheckFailed", geoBlocked);
        editor.apply();
    }

    // Decide if user get block or not
    public class GeoCheckTask extends AsyncTask<String, Integer, String> {

        protected String doInBackground(String... arg0) {

            try {

                OkHttpClient httpClient = new OkHttpClient();
                // The URL is the "layer" value taken from the config feed.
                String forwardUrl = arg0[0];

                Request request = new Request.Builder().url(forwardUrl).build();
                Response response = httpClient.newCall(request).execute();

                // Only the status code is returned; the body is never read.
                return String.valueOf(response.code());

            } catch (Exception e) {
                return null;
            }
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            handleGeoResponse(result);
        }
    }

    // Get the system configuration and general information
    public void parseConfigResponse(String response) {

        try {

            JSONObject obj = new JSONObject(response);

            // Get Geo Check
            JSONArray geoArray = obj.getJSONArray("GeoBlock");
            JSONObject geoObject = geoArray.getJSONObject(0);

            String geoForward = geoObject.getString("layer");
            // The geo check runs in parallel and does not gate the ad; it only updates geoBlocked
            // and the preferences.
            new GeoCheckTask().execute(geoForward);

            // Get Current Version and URL and Save it

            JSONArray arrayVersion = obj.getJSONArray("AndroidVersion");
            JSONObject objectVersion = arrayVersion.getJSONObject(0);

            // Saved to "updateInfo" from this feed. The blocking dialog is driven by the layout
            // feed's copy in parseLayoutResponse instead.
            savedUpdateRequired = objectVersion.getString("requireUpdates?").toLowerCase();
            savedUpdateUrl = objectVersion.getString("storeURL");

            // Mark current data
            SharedPreferences updateInfo = getSharedPreferences("updateInfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = updateInfo.edit();
            editor.putString("updateRequired", savedUpdateRequired);
            editor.putString("updateURL", savedUpdateUrl);
            editor.apply();

            // Store basic info
            JSONArray interArray = obj.getJSONArray("AndroidInterstitial");
            JSONObject interObject = interArray.getJSONObject(0);

            Log.d("iAd", interObject.getString("iAd-unit"));

            // Ads
            app.setCAdUnit(interObject.getString("cAd-unit"));
            app.setGAdUnit(interObject.getString("gAd-unit"));
            app.setDAdUnit(interObject.getString("dAd-unit"));
            app.setSplashInterstitialAdUnit(interObject.getString("iAd-unit"));

            app.setMAdUnit(interObject.getString("mAd-unit"));
            app.setOAdUnit(interObject.getString("oAd-unit"));
            app.setHomeInterstitialAdUnit(interObject.getString("irAd-unit"));

            // Store API Configurations
            JSONArray apiArray = obj.getJSONArray("API");
            JSONObject apiObject = apiArray.getJSONObject(0);
            // getInt throws if a value is absent or not numeric, which stops the parse before
            // configLoaded is set.
            app.setHistoryInterval(apiObject.getInt("historyInterval"));
            app.setFavLimit(apiObject.getInt("favLimit"));
            app.setMinDuration(apiObject.getInt("minDuration"));

            JSONArray advertisingArray = obj.getJSONArray("AndroidAdvertising");
            JSONObject advertisingObject = advertisingArray.getJSONObject(0);

            // AdRule is kept in the app's memory and also saved to the "AdsInfo" preferences.
            app.setAdRule(advertisingObject.getString("AdRule"));

            SharedPreferences adsInfo = getSharedPreferences("AdsInfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editorInfo = adsInfo.edit();
            editorInfo.putString("adRule", advertisingObject.getString("AdRule"));
            editorInfo.apply();

            // Set only after every key above has parsed. An earlier exception leaves it false, so
            // no ad is requested and the splash stays.
            configLoaded = true;
            this.tryShowAd();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Load content
    public class ContentLoadTask extends AsyncTask<String, Integer, String> {

        protected String doInBackground(String... arg0) {

            try {

                OkHttpClient httpClient = new OkHttpClient();
                String forwardUrl = SplashActivity.this.getResources().getString(R.string.content_url);

                Request request = new Request.Builder().url(forwardUrl).build();
                Response response = httpClient.newCall(request).execute();

                return response.body().string();

            } catch (Exception e) {
                return null;
            }
        }

        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            // Save for later use
            app.setContentJson(result);

            contentLoaded = true;
            SplashActivity.this.tryShowAd();

        }
    }

    // Load layout information
    public class LayoutLoadTask extends AsyncTask<String, Integer, String> {

        protected String doInBackground(String... arg0) {

            try {

                OkHttpClient httpClient = new OkHttpClient();
                String forwardUrl = SplashActivity.this.getResources().getString(R.string.layout_url);

                Request request = new Request.Builder().url(forwardUrl).build();
                Response response = httpClient.newCall(request).execute();

                return response.body().string();

            } catch (Exception e) {
                return null;
            }
        }

        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            // Save for later use
            app.setLayoutJson(result);
            if (result != null) {
                parseLayoutResponse(result);
            }
        }
    }

    // Init all tasks (None blocking)
    public void loadAll() {
        // The tasks may finish in any order; the readiness flags, not the start order, decide when
        // the ad is requested.
        new MiscLoadTask().execute();
        new ContentLoadTask().execute();
        new LayoutLoadTask().execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Pushwoosh.getInstance().registerForPushNotifications();

        // Google Analysis
        analyticsTracker = ((MainApplication) getApplication()).getTracker();

        // app must be set before loadAll, because the task callbacks write into it.
        app = (MainApplication) getApplicationContext();
        loadAll();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
