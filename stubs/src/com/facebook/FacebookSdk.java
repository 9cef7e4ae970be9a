// Stand-in for the Facebook SDK: answers the application that AppEventsLogger.activateApp was given.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    static Context applicationContext;

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static void setApplicationContext(Context context) {
        applicationContext = context;
    }
}
