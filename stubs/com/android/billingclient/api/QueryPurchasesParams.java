// Stand-in for Google Play Billing's purchase query (the billing library is not served here): the
// store sells one type of product, so the type asked for changes nothing.
package com.android.billingclient.api;

public class QueryPurchasesParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setProductType(String productType) {
            return this;
        }

        /**
         * Never rejects a missing type, unlike Play Billing's build.
         */
        public QueryPurchasesParams build() {
            return new QueryPurchasesParams();
        }
    }
}
