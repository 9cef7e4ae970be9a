// Stand-in for the Pushwoosh push service: registration is logged, no push arrives.
package com.pushwoosh;

import android.util.Log;

public class Pushwoosh {
    public static Pushwoosh getInstance() {
        return new Pushwoosh();
    }

    public void registerForPushNotifications() {
        Log.d("PushStandIn", "registerForPushNotifications");
    }
}
