/*
 * Stand-in for Firebase JobDispatcher (not served for the support library).
 */
package com.firebase.jobdispatcher;

public final class Trigger {
    public static final Trigger NOW = new Trigger();
}
