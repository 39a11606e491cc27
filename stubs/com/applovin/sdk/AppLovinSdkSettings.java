package com.applovin.sdk;

/**
 * Stand-in for the AppLovin SDK's settings: with verbose logging on, the ad stand-ins log each
 * callback they make.
 */
public class AppLovinSdkSettings {
    private boolean mVerboseLogging;

    public void setVerboseLogging(boolean verboseLogging)
    {
        mVerboseLogging = verboseLogging;
    }

    public boolean isVerboseLoggingEnabled()
    {
        return mVerboseLogging;
    }
}
