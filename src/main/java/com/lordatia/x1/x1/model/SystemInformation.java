/*
 * Groups a current time as a Date with the details of one app version. The nested AppVersion holds
 * a numeric versionCode beside a versionName, update and release texts, a release date kept as a
 * string, a download URL and a package name. All of these are read-only.
 */
package com.lordatia.x1.x1.model;

import java.util.Date;

public class SystemInformation {
    private Date now;
    private AppVersion appVersion;

    public AppVersion getAppVersion() {
        return appVersion;
    }

    public Date getNow() {
        return now;
    }

    /**
     * A non-static inner class, so each AppVersion belongs to an enclosing SystemInformation
     * instance.
     */
    public class AppVersion {
        private String appVersionID;
        private int versionCode;
        private String versionName;
        private String updateMessage;
        private String releaseNotes;
        private String releaseDate;
        private String downloadUrl;
        private String packageName;

        public String getAppVersionID() {
            return appVersionID;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getUpdateMessage() {
            return updateMessage;
        }

        public String getReleaseNotes() {
            return releaseNotes;
        }

        public String getReleaseDate() {
            return releaseDate;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getPackageName() {
            return packageName;
        }
    }
}
