/*
 * Stand-in for Amplitude's Identify: the user properties to set.
 * The real SDK is served, but it uploads events to Amplitude's servers, which no run here may call.
 */
package com.amplitude.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class Identify {
    private final Map<String, String> properties = new LinkedHashMap<>();

    public Identify set(String property, String value) {
        properties.put(property, value);
        return this;
    }

    Map<String, String> getProperties() {
        return properties;
    }
}
