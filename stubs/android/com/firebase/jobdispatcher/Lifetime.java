/*
 * Stand-in for Firebase JobDispatcher (not served for the support library).
 */
package com.firebase.jobdispatcher;

public final class Lifetime {
    public static final int UNTIL_NEXT_BOOT = 1;
}
