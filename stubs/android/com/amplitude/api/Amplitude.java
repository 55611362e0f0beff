/*
 * Stand-in for the Amplitude analytics SDK.
 * The real SDK is served, but it uploads events to Amplitude's servers, which no run here may call.
 */
package com.amplitude.api;

public class Amplitude {
    private static final AmplitudeClient INSTANCE = new AmplitudeClient();

    public static AmplitudeClient getInstance() {
        return INSTANCE;
    }
}
