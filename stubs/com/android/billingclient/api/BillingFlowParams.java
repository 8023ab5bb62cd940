/*
 * Stand-in for Play Billing's purchase flow request (see BillingClient): the product and, when an
 * active subscription is replaced, its token and proration mode.
 */
package com.android.billingclient.api;

public class BillingFlowParams {

    /**
     * Only two proration modes exist in this stub, with the values Play Billing gives them; Play
     * Billing defines further modes, such as IMMEDIATE_WITHOUT_PRORATION with value 3.
     */
    public @interface ProrationMode {
        int IMMEDIATE_WITH_TIME_PRORATION = 1;
        int DEFERRED = 4;
    }

    final SkuDetails skuDetails;
    final SubscriptionUpdateParams subscriptionUpdateParams;

    private BillingFlowParams(SkuDetails skuDetails, SubscriptionUpdateParams subscriptionUpdateParams) {
        this.skuDetails = skuDetails;
        this.subscriptionUpdateParams = subscriptionUpdateParams;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private SkuDetails skuDetails;
        private SubscriptionUpdateParams subscriptionUpdateParams;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public Builder setSubscriptionUpdateParams(SubscriptionUpdateParams subscriptionUpdateParams) {
            this.subscriptionUpdateParams = subscriptionUpdateParams;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(skuDetails, subscriptionUpdateParams);
        }
    }

    public static class SubscriptionUpdateParams {
        final String oldSkuPurchaseToken;
        final int prorationMode;

        private SubscriptionUpdateParams(String oldSkuPurchaseToken, int prorationMode) {
            this.oldSkuPurchaseToken = oldSkuPurchaseToken;
            this.prorationMode = prorationMode;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private String oldSkuPurchaseToken;
            private int prorationMode;

            public Builder setOldSkuPurchaseToken(String oldSkuPurchaseToken) {
                this.oldSkuPurchaseToken = oldSkuPurchaseToken;
                return this;
            }

            public Builder setReplaceSkusProrationMode(int prorationMode) {
                this.prorationMode = prorationMode;
                return this;
            }

            public SubscriptionUpdateParams build() {
                return new SubscriptionUpdateParams(oldSkuPurchaseToken, prorationMode);
            }
        }
    }
}
