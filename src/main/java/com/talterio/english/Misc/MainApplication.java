/*
 * Starts Facebook app-event logging when the process starts, and keeps ad unit strings, content
 * and layout JSON strings, numeric limits and a login flag in plain fields that other code writes
 * through setters and reads through getters. Each getter hands back the field as stored, with no
 * defaults or parsing, so a value read before its setter runs is null. The one exception is the
 * analytics tracker, which getTracker builds on first request and then reuses.
 */
package com.talterio.english.Misc;

import android.app.Application;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.talterio.english.R;

/**
 * Holds the ad units, settings and feeds that the splash loads, in memory. Nothing in this class
 * writes them to storage, so they start out null at every process start.
 */
public class MainApplication extends Application
{

    private String gAdUnit;
    private String homeInterstitialAdUnit;
    private String mAdUnit;
    private String dAdUnit;
    private String cAdUnit;
    private String splashInterstitialAdUnit;
    private Boolean loggedIn;
    private String contentJson;
    private String layoutJson;
    private String oAdUnit;
    /**
     * Integer and Boolean fields are boxed, so unboxing a getter's result into an int or boolean
     * before the matching setter has run throws NullPointerException.
     */
    private Integer historyInterval;
    private Integer favLimit;
    private Integer minDuration;
    private String adRule;

    /**
     * Cached Tracker, null until the first getTracker call; it is only read or written inside that
     * synchronized method.
     */
    private Tracker tracker;

    public void onCreate()
    {
        super.onCreate();
        // Runs once per process, because the platform creates the Application object once, before
        // any activity.
        AppEventsLogger.activateApp(this);
    }

    // Created lazily on first use
    synchronized public Tracker getTracker()
    {
        // Synchronizing on the application makes the null check and the creation one step, so two
        // threads calling at once share a single tracker instead of each building one.
        if (tracker == null)
        {
            // The property ID comes from the google_analytics_id string resource, so changing the
            // target property means changing that resource, not this code.
            tracker = GoogleAnalytics.getInstance(this).newTracker(getApplicationContext().getString(R.string.google_analytics_id));
            // Set only once, on the new tracker, so it applies to every hit sent through the
            // cached instance.
            tracker.enableAdvertisingIdCollection(true);
        }

        return tracker;
    }

    public String getAdRule()
    {
        return adRule;
    }

    public void setAdRule(String adRule)
    {
        // Setters overwrite with no checks: null, empty or repeated values are stored as given,
        // and the last write wins.
        this.adRule = adRule;
    }

    public Integer getFavLimit()
    {
        return favLimit;
    }

    public void setFavLimit(Integer favLimit)
    {
        this.favLimit = favLimit;
    }

    public void setContentJson(String contentJson)
    {
        this.contentJson = contentJson;
    }

    public String getContentJson()
    {
        return contentJson;
    }

    public void setHistoryInterval(Integer historyInterval)
    {
        this.historyInterval = historyInterval;
    }

    public void setLayoutJson(String layoutJson)
    {
        this.layoutJson = layoutJson;
    }

    public String getLayoutJson()
    {
        return layoutJson;
    }

    public void setMinDuration(Integer minDuration)
    {
        this.minDuration = minDuration;
    }

    public void setCAdUnit(String cAdUnit)
    {
        this.cAdUnit = cAdUnit;
    }

    public Boolean getLoggedIn()
    {
        return loggedIn;
    }

    public void setDAdUnit(String dAdUnit)
    {
        this.dAdUnit = dAdUnit;
    }

    public String getSplashInterstitialAdUnit()
    {
        return splashInterstitialAdUnit;
    }

    public void setOAdUnit(String oAdUnit)
    {
        this.oAdUnit = oAdUnit;
    }

    public String getHomeInterstitialAdUnit()
    {
        return homeInterstitialAdUnit;
    }

    public void setMAdUnit(String mAdUnit)
    {
        this.mAdUnit = mAdUnit;
    }

    public void setGAdUnit(String gAdUnit)
    {
        this.gAdUnit = gAdUnit;
    }

    public void setSplashInterstitialAdUnit(String splashInterstitialAdUnit)
    {
        this.splashInterstitialAdUnit = splashInterstitialAdUnit;
    }

    public void setHomeInterstitialAdUnit(String homeInterstitialAdUnit)
    {
        this.homeInterstitialAdUnit = homeInterstitialAdUnit;
    }
}
