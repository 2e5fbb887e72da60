// Stand-in for Google Play Billing's client (the billing library and the store are not served
// here), with only what BillingManager calls. Its store sells one product, the removal of ads; a
// purchase flow always ends unpaid, and only a test's own recordPurchase puts a purchase on record
// (in the stand-in store's own preference file).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class BillingClient {
    private static final ProductDetails REMOVE_ADS = new ProductDetails("remove_ads", ProductType.INAPP,
            "Remove ads", "Removes the banner ads from every screen.",
            new ProductDetails.OneTimePurchaseOfferDetails("$1.99", 1990000L, "USD"));
    private static final String STORE = "billing_stand_in_store";

    private final Context context;
    private final PurchasesUpdatedListener listener;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Puts a purchase of the product on record, as if the user had paid for it elsewhere.
     */
    public static void recordPurchase(Context context, String productId) {
        context.getSharedPreferences(STORE, Context.MODE_PRIVATE).edit().putBoolean(productId, true).apply();
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context.getApplicationContext());
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Calls back OK at once on the calling thread, where Play Billing connects to the store
        // and reports setup later.
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            if (product.productId.equals(REMOVE_ADS.getProductId())) {
                found.add(REMOVE_ADS);
            }
        }
        responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> purchases = new ArrayList<>();
        Set<String> purchasedProducts = context.getSharedPreferences(STORE, Context.MODE_PRIVATE).getAll().keySet();
        for (String productId : purchasedProducts) {
            purchases.add(new Purchase(Collections.singletonList(productId)));
        }
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), purchases);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Shows no purchase screen and reports USER_CANCELED before returning, where Play Billing
        // opens the store's flow and reports the outcome afterwards.
        listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
        return new BillingResult(BillingResponseCode.OK);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds even with a null listener, where Play Billing's build throws
         * IllegalArgumentException.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public interface ProductType {
        String INAPP = "inapp";
    }
}
