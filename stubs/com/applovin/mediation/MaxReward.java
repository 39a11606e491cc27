package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's reward, handed over when the user earned it.
 */
public interface MaxReward {
}
