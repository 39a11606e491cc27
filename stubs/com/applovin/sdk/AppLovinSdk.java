package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AppLovin SDK, an ad service: one per process, initialized without a network.
 */
public class AppLovinSdk {
    private static AppLovinSdk sInstance;
    private final AppLovinSdkSettings mSettings = new AppLovinSdkSettings();
    private String mMediationProvider;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static synchronized AppLovinSdk getInstance(Context context)
    {
        if (sInstance == null) {
            sInstance = new AppLovinSdk();
        }
        return sInstance;
    }

    public AppLovinSdkSettings getSettings()
    {
        return mSettings;
    }

    public void setMediationProvider(String mediationProvider)
    {
        mMediationProvider = mediationProvider;
    }

    /**
     * Answers later on the main looper, as the real initialization is asynchronous.
     */
    public static void initializeSdk(Context context, final SdkInitializationListener listener)
    {
        final AppLovinSdk sdk = getInstance(context);
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration(sdk.mMediationProvider)));
    }
}
