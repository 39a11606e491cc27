package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's error, saying why a load or display failed.
 */
public interface MaxError {
    String getMessage();
}
