// Stand-in for Google Play Billing's purchase (the billing library is not served here): a
// purchase on record is a paid one.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private final List<String> products;

    public Purchase(List<String> products) {
        this.products = products;
    }

    public List<String> getProducts() {
        return products;
    }

    /**
     * Always PURCHASED here; Play Billing can also report pending purchases.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public interface PurchaseState {
        int PURCHASED = 1;
    }
}
