// Stand-in for Facebook app events: activateApp keeps the application for FacebookSdk, events are logged.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.facebook.FacebookSdk;

public class AppEventsLogger {
    public static void activateApp(Application application) {
        FacebookSdk.setApplicationContext(application);
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /**
     * Only logged here; the Facebook SDK uploads app events.
     */
    public void logEvent(String eventName) {
        Log.d("AppEventsStandIn", eventName);
    }
}
