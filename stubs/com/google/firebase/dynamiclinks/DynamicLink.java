/*
 * Stand-in for DynamicLink of Firebase Dynamic Links (com.google.firebase:firebase-dynamic-links):
 * the builder makes the link from its parameters under the domain prefix, the target in "link".
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicLink {

    public static class Builder {
        private final Map<String, String> mParams = new LinkedHashMap<>();
        private String mDomainUriPrefix;

        Builder() {
        }

        public Builder setLink(Uri link) {
            mParams.put("link", link.toString());
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            mDomainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters parameters) {
            mParams.putAll(parameters.mParams);
            return this;
        }

        public Builder setIosParameters(IosParameters parameters) {
            mParams.putAll(parameters.mParams);
            return this;
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters parameters) {
            mParams.putAll(parameters.mParams);
            return this;
        }

        /** Fails, as the service does, without a link or a domain prefix. */
        public Task<ShortDynamicLink> buildShortDynamicLink(int suffix) {
            if (mDomainUriPrefix == null || !mParams.containsKey("link")) {
                return Tasks.forException(new IllegalArgumentException("a link and a domain prefix are needed"));
            }
            // The suffix argument is ignored here: the service returns a server-shortened link,
            // but this stub gives the long form, which is the prefix with path "/" and the
            // parameters as a query in the order they were set.
            Uri.Builder uri = Uri.parse(mDomainUriPrefix).buildUpon().path("/");
            for (Map.Entry<String, String> param : mParams.entrySet()) {
                uri.appendQueryParameter(param.getKey(), param.getValue());
            }
            return Tasks.forResult(new ShortDynamicLink(uri.build()));
        }
    }

    public static class AndroidParameters {
        final Map<String, String> mParams = new LinkedHashMap<>();

        public static class Builder {
            private final AndroidParameters mParameters = new AndroidParameters();

            public Builder(String packageName) {
                mParameters.mParams.put("apn", packageName);
            }

            public Builder setMinimumVersion(int minimumVersion) {
                mParameters.mParams.put("amv", String.valueOf(minimumVersion));
                return this;
            }

            public AndroidParameters build() {
                return mParameters;
            }
        }
    }

    public static class IosParameters {
        final Map<String, String> mParams = new LinkedHashMap<>();

        public static class Builder {
            private final IosParameters mParameters = new IosParameters();

            public Builder(String bundleId) {
                mParameters.mParams.put("ibi", bundleId);
            }

            public Builder setMinimumVersion(String minimumVersion) {
                mParameters.mParams.put("imv", minimumVersion);
                return this;
            }

            public Builder setAppStoreId(String appStoreId) {
                mParameters.mParams.put("isi", appStoreId);
                return this;
            }

            public IosParameters build() {
                return mParameters;
            }
        }
    }

    public static class SocialMetaTagParameters {
        final Map<String, String> mParams = new LinkedHashMap<>();

        public static class Builder {
            private final SocialMetaTagParameters mParameters = new SocialMetaTagParameters();

            public Builder setTitle(String title) {
                mParameters.mParams.put("st", title);
                return this;
            }

            public Builder setDescription(String description) {
                mParameters.mParams.put("sd", description);
                return this;
            }

            public SocialMetaTagParameters build() {
                return mParameters;
            }
        }
    }
}
