/*
 * Shared base: stores the MaxAD to notify, with an empty tick hook.
 */
package com.sdk.max;

public class MaxBaseAD {
    protected MaxAD mMaxAD;

    public void setListener(MaxAD listener)
    {
        mMaxAD = listener;
    }

    public void onElapsedTime(int elapsedMillisec) {
    }
}
