/*
 * Stand-in for Firebase JobDispatcher (not served for the support library).
 */
package com.firebase.jobdispatcher;

import android.os.Bundle;

public class Job {
    private final Class<? extends JobService> service;
    private final String tag;
    private final Bundle extras;

    private Job(Builder builder) {
        service = builder.service;
        tag = builder.tag;
        extras = builder.extras;
    }

    Class<? extends JobService> getService() {
        return service;
    }

    String getTag() {
        return tag;
    }

    Bundle getExtras() {
        return extras;
    }

    /**
     * Only the service, tag and extras matter here, since every job runs once and at once.
     */
    public static class Builder {
        private Class<? extends JobService> service;
        private String tag;
        private Bundle extras = new Bundle();

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * In this stub the recurring, lifetime, trigger, replace-current and retry-strategy
         * setters ignore their argument, whereas JobDispatcher's builder keeps these settings for
         * scheduling.
         */
        public Builder setRecurring(boolean recurring) {
            return this;
        }

        public Builder setLifetime(int lifetime) {
            return this;
        }

        public Builder setTrigger(Trigger trigger) {
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            return this;
        }

        public Builder setRetryStrategy(RetryStrategy retryStrategy) {
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public Job build() {
            if (service == null || tag == null) {
                throw new IllegalArgumentException("A job needs a service and a tag");
            }
            return new Job(this);
        }
    }
}
