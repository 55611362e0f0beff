/*
 * Stand-in for Firebase JobDispatcher (not served for the support library).
 */
package com.firebase.jobdispatcher;

public final class RetryStrategy {
    public static final RetryStrategy DEFAULT_EXPONENTIAL = new RetryStrategy();
}
