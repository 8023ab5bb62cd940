/*
 * Stand-in for ActionCodeSettings of Firebase Auth (com.google.firebase:firebase-auth), which no
 * registry serves. Only the URL is kept: the sign-in link is built on it.
 */
package com.google.firebase.auth;

public class ActionCodeSettings {

    final String mUrl;

    private ActionCodeSettings(String url) {
        mUrl = url;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private String mUrl;

        public Builder setUrl(String url) {
            mUrl = url;
            return this;
        }

        public Builder setHandleCodeInApp(boolean status) {
            return this;
        }

        public Builder setAndroidPackageName(String packageName, boolean installIfNotAvailable, String minimumVersion) {
            return this;
        }

        public ActionCodeSettings build() {
            return new ActionCodeSettings(mUrl);
        }
    }
}
