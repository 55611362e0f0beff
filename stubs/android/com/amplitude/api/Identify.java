/*
 * Stand-in for Amplitude's Identify (not served for the support library): the user properties to
 * set.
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
