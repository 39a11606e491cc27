package com.applovin.sdk;

/**
 * Stand-in for the configuration that the AppLovin SDK hands over once initialized.
 */
public class AppLovinSdkConfiguration {
    private final String mMediationProvider;

    AppLovinSdkConfiguration(String mediationProvider)
    {
        mMediationProvider = mediationProvider;
    }

    @Override
    public String toString()
    {
        return "AppLovinSdkConfiguration{mediationProvider=" + mMediationProvider + "}";
    }
}
