package com.talterio.english.Misc;

import android.app.Application;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.talterio.english.R;

/**
 * Holds per-process user, session and locale values in memory. Nothing in this class writes them
 * to storage, so they start out null at every process start.
 */
public class MainApplication extends Application
{

    private String userName;
    private String displayName;
    private String emailAddress;
    private String phoneNumber;
    private String sessionToken;
    private String avatarUrl;
    /**
     * Boxed, so getLoggedIn returns null until a value is stored. Callers that unbox it to boolean
     * then throw NullPointerException.
     */
    private Boolean loggedIn;
    private String languageCode;
    private String countryCode;
    private String region;
    /**
     * Boxed like loggedIn, so each of these reads as null rather than 0 until it is set.
     */
    private Integer retryCount;
    private Integer pageSize;
    private Integer versionCode;
    private String birthDate;

    private Tracker tracker;

    public void onCreate()
    {
        super.onCreate();
        // Application.onCreate runs once per process, before any activity starts, so this call
        // happens once and early.
        AppEventsLogger.activateApp(this);
    }

    // Created lazily on first use
    synchronized public Tracker getTracker()
    {
        if (tracker == null)
        {
            // The tracker id comes from the google_analytics_id string resource.
            tracker = GoogleAnalytics.getInstance(this).newTracker(getApplicationContext().getString(R.string.google_analytics_id));
            // Every tracker handed out by this method has advertising-id collection switched on.
            tracker.enableAdvertisingIdCollection(true);
        }

        return tracker;
    }

    public String getBirthDate()
    {
        return birthDate;
    }

    public void setBirthDate(String birthDate)
    {
        this.birthDate = birthDate;
    }

    public Integer getPageSize()
    {
        return pageSize;
    }

    public void setPageSize(Integer pageSize)
    {
        this.pageSize = pageSize;
    }

    public void setLanguageCode(String languageCode)
    {
        this.languageCode = languageCode;
    }

    public String getLanguageCode()
    {
        return languageCode;
    }

    public void setRetryCount(Integer retryCount)
    {
        this.retryCount = retryCount;
    }

    public void setCountryCode(String countryCode)
    {
        this.countryCode = countryCode;
    }

    public String getCountryCode()
    {
        return countryCode;
    }

    public void setVersionCode(Integer versionCode)
    {
        this.versionCode = versionCode;
    }

    public void setSessionToken(String sessionToken)
    {
        this.sessionToken = sessionToken;
    }

    public Boolean getLoggedIn()
    {
        return loggedIn;
    }

    public void setPhoneNumber(String phoneNumber)
    {
        this.phoneNumber = phoneNumber;
    }

    public String getAvatarUrl()
    {
        return avatarUrl;
    }

    public void setRegion(String region)
    {
        this.region = region;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public void setEmailAddress(String emailAddress)
    {
        this.emailAddress = emailAddress;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public void setAvatarUrl(String avatarUrl)
    {
        this.avatarUrl = avatarUrl;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }
}
