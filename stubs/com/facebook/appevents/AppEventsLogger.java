package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Facebook App Events, an analytics service: each event is logged, nothing is sent.
 */
public class AppEventsLogger {
    public static final String TAG = "AppEventsLogger";

    public static AppEventsLogger newLogger(Context context)
    {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters)
    {
        Log.i(TAG, "logEvent " + eventName + " " + parameters);
    }
}
