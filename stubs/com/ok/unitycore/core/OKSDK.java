package com.ok.unitycore.core;

import android.util.Log;

/**
 * Stand-in for the core of the host game SDK that loads these plug-ins: only its log call.
 */
public class OKSDK {
    public static final String TAG = "OKSDK";

    public static void log(String format, Object... args)
    {
        Log.d(TAG, String.format(format, args));
    }
}
